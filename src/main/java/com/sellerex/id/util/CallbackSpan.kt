/*
 * Clickable text span that invokes the stored callback on click.
 */
package com.sellerex.id.util

import android.text.style.ClickableSpan
import android.view.View

class CallbackSpan(val callback: () -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) {
        callback()
    }
}
