/*
 * Shows a failed-request notice inside NotificationDialog by reusing the custom notification
 * layout. The drop shadow, image keys, message key and text direction are applied in
 * onViewCreated. The layout's game icon, timestamp and button are hidden. Nothing more happens
 * when the view starts.
 */
package com.sellerex.id.ui.ingame.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.drawable.addDropShadow
import com.sellerex.id.model.IdNotification
import com.sellerex.id.ui.remoteassets.setSrcKeys
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.applyFont
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class RequestFailedView(
    dialog: NotificationDialog,
    private val requestFailed: IdNotification.VisibleNotification.RequestFailed
) : NotificationDialog.NotificationView(dialog, requestFailed) {

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): View = inflater.inflate(
        R.layout.dialog_notification_custom,
        parent,
        false
    )

    override fun onViewCreated(view: View) {
        view.findViewById<ConstraintLayout>(R.id.dialogContainer).addDropShadow()
        // The image comes from the notification's remote image keys, not from a fixed resource.
        view.findViewById<ImageView>(R.id.logoImageView).setSrcKeys(requestFailed.imageKeys)
        view.findViewById<TextView>(R.id.messageTextView).run {
            applyFont(R.font.supercell_text_android_md)
            setTextKey(requestFailed.messageKey)
            // Message direction follows the configuration's isRTL flag, regardless of the device
            // locale.
            setTextDirection(
                if (SupercellId.sharedServices.configuration.isRTL) {
                    android.view.View.TEXT_DIRECTION_RTL
                } else {
                    android.view.View.TEXT_DIRECTION_LTR
                }
            )
        }

        // Hide unused views
        view.findViewById<ImageView>(R.id.gameIconView).visibility = View.GONE
        view.findViewById<TextView>(R.id.timestampTextView).visibility = View.GONE
        view.findViewById<WidthAdjustingMultilineButton>(R.id.button).visibility = View.GONE
    }

    /**
     * Left empty because the view needs no work once it is shown.
     */
    override fun onStart() {

    }
}
