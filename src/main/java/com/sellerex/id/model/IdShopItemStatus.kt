/*
 * Represents the status of a shop item as a sealed set of five subtypes and builds one from either
 * a websocket protocol message or a JSON object. The two factories are independent: `parse`
 * switches on the message's status case, and `parseJson` switches on the JSON "status" string,
 * compared without regard to case. Both throw IllegalArgumentException for a status they don't
 * recognise. The two singleton statuses give a readable name through toString, and the data
 * classes use their generated form.
 */
package com.sellerex.id.model

import java.util.Date
import java.util.Locale
import org.json.JSONObject
import com.sellerex.websocket.proxy.protocol.notifications.store.IdShopItemStatus as WsIdShopItemStatus

sealed class IdShopItemStatus {
    object Available : IdShopItemStatus() {
        override fun toString(): String = "Available"
    }
    object DonationAccepted : IdShopItemStatus() {
        override fun toString(): String = "DonationAccepted"
    }
    data class DonationSent(val toScid: AccountId): IdShopItemStatus()
    data class DonationReceived(
        val fromScid: AccountId,
        val name: String?,
        val image: ProfileImage,
        val timestamp: Date,
    ): IdShopItemStatus()

    data class ClaimInProgress(
        val claimToken: String,
    ): IdShopItemStatus()

    companion object {
        /**
         * Reads only the sub-message that matches the status case, so each branch touches exactly
         * one of donationSent, donationReceived or claimInProgress; any case not listed throws.
         */
        fun parse(message: WsIdShopItemStatus): IdShopItemStatus {
            return when (message.statusCase) {
                WsIdShopItemStatus.StatusCase.AVAILABLE -> Available
                WsIdShopItemStatus.StatusCase.DONATIONACCEPTED -> DonationAccepted
                WsIdShopItemStatus.StatusCase.DONATIONSENT -> DonationSent(toScid = AccountId(message.donationSent.toScid))
                WsIdShopItemStatus.StatusCase.DONATIONRECEIVED -> DonationReceived(
                    fromScid = AccountId(message.donationReceived.fromScid),
                    name = message.donationReceived.name,
                    image = ProfileImage.create(message.donationReceived.image),
                    timestamp = message.donationReceived.timestamp.date(),
                )
                WsIdShopItemStatus.StatusCase.CLAIMINPROGRESS -> ClaimInProgress(
                    claimToken = message.claimInProgress.claimToken,
                )
                else -> throw IllegalArgumentException()
            }
        }
        fun parseJson(jsonObject: JSONObject): IdShopItemStatus =
            when (jsonObject.getString("status").uppercase(Locale.ENGLISH)) {
                "AVAILABLE" -> Available
                "DONATIONACCEPTED" -> DonationAccepted
                "DONATIONSENT" -> DonationSent(toScid = AccountId(jsonObject.getString("receiverAccountId")))
                "DONATIONRECEIVED" -> DonationReceived(
                    fromScid = AccountId(jsonObject.getString("donatorAccountId")),
                    name = jsonObject.opt("donatorProfileName") as? String,
                    image = ProfileImage.create(jsonObject.opt("donatorProfileAvatarImage") as? String, jsonObject.opt("donatorProfileImageURL") as? String),
                    timestamp = Date(jsonObject.getLong("timestamp")),
                )
                "CLAIMINPROGRESS" -> ClaimInProgress(
                    claimToken = jsonObject.getString("claimToken"),
                )
                else -> throw IllegalArgumentException()
            }
    }
}
