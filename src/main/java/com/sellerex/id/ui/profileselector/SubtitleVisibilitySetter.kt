/*
 * Passed as setTextKey's prepareCallback: shows the view when the given text is non-empty,
 * otherwise sets it GONE.
 */
package com.sellerex.id.ui.profileselector

import android.view.View
import android.widget.TextView

object SubtitleVisibilitySetter : (TextView, CharSequence) -> Unit {

    override operator fun invoke(view: TextView, subtitle: CharSequence) {
        view.visibility = if (subtitle.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
