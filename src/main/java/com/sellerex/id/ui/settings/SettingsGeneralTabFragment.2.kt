package com.sellerex.id.ui.settings

import com.sellerex.id.ui.LogoutConfirmDialogFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.changeemail.ChangeEmailContactPlayerSupportDialogFragment
import com.sellerex.id.ui.changeemail.ChangeEmailDialogFragment
import com.sellerex.id.ui.enableaccountprotection.ChangeAccountProtectionDialogFragment
import java.net.MalformedURLException
import java.net.URL

/**
 * Only MalformedURLException is caught, so any other exception from the URL constructor still
 * propagates to the caller.
 */
internal fun isUrl(url: String?): Boolean {
    return try {
        URL(url)
        true
    }
    catch (e: MalformedURLException) {
        false
    }
}

/**
 * The dialog is returned after being shown so the caller can attach listeners to it.
 */
internal fun MainActivity.showChangeAccountProtectionDialogPopup(): ChangeAccountProtectionDialogFragment {
    val dialog = ChangeAccountProtectionDialogFragment.newInstance()
    showPopupDialog(dialog)

    return dialog
}

internal fun MainActivity.showChangeEmailContactPlayerSupportDialogPopup(): ChangeEmailContactPlayerSupportDialogFragment {
    val dialog = ChangeEmailContactPlayerSupportDialogFragment.newInstance()
    showPopupDialog(dialog)

    return dialog
}

internal fun MainActivity.showChangeEmailDialogPopup(
    currentEmail: String
): ChangeEmailDialogFragment {
    val dialog = ChangeEmailDialogFragment.newInstance(currentEmail)
    showPopupDialog(dialog)

    return dialog
}

internal fun MainActivity.showEditNicknameDialogPopup(
    nickname: String?
): EditNicknameDialogFragment {
    val dialog = EditNicknameDialogFragment.newInstance(nickname)
    showPopupDialog(dialog)

    return dialog
}

/**
 * The four arguments are text keys for the heading, description, confirm button and cancel button,
 * in that order.
 */
internal fun MainActivity.showLogoutDialogPopup() {
    val dialog = LogoutConfirmDialogFragment
        .newInstance("account_confirm_heading",
            "account_confirm_description",
            "account_confirm_btn_confirm",
            "account_confirm_btn_cancel")

    // Confirming runs an empty listener, so this popup has no confirm action of its own.
    dialog.onConfirmListener = { }
    showPopupDialog(dialog)
}
