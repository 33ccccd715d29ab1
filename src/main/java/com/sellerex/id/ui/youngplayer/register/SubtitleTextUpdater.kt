/*
 * Ignores the view and returns the text with its expressions rendered through BoldTextAppender.
 */
package com.sellerex.id.ui.youngplayer.register

import android.widget.TextView
import com.sellerex.id.ui.remoteassets.replaceExpressions

internal val SubtitleTextUpdater = { _: TextView, value: String ->
    value.replaceExpressions(BoldTextAppender)
}
