package com.sellerex.id.ui.ingame.notification

import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.util.applyFont

/**
 * Used when the font fails or no font URL is set; it applies the bundled font so text still shows.
 */
internal object FontFallbackApplier : (TextView, Exception) -> Unit {
    override fun invoke(textViewView: TextView, exception: Exception) {
        // In case font loading fails, set it from resources.
        with(textViewView) {
            applyFont(R.font.supercell_text_android_md)
        }
    }
}
