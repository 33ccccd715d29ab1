/*
 * Shows a received donation as a separate dialog rather than inside the notification list, whose
 * entry is only an empty placeholder. onStart opens the dialog and acknowledges "show"; closing
 * the dialog removes the placeholder and acknowledges "dismiss". Dismissing the notification, or a
 * shop status that is no longer DonationReceived, closes the dialog too.
 */
package com.sellerex.id.ui.ingame.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdNotification
import com.sellerex.id.model.IdShopItemStatus

class DonationReceivedNotificationView(
        dialog: NotificationDialog,
        val donationReceived: IdNotification.VisibleNotification.DonationReceived
) : NotificationDialog.NotificationView(dialog, donationReceived) {

    /**
     * Set only while the dialog is open and cleared by its dismiss listener, so the later dismiss
     * calls do nothing once it has closed.
     */
    var donationReceivedDialog: DonationReceivedDialog? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        // do not show any donation notification view
        return View(parent.context).also {
            // A zero width and height keep the placeholder from taking space in the parent.
            it.layoutParams = ViewGroup.LayoutParams(0, 0)
        }
    }

    override fun onViewCreated(view: View) {}

    override fun onDismiss() {
        donationReceivedDialog?.dismissWithAnimation()
    }

    override fun onStart() {
        val donationDialog = DonationReceivedDialog(dialog, donationReceived)
        donationDialog.setOnDismissListener {
            donationReceivedDialog = null
            donationDialog.dialog.removeNotificationView(this)

            SupercellId.sharedServices.eventApi.setAcknowledged("dismiss", donationDialog.donationReceived.token)
        }
        donationDialog.show()
        donationReceivedDialog = donationDialog

        SupercellId.sharedServices.eventApi.setAcknowledged("show", donationReceived.token)
    }

    fun updateShopItem(status: IdShopItemStatus) {
        if (status !is IdShopItemStatus.DonationReceived) {
            dialog.removeNotificationWithFadeOut(this)
            donationReceivedDialog?.dismissWithAnimation()
        }
    }
}
