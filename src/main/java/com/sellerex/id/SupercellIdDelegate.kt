/*
 * Interface that the app implements. IdServicesProvider reads its config through
 * SupercellId.delegate and uses IdConfiguration.NONE when no delegate is set.
 */
package com.sellerex.id

import android.app.Activity

interface SupercellIdDelegate {
    val config: IdConfiguration

    fun logOut()

    fun bindAccount(
        uid: String,
        token: String,
        nickname: String?,
        isNewAccount: Boolean
    )
    fun openSelfHelpPortal()

    val isIngameFriendsEnabled: Boolean

    /**
     * Receives raw image bytes with their pixel width and height; url may be null, so
     * implementations cannot rely on it to identify the image.
     */
    fun avatarImageData(data: ByteArray, width: Int, height: Int, index: Int, url: String?)
    fun profileInfoFailed()

    fun friendsChanged(friends: Array<IdFriend>)
    fun connectedGames(games: Array<IdConnectedGame>)
    fun connectedGamesFailed()

    /**
     * The return type is nullable, so an implementation may report that no Activity is available.
     */
    fun presentingActivity(): Activity?
    fun consumeLink(url: String): Boolean
    val isSelfHelpPortalAvailable: Boolean
    fun backgroundTimeout()
    fun windowDidDismiss()

    /**
     * uid may be null while token is always given.
     */
    fun loadAccount(uid: String?, token: String, isNewAccount: Boolean)

    /**
     * Only productId is guaranteed; orderId and signedContent may each be null.
     */
    fun claimShopItemResult(productId: String, orderId: String?, signedContent: String?)
    fun completeClaimShopItemResult(productId: String, orderId: String?)
    fun purchasesReceivedNotification(products: Array<IdShopProduct>)

    fun setShopItems(products: Array<IdShopProduct>, donations: Array<IdShopDonation>, pendingClaims: Array<IdShopClaimInProgress>)
    val isPersonalisedOffersEnabled: Boolean

    /**
     * Both arguments are nullable, so implementations must cope with a missing session and a
     * missing error code.
     */
    fun getSessionTokenResult(session: String?, errorCode: String?)
    val ingameFriends: Array<IdIngameFriend>
    fun friends(friends: Array<IdFriend>)
    fun updatePresences(presences: Array<IdPresence>)
    fun resetPresences(friends: Array<IdPresence>)

    fun inviteToPlayRejected(id: String)
    fun invitedToPlay(ids: Array<String>)
    fun inviteToPlayFailed(ids: Array<String>)
    fun setNotificationBadge(visible: Boolean, count: Int)

    fun acquireGuestAccountResult(state: String?)
    /**
     * token and nick may be null, while skinColor is always a plain Int.
     */
    fun setProfile(token: String?, nick: String?, skinColor: Int)
}
