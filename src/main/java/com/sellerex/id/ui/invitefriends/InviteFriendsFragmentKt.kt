/*
 * Opens the my-code info popup anchored to the tapped view: it measures the view's on-screen frame
 * and passes it, the content layout and the landscape flag to InfoDialogFragment.
 */
package com.sellerex.id.ui.invitefriends

import com.sellerex.id.R
import com.sellerex.id.ui.InfoDialogFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.util.getFrameOnScreen
import android.view.View

fun MainActivity.showMyCodeInfoDialogPopup(view: View) {
    val frame = view.getFrameOnScreen()
    showPopupDialog(InfoDialogFragment.newInstance(
        frame,
        R.layout.my_code_info_dialog_content,
        resources.isMobileLandscape))
}
