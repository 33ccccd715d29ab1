/*
 * Models a player's profile image as empty, a generated avatar string or an uploaded image URL. It
 * converts into this model from MyProfileImage, from protocol IdImage messages and from plain
 * strings, and it round-trips through Android parcels. A parcel holds the subclass simple name
 * followed by that subclass's field, and CREATOR reads them back in that order. createRandom
 * derives a repeatable avatar from any string using remotely configured names and gradients.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.ParcelFormatException
import android.os.Parcelable
import com.sellerex.id.SupercellId
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.websocket.proxy.protocol.common.IdImage
import kotlin.math.abs

/**
 * Information about a player's profile image.
 * @property ProfileImage.Empty there is no profile image set.
 * @property ProfileImage.Avatar profile image is an avatar image that the player chose from generated images.
 * @property ProfileImage.Image profile image is an uploaded image.
 */
sealed class ProfileImage : KParcelable {

    /**
     * Empty yields an empty string, which callers cannot tell apart from an Avatar or Image that
     * holds an empty string.
     */
    fun getAvatarStringOrUrl(): String {
        return when (this) {
            Empty -> ""
            is Avatar -> avatarImage
            is Image -> url
        }
    }

    // The class name is written first, followed by the field of that subclass
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(javaClass.simpleName)
        when (this) {
            Empty -> {
            }
            is Avatar -> dest.writeString(avatarImage)
            is Image -> dest.writeString(url)
        }
    }

    object Empty : ProfileImage()

    data class Avatar(val avatarImage: String) : ProfileImage()

    data class Image(val url: String) : ProfileImage()

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ProfileImage> {
            override fun createFromParcel(parcel: Parcel): ProfileImage {
                // The type name must match what writeToParcel wrote; an unknown or null name
                // throws ParcelFormatException.
                return when (val type = parcel.readString()) {
                    Empty::class.java.simpleName -> Empty
                    Avatar::class.java.simpleName -> Avatar(parcel.readString()!!)
                    Image::class.java.simpleName -> Image(parcel.readString()!!)
                    else -> throw ParcelFormatException("Could not create IdImage from type $type")
                }
            }

            override fun newArray(size: Int): Array<ProfileImage?> = arrayOfNulls(size)
        }

        fun create(myImage: MyProfileImage): ProfileImage {
            // UnderReviewImage becomes a plain Image with its URL, and the id of both image kinds
            // is dropped.
            return when (myImage) {
                is MyProfileImage.Empty -> Empty
                is MyProfileImage.Avatar -> Avatar(myImage.avatarImage)
                is MyProfileImage.Image -> Image(myImage.url)
                is MyProfileImage.UnderReviewImage -> Image(myImage.url)
            }
        }

        fun create(message: IdImage): ProfileImage {
            // Empty strings in the message count as absent, so an empty imageUrl falls back to the
            // avatar.
            val avatar = message.avatarImage.takeIf { it.isNotEmpty() }
            val image = message.imageUrl.takeIf { it.isNotEmpty() }

            return create(avatar, image)
        }

        fun create(avatar: String?, image: String?): ProfileImage {
            // An image URL takes priority over an avatar; for example, create("a", "u") yields
            // Image("u").
            return when {
                image != null -> Image(image)
                avatar != null -> Avatar(avatar)
                else -> Empty
            }
        }

        fun createRandom(string: String): Avatar {
            var h = 0
            // Computes a base-31 string hash that wraps on Int overflow; for "ab", h = 97*31 + 98
            // = 3105.
            string.forEach { c -> h = h * 31 + c.code }
            val mod = abs(h)

            // When the remote lists are missing, single defaults apply, so every string then gets
            // the same name and gradient.
            val names = SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.NAMES) ?: listOf("archer")
            val gradients = SupercellId.getRemoteConfigurationListOfListOfStrings(RemoteConfigurationKey.GRADIENTS) ?: listOf(listOf("#E9E9E9", "#E9E9E9"))

            // The same string always picks the same entries; with h = 3105 and three names, the
            // index is 3105 % 3 = 0.
            val name = names[mod % names.size]
            val gradient = gradients[mod % gradients.size]

            val start = gradient[0]
            val end = gradient[1]

            val code = "0"
            // The avatar string joins code, name, start and end with commas.
            return Avatar("$code,$name,$start,$end")
        }
    }
}
