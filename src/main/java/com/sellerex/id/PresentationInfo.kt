/*
 * Defines a closed set of parcelable screen targets that can be passed between Android components.
 * Variants without data are singletons that write nothing, and their CREATOR hands back the same
 * object. Chat, PublicProfile and InviteToPlay write their fields in writeToParcel, and their
 * CREATOR reads them back in the same order.
 */
package com.sellerex.id

import android.os.Parcel
import android.os.Parcelable

import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.parcelableCreator

sealed class PresentationInfo : KParcelable {

    object FriendRequests : PresentationInfo() {
        /**
         * Returning the singleton instead of building a new instance keeps identity after
         * unparcelling, so `is` checks and `==` comparisons on the object still hold; nothing is
         * read because nothing was written.
         */
        @JvmField val CREATOR = parcelableCreator { FriendRequests }
        /**
         * Only FriendRequests, AddFriends, ProfileSelector and Login declare a forcedView, so
         * callers cannot read it through the sealed base type.
         */
        val forcedView = "friend-requests"
        override fun writeToParcel(dest: Parcel, flags: Int) {}
    }

    object AddFriends : PresentationInfo() {
        @JvmField val CREATOR = parcelableCreator { AddFriends }
        override fun writeToParcel(dest: Parcel, flags: Int) {}
        val forcedView = "add-friends"
    }

    object ProfileSelector : PresentationInfo() {
        @JvmField val CREATOR = parcelableCreator { ProfileSelector }
        override fun writeToParcel(dest: Parcel, flags: Int) {}
        val forcedView = "profile-selector"
    }

    object Login : PresentationInfo() {
        @JvmField val CREATOR = parcelableCreator { Login }
        override fun writeToParcel(dest: Parcel, flags: Int) {}
        val forcedView = "login"
    }

    object Connect : PresentationInfo() {
        @JvmField val CREATOR = parcelableCreator { Connect }
        override fun writeToParcel(dest: Parcel, flags: Int) {}
    }

    object IngameFriends : PresentationInfo() {
        @JvmField val CREATOR = parcelableCreator { IngameFriends }
        override fun writeToParcel(dest: Parcel, flags: Int) {}
    }

    data class Chat(val feedId: String): PresentationInfo() {
        companion object {
            /**
             * feedId is non-null, so a null string in the parcel makes the `!!` throw instead of
             * yielding a Chat with no id.
             */
            @JvmField val CREATOR = parcelableCreator { source -> Chat(source.readString()!!) }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(feedId)
        }
    }

    object Messages : PresentationInfo() {
        @JvmField val CREATOR = parcelableCreator { Messages }
        override fun writeToParcel(dest: Parcel, flags: Int) {}
    }

    object AccountProtection : PresentationInfo() {
        @JvmField val CREATOR = parcelableCreator { AccountProtection }
        override fun writeToParcel(dest: Parcel, flags: Int) {}
    }

    /**
     * Unlike Chat, this is a plain class, so two instances with equal fields are still unequal.
     */
    class PublicProfile(val profileId: String?, val account: IdSocialAccount?,
                        val name: String?, val image: ProfileImage,
                        val sourceUrl: String?) : PresentationInfo() {

        companion object {
            /**
             * The read order must match writeToParcel exactly: profileId, account, name, image,
             * sourceUrl. A null image falls back to ProfileImage.Empty so the non-null property
             * holds.
             */
            @JvmField val CREATOR = parcelableCreator { source ->
                PublicProfile(
                        source.readString(),
                        source.readParcelable(IdSocialAccount::class.java.classLoader),
                        source.readString(),
                        source.readParcelable(ProfileImage::class.java.classLoader) ?: ProfileImage.Empty,
                        source.readString())
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(profileId)
            dest.writeParcelable(account, flags)
            dest.writeString(name)
            dest.writeParcelable(image, flags)
            dest.writeString(sourceUrl)
        }
    }

    class InviteToPlay(val type: String, val payload: String) : PresentationInfo(){
        companion object {
            /**
             * Both strings are required; a missing value throws at the `!!` during unparcelling.
             */
            @JvmField val CREATOR = parcelableCreator { source ->
                InviteToPlay(
                        source.readString()!!,
                        source.readString()!!)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type)
            dest.writeString(payload)
        }
    }
}
