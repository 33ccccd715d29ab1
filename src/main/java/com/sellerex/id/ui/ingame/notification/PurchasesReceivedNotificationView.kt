/*
 * Lets a PurchasesReceived notification take part in NotificationDialog while showing its content
 * in a separate PurchasesReceivedDialog. Inside NotificationDialog it adds only a zero-size
 * placeholder. onStart opens the real dialog and acknowledges "show" with the notification token.
 * When that dialog is dismissed, the listener clears the reference and removes this view from
 * NotificationDialog. It also reports the current app's products and acknowledges "dismiss".
 * onDismiss forwards to the dialog's animated dismissal.
 */
package com.sellerex.id.ui.ingame.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.IdShopProduct
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdNotification

internal class PurchasesReceivedNotificationView(
    dialog: NotificationDialog,
    val purchasesReceived: IdNotification.VisibleNotification.PurchasesReceived
) : NotificationDialog.NotificationView(dialog, purchasesReceived) {
    /**
     * Set in onStart and cleared in the dismiss listener, so onDismiss does nothing outside that
     * window.
     */
    var purchasesReceivedDialog: PurchasesReceivedDialog? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        // A zero-size placeholder, since all visible content lives in the separate dialog.
        val dummyView = View(parent.context)
        dummyView.layoutParams = ViewGroup.LayoutParams(0, 0)

        return dummyView
    }

    override fun onStart() {
        val purchasesReceivedDialog = PurchasesReceivedDialog(dialog.activity, purchasesReceived).apply {
            setOnDismissListener {
                this@PurchasesReceivedNotificationView.purchasesReceivedDialog = null
                dialog.removeNotificationView(this@PurchasesReceivedNotificationView)
                // Keeps the items whose applications include the configured app and counts them
                // per productId. For example, two items of product "a" and one of "b" become
                // IdShopProduct("a", 2) and IdShopProduct("b", 1). If no item matches, nothing is
                // reported.
                purchasesReceived.shopItems.filter {
                    it.applications.contains(SupercellId.sharedServices.configuration.app)
                }.takeUnless {
                    it.isEmpty()
                }?.groupBy {
                    it.productId
                }?.map { (productId, shopItems) ->
                    IdShopProduct(productId, shopItems.size)
                }?.toTypedArray()?.let {
                    SupercellId.purchasesReceivedNotification(it)
                }
                // Sent on every dismissal, whether or not any products were reported.
                SupercellId.sharedServices.eventApi.setAcknowledged(
                    "dismiss",
                    purchasesReceived.token
                )
            }
            show()
        }
        this@PurchasesReceivedNotificationView.purchasesReceivedDialog = purchasesReceivedDialog
        SupercellId.sharedServices.eventApi.setAcknowledged(
            "show",
            purchasesReceived.token
        )
    }

    override fun onViewCreated(view: View) {

    }

    /**
     * Triggers the faded dismissal; the dialog's dismiss listener then removes this view from
     * NotificationDialog.
     */
    override fun onDismiss() {
        purchasesReceivedDialog?.dismissWithAnimation()
    }
}
