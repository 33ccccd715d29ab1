/*
 * Serves as the formatter the donation dialog passes to setTextKey for its main message.
 * replaceExpressions gives each marked expression to the lambda, which appends it to the spannable
 * with a bold typeface span and a black color span.
 */
package com.sellerex.id.ui.ingame.notification

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.replaceExpressions
import com.sellerex.id.util.CustomTypefaceSpan
import com.sellerex.id.util.appendText

/**
 * Turns a localized string into styled text for the main message, with the marked parts (between
 * '[' and ']') in the bold font and black.
 */
class SpannableTextFormatter(private val view: View) : (TextView, String) -> CharSequence? {

    override fun invoke(textView: TextView, text: String): CharSequence {
        // The font and color are resolved from the given view's context, so they follow that
        // context's configuration; the !! throws if getFont returns null.
        val typefaceBold = ResourcesCompat.getFont(view.context, R.font.supercell_text_android_bd)
        val spanBoldFont = CustomTypefaceSpan(typefaceBold!!)
        val spanBoldFontColor = ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.black))

        // Both spans use SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted later at either edge of a
        // styled part does not take on the bold font or the color.
        return text.replaceExpressions { expressionText, spannable ->
            spannable.appendText(expressionText,
                    spanBoldFont to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    spanBoldFontColor to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
