/*
 * Shows the view only for non-empty text, otherwise sets it GONE, and returns the text unchanged.
 */
package com.sellerex.id.ui.youngplayer.register

import android.view.View
import android.widget.TextView

internal val TrustedAdultInfoVisibilityUpdater = { view: TextView, value: String ->
    view.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
    value
}
