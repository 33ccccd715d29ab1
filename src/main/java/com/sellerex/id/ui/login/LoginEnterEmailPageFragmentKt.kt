/*
 * Adds a MainActivity extension that opens the remember-me info dialog, positioned using the given
 * view's on-screen frame.
 */
@file:JvmName("LoginEnterEmailPageFragmentKt")

package com.sellerex.id.ui.login

import android.view.View

import com.sellerex.id.R
import com.sellerex.id.ui.InfoDialogFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.getFrameOnScreen

fun MainActivity.showRememberMeInfoDialogPopup(view: View) {
    showPopupDialog(InfoDialogFragment.newInstance(view.getFrameOnScreen(), R.layout.remember_me_info_dialog_content))
}
