/*
 * Models a public profile in three forms: a full server response, a reduced one built from an
 * entry, and a local relationship override layered on any earlier form. LocalChange replaces only
 * the relationship and forwards every other field to the wrapped value, so overrides can stack.
 * previousNonLocal unwinds that stack. Only FromServer carries the available and connected system
 * lists.
 */
package com.sellerex.id.ui.publicprofile

import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.model.IdPublicProfile
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.model.IdSystem
import com.sellerex.id.model.ProfileImage

sealed class IdPublicProfileData {
    abstract val account: IdSocialAccount
    abstract val name: String?
    abstract val image: ProfileImage
    abstract val relationship: IdRelationshipStatus
    /**
     * Read from the account on each access, so every variant takes its tag from the same place.
     */
    val tag: String
        get() = account.tag

    abstract val universalLink: String?
    abstract val qrCodeUrl: String?
    abstract val blockIncomingFriendRequests: Boolean

    data class FromServer(
        override val account: IdSocialAccount,
        override val name: String?,
        override val image: ProfileImage,
        override val relationship: IdRelationshipStatus,
        val availableSystems: List<IdSystem>,
        val connectedSystems: List<IdConnectedSystem>,
        override val universalLink: String?,
        override val qrCodeUrl: String?,
        override val blockIncomingFriendRequests: Boolean) : IdPublicProfileData() {
        /**
         * Copies each field of a fetched profile one to one.
         */
        constructor(profile: IdPublicProfile) : this(
                profile.account,
                profile.name,
                profile.image,
                profile.relationship,
                profile.availableSystems,
                profile.connectedSystems,
                profile.universalLink,
                profile.qrCodeUrl,
                profile.blockIncomingFriendRequests)
    }

    data class FromEntry(
        override val account: IdSocialAccount,
        override val name: String?,
        override val image: ProfileImage,
        override val relationship: IdRelationshipStatus,
        override val blockIncomingFriendRequests: Boolean
    ) : IdPublicProfileData() {
        /**
         * An entry has no link or QR code, so both are always null.
         */
        override val universalLink: String? = null
        override val qrCodeUrl: String? = null
    }

    data class LocalChange(
        val previous: IdPublicProfileData,
        override val relationship: IdRelationshipStatus) : IdPublicProfileData() {
        /**
         * Forwarding getters read through the wrapped value on each access instead of copying it.
         */
        override val account get() = previous.account
        override val name get() = previous.name
        override val image get() = previous.image
        override val universalLink get() = previous.universalLink
        override val qrCodeUrl get() = previous.qrCodeUrl
        override val blockIncomingFriendRequests get() = previous.blockIncomingFriendRequests
    }

    /**
     * Recursion steps through nested wrappers: LocalChange(LocalChange(FromEntry)) returns that
     * FromEntry.
     */
    val previousNonLocal: IdPublicProfileData get() = if (this is LocalChange) previous.previousNonLocal else this
}
