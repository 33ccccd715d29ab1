/*
 * Represents an avatar as an image name plus a two-color background and converts it to and from a
 * comma-separated string. extract reads "0,name,#RRGGBB,#RRGGBB" and returns a shared default, the
 * "archer" image on a grey background, for any other shape. avatarString writes the same form
 * back, so a round trip keeps the name and RGB values but makes alpha fully opaque. random picks
 * from ProfileUtil's lists and falls back to the defaults when they are empty.
 */
package com.sellerex.id.util

import android.graphics.Color
import androidx.annotation.ColorInt

data class AvatarElements(
        val name: String,
        val background: AvatarBackground
) {

    companion object {

        @ColorInt
        const val DEFAULT_COLOR = 0xFFE9E9E9.toInt()

        private const val DEFAULT_IMAGE_NAME = "archer"

        const val ATLAS_ASSET_NAME = "portraits.png"
        const val UNKNOWN_USER_ASSET_NAME = "unknown_user.png"


        val DEFAULT_BACKGROUND = AvatarBackground(DEFAULT_COLOR, DEFAULT_COLOR)
        private val DEFAULT = AvatarElements(DEFAULT_IMAGE_NAME, DEFAULT_BACKGROUND)

        fun random(): AvatarElements {
            val randomImage = ProfileUtil.avatarNames.randomOrNull() ?: DEFAULT_IMAGE_NAME
            val randomBackground = ProfileUtil.avatarBackgrounds.randomOrNull() ?: DEFAULT_BACKGROUND

            return AvatarElements(randomImage, randomBackground)
        }

        fun create(name: String?, background: AvatarBackground?): AvatarElements? {
            if (name == null) return null
            if (background == null) return null

            return AvatarElements(name, background)
        }

        fun extract(avatarString: String): AvatarElements {
            val elements = avatarString.split(",")

            // Anything other than version "0" with exactly four fields yields DEFAULT, including a
            // name that contains a comma. A malformed color field makes Color.parseColor throw
            // instead.
            if (elements.size == 4 && elements[0] == "0") {
                val name = elements[1]

                val background = AvatarBackground(
                        Color.parseColor(elements[2]),
                        Color.parseColor(elements[3])
                )

                return AvatarElements(name, background)
            } else {
                return DEFAULT
            }
        }
    }

    val avatarString: String
        get() {
            // Drops alpha and prints six hex digits, e.g. 0xFFE9E9E9 becomes "#E9E9E9".
            fun colorToString(@ColorInt color: Int) = String.format("#%06X", color and 0xFFFFFF)

            val startColor = colorToString(background.startColor)
            val endColor = colorToString(background.endColor)

            return "0,${name},${startColor},${endColor}"
        }

    override fun toString(): String {
        return avatarString
    }
}
