/*
 * Shows an in-game notification that an item was added to the player's inventory, using the shared
 * custom notification layout. The base NotificationView inflates the layout through onCreateView
 * and then fills it in onViewCreated from the notification's shop item. The message text is chosen
 * by the item's game, type and tier, and the item image comes from the notification's image keys.
 */
package com.sellerex.id.ui.ingame.notification

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.drawable.addDropShadow
import com.sellerex.id.model.IdNotification
import com.sellerex.id.ui.remoteassets.setSrcKeys
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.CustomTypefaceSpan
import com.sellerex.id.util.appendText
import com.sellerex.id.util.applyFont
import com.sellerex.id.view.WidthAdjustingMultilineButton

import java.util.Locale

class ItemAddedToInventoryView(
        dialog: NotificationDialog,
        private val itemAdded: IdNotification.VisibleNotification.ItemAddedToInventory
) : NotificationDialog.NotificationView(dialog, itemAdded) {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.dialog_notification_custom, parent, false)
    }

    /**
     * Left empty, so starting the dialog runs no extra work for this view.
     */
    override fun onStart() {}

    override fun onViewCreated(view: View) {
        // first() throws NoSuchElementException if the shop item has no applications, and only the
        // first application's game feeds the text key.
        val game = itemAdded.shopItem.applications.first().game
        val tier = itemAdded.shopItem.tier
        // Locale.ENGLISH keeps the lowercased key the same on every device locale; a Turkish
        // locale, for example, would change how "I" is lowercased.
        val type = itemAdded.shopItem.type.value.lowercase(Locale.ENGLISH)

        val container = view.findViewById<ConstraintLayout>(R.id.dialogContainer)
        container.addDropShadow()

        view.findViewById<ImageView>(R.id.logoImageView).setSrcKeys(itemAdded.imageKeys)

        view.findViewById<TextView>(R.id.messageTextView).apply {
            applyFont(R.font.supercell_text_android_md)
            // For game "x", type "skin" and tier 2, the key ends in "_accepted_x_skin_2". The
            // lambda passes a bold-font span and a black colour span to appendText, and the !!
            // throws if the bold font cannot be loaded.
            setTextKey("ingame_donation_received_notification_message_accepted_${game}_${type}_$tier") { cs ->
                SpannableStringBuilder().appendText(cs,
                        CustomTypefaceSpan(ResourcesCompat.getFont(view.context, R.font.supercell_text_android_bd)!!) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                        ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.black)) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            textDirection = if (SupercellId.sharedServices.configuration.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        }

        // GONE hides the layout's game icon, timestamp and button so they take no space.
        view.findViewById<ImageView>(R.id.gameIconView).visibility = View.GONE
        view.findViewById<TextView>(R.id.timestampTextView).visibility = View.GONE
        view.findViewById<WidthAdjustingMultilineButton>(R.id.button).visibility = View.GONE
    }
}
