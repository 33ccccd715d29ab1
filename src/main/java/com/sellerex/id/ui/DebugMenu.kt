/*
 * Supplies touch and key-up hooks on MainActivity that do nothing.
 */
package com.sellerex.id.ui

import android.view.KeyEvent
import android.view.MotionEvent

fun MainActivity.doDispatchTouchEvent(ev: MotionEvent?) {
    // no-op
}

fun MainActivity.doOnKeyUp(keyCode: Int, event: KeyEvent?) {
    // no-op
}
