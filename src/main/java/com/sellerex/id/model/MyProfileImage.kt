package com.sellerex.id.model

import android.os.Parcel
import android.os.ParcelFormatException
import android.os.Parcelable
import com.sellerex.id.util.KParcelable

/**
 * Information about a player's profile image.
 * @property MyProfileImage.Empty there is no profile image set.
 * @property MyProfileImage.Avatar profile image is an avatar image that the player chose from generated images.
 * @property MyProfileImage.Image profile image is an uploaded image.
 * @property MyProfileImage.UnderReviewImage profile image is an uploaded image that is under review.
 */
sealed class MyProfileImage : KParcelable {

    object Empty : MyProfileImage()

    data class Avatar(val avatarImage: String) : MyProfileImage()

    data class Image(val url: String, val id: String) : MyProfileImage()

    data class UnderReviewImage(val url: String, val id: String) : MyProfileImage()

    // The class name is written first, followed by the fields of that subclass
    override fun writeToParcel(dest: Parcel, flags: Int) {
        /**
         * The simple class name acts as the type tag, so renaming a subclass breaks reading
         * parcels written under the old name.
         */
        dest.writeString(javaClass.simpleName)
        /**
         * Fields must be written in the same order that CREATOR reads them back; Image and
         * UnderReviewImage both write url before id.
         */
        when (this) {
            Empty -> {
            }
            is Avatar -> dest.writeString(avatarImage)
            is Image -> {
                dest.writeString(url)
                dest.writeString(id)
            }
            is UnderReviewImage -> {
                dest.writeString(url)
                dest.writeString(id)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MyProfileImage> {
            override fun createFromParcel(parcel: Parcel): MyProfileImage {
                // A null or unknown tag throws ParcelFormatException, and any null field read
                // afterwards fails on the non-null assertion.
                return when (val type = parcel.readString()) {
                    Empty::class.java.simpleName -> Empty
                    Avatar::class.java.simpleName -> Avatar(parcel.readString()!!)
                    Image::class.java.simpleName -> Image(parcel.readString()!!, parcel.readString()!!)
                    UnderReviewImage::class.java.simpleName -> UnderReviewImage(
                        parcel.readString()!!,
                        parcel.readString()!!
                    )
                    else -> throw ParcelFormatException("Could not create IdMyImage from type $type")
                }
            }

            // Slots stay null until the framework fills them.
            override fun newArray(size: Int): Array<MyProfileImage?> = arrayOfNulls(size)
        }
    }
}
