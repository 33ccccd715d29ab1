/*
 * Wraps a shop item as a list row for the donation-item layout. Row identity compares item ids,
 * and content equality compares item statuses. The display fields read from the status only while
 * it is a DonationReceived status, and they are null otherwise.
 */
package com.sellerex.id.ui.messages

import com.sellerex.id.R
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.IdShopItemStatus
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.util.Row
import java.util.Date

data class ReceivedDonationRow(
    val shopItem: IdShopItem
) : Row {

    override val layoutResId: Int = R.layout.fragment_messages_list_donation_item

    override fun isTheSame(other: Row): Boolean {
        return other is ReceivedDonationRow &&
                other.shopItem.id == shopItem.id
    }

    override fun areContentsTheSame(other: Row): Boolean {
        return if (other is ReceivedDonationRow) {
            other.shopItem.status == shopItem.status
        } else {
            false
        }
    }

    val name: String?
        get() = (shopItem.status as? IdShopItemStatus.DonationReceived)?.name

    val image: ProfileImage?
        get() = (shopItem.status as? IdShopItemStatus.DonationReceived)?.image

    /**
     * Falls back to the current time when the status is not DonationReceived. The value is
     * therefore never null, but it changes on each read.
     */
    val timestamp: Date
        get() = (shopItem.status as? IdShopItemStatus.DonationReceived)?.timestamp ?: Date()

    val scid: AccountId?
        get() = (shopItem.status as? IdShopItemStatus.DonationReceived)?.fromScid

    val tag: String?
        get() = scid?.tag

}
