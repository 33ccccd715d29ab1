/*
 * Callback that receives a dialog fragment after it is dismissed.
 */
package com.sellerex.id.ui

interface DialogDismissListener {
    fun dialogDismissed(dialog: BaseDialogFragment)
}
