/*
 * Builds profile avatar images and checks profile names using values from the remote
 * configuration. An avatar string is looked up in the configured name list and drawn from the
 * bundled portraits.png atlas with a background gradient. A URL is downloaded instead, and
 * anything unresolved falls back to the bundled unknown_user.png picture. Results go out through
 * callbacks: to an ImageView, as raw pixel bytes with dimensions, or as one drawable composed from
 * several avatars once all have loaded. The configuration getters and name validation reread the
 * configuration on each use, while the maximum name length is read once when the object
 * initializes.
 */
package com.sellerex.id.util

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.model.ProfileImage
import java.nio.ByteBuffer

internal object ProfileUtil {
    /**
     * Second entry of the name length limits, or null when that list is missing or shorter than
     * two. It is fixed at object initialization, so later configuration changes are not seen here.
     */
    val profileNameMaxLength: Int? =
        SupercellId.getRemoteConfigurationListOfIntegers(RemoteConfigurationKey.NAME_LENGTH_LIMITS)
            ?.getOrNull(1)

    /**
     * True only when the distinct values are exactly 0 through namesSize - 1. For 3 names, [2, 0,
     * 1] passes, while [0, 0, 2] gives [0, 2], whose size is 2, and fails. With no names,
     * firstOrNull is null, so the check is always false.
     */
    private fun isSaneSortOrder(sortOrder: List<Int>, namesSize: Int): Boolean {
        val distinctSortedSortOrder = sortOrder.distinct().sorted()

        return distinctSortedSortOrder.size == namesSize &&
            distinctSortedSortOrder.firstOrNull() == 0 &&
            distinctSortedSortOrder.lastOrNull() == namesSize - 1
    }

    /**
     * Shows the bundled unknown_user.png picture passed through getAvatarBitmap with equal start
     * and end colors. The view is cleared when the asset is not a BitmapDrawable, and nothing is
     * set when imageView is null.
     */
    private fun unknownAvatar(imageView: ImageView?) {
        SupercellId.sharedServices.localAssets
            .getDrawable("unknown_user.png") { drawable, _ ->
                if (drawable is BitmapDrawable) {
                    imageView?.setImageBitmap(DrawableUtil.getAvatarBitmap(drawable.bitmap, 0xFFE9E9E9.toInt(), 0xFFE9E9E9.toInt()))
                } else {
                    imageView?.setImageDrawable(null)
                }
            }
    }

    /**
     * Cuts the portrait named by elements out of the atlas with its gradient; when that yields
     * null, the unknown picture is shown instead.
     */
    fun avatar(elements: AvatarElements, imageView: ImageView?) {
        SupercellId.sharedServices.localAssets
            .getDrawable("portraits.png") { avatarAtlas, _ ->
                val avatarBitmap = DrawableUtil.getAvatarBitmap(
                    avatarAtlas,
                    elements.name,
                    elements.background.startColor,
                    elements.background.endColor
                )

                if (avatarBitmap != null) {
                    imageView?.setImageBitmap(avatarBitmap)
                } else {
                    unknownAvatar(imageView)
                }
            }
    }

    /**
     * Delivers raw pixels in the bitmap's own format, with size = rowBytes * height. For example,
     * a 100x100 ARGB_8888 bitmap has rowBytes 400, giving 40000 bytes. If a fallback bitmap cannot
     * be built, callback is never invoked.
     */
    fun avatarByteArray(name: String?, callback: (data: ByteArray, size: Int, width: Int, height: Int) -> Unit) {
        // A null name skips the download and reaches the else branch, where it resolves to the
        // unknown picture.
        if (name != null && name.startsWith("http")) { // if name is actually an url, get photo from url
            NetworkUtil.getBitmap(name).successUi { bitmap ->
                val size = bitmap.rowBytes * bitmap.height
                // allocate gives a heap buffer, so array() below returns exactly the copied
                // pixels.
                val byteBuffer = ByteBuffer.allocate(size)
                bitmap.copyPixelsToBuffer(byteBuffer)

                callback(byteBuffer.array(), size, bitmap.width, bitmap.height)
            }.fail {
                SupercellId.sharedServices.localAssets
                    .getDrawable("unknown_user.png") drawable@{ drawable, _ ->
                        val bitmap = (if (drawable is BitmapDrawable)
                            DrawableUtil.getAvatarBitmap(drawable.bitmap, 0xFFE9E9E9.toInt(), 0xFFE9E9E9.toInt())
                        else
                            null) ?: return@drawable

                        val size = bitmap.rowBytes * bitmap.height
                        val byteBuffer = ByteBuffer.allocate(size)
                        bitmap.copyPixelsToBuffer(byteBuffer)

                        callback(byteBuffer.array(), size, bitmap.width, bitmap.height)
                    }
            }
        } else {
            // Waits for the configuration so that the NAMES lookup below sees loaded values.
            SupercellId.getRemoteConfigurationPromise().then {
                val avatarElements = name?.let { AvatarElements.extract(it) }
                // -1 when name is null, extraction or its name is null, the NAMES list is missing,
                // or the name is not in it.
                val avatarIndex = avatarElements?.name?.let {
                    SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.NAMES)?.indexOf(it)
                } ?: -1

                if (avatarElements != null && avatarIndex >= 0) { // if invalid avatar string use fallback portrait
                    SupercellId.sharedServices.localAssets
                        .getDrawable("portraits.png") drawable@{ drawable, _ ->
                            val bitmap = DrawableUtil.getAvatarBitmap(
                                drawable,
                                avatarElements.name,
                                avatarElements.background.startColor,
                                avatarElements.background.endColor
                            ) ?: return@drawable

                            val size = bitmap.rowBytes * bitmap.height
                            val byteBuffer = ByteBuffer.allocate(size)
                            bitmap.copyPixelsToBuffer(byteBuffer)

                            callback(byteBuffer.array(), size, bitmap.width, bitmap.height)
                        }
                } else {
                    SupercellId.sharedServices.localAssets
                        .getDrawable("unknown_user.png") drawable@{ drawable, _ ->
                            val bitmap = (if (drawable is BitmapDrawable)
                                DrawableUtil.getAvatarBitmap(drawable.bitmap, 0xFFE9E9E9.toInt(), 0xFFE9E9E9.toInt())
                            else
                                null) ?: return@drawable

                            val size = bitmap.rowBytes * bitmap.height
                            val byteBuffer = ByteBuffer.allocate(size)
                            bitmap.copyPixelsToBuffer(byteBuffer)

                            callback(byteBuffer.array(), size, bitmap.width, bitmap.height)
                        }
                }
            }
        }
    }

    /**
     * Each avatar fills its own slot in bitmaps, so loads may finish in any order. callback fires
     * once every slot is flagged loaded. With an empty avatars list, or a load that never
     * completes, it is never called.
     */
    fun avatarsImage(avatars: List<ProfileImage>, resources: Resources, callback: (Drawable) -> Unit) {
        val bitmaps = arrayOfNulls<Drawable>(avatars.size)
        val loadedBitmaps = BooleanArray(avatars.size)

        /**
         * Updates the drawable portion of bitmaps and loadedBitmaps.
         * callbacks avatarBitmap from bitmaps when all drawables are loaded.
         *
         * @param index position of the drawable in the bitmaps array
         * @param avatarDrawable drawable to be stored in the bitmaps array
         */
        val bitmapCompletionCallback =
            { index: Int, avatarDrawable: Drawable? ->
                bitmaps[index] = avatarDrawable
                loadedBitmaps[index] = true

                // only true if every bit in loadedBitmap is true
                if (loadedBitmaps.all { it }) {
                    // Slots can still be null here when an atlas lookup produced no bitmap.
                    val avatarBitmap = DrawableUtil.getAvatarsBitmap(bitmaps)
                    callback(BitmapDrawable(resources, avatarBitmap))
                }
            }

        /**
         * Loads in default avatar portrait and background from avatarImage name in the drawable section of bitmaps and loadedBitmaps.
         *
         * @param index position of the drawable in the bitmaps array
         * @param name name of avatarImage
         */
        val loadDefaultBitmap =
            { index: Int, name: String? ->
                val avatarElements = name?.let { AvatarElements.extract(it) }
                val avatarIndex = avatarElements?.name?.let {
                    SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.NAMES)?.indexOf(it)
                } ?: -1

                if (avatarElements != null && avatarIndex >= 0) { // if invalid avatar string use fallback portrait
                    SupercellId.sharedServices.localAssets.getDrawable("portraits.png") { drawable, _ ->
                        val avatarBitmap = DrawableUtil.getAvatarBitmap(
                            drawable,
                            avatarElements.name,
                            avatarElements.background.startColor,
                            avatarElements.background.endColor
                        )
                        // A null bitmap still marks the slot loaded, so one failed lookup does not
                        // block the combined image.
                        bitmapCompletionCallback(index, avatarBitmap?.let { BitmapDrawable(resources, it) })
                    }
                } else {
                    // Passed through unchanged, without the getAvatarBitmap step that
                    // unknownAvatar applies.
                    SupercellId.sharedServices.localAssets.getDrawable("unknown_user.png") { drawable, _ ->
                        bitmapCompletionCallback(index, drawable)
                    }
                }
            }

        // A failed download and any other ProfileImage type fall back to the default loader with
        // an empty name.
        avatars.forEachIndexed { index, profileImage ->
            when (profileImage) {
                is ProfileImage.Image -> {
                    NetworkUtil.getBitmap(profileImage.url).subscribeUiWith(this, { bitmap ->
                        val image= RoundedBitmapDrawableFactory.create(resources, bitmap)
                        image.run {
                            // Crops the downloaded picture to a circle before it takes its slot.
                            isCircular = true
                        }
                        bitmapCompletionCallback(index, image)
                    }, { loadDefaultBitmap(index, "") })
                }
                is ProfileImage.Avatar -> loadDefaultBitmap(index, profileImage.avatarImage)
                else -> loadDefaultBitmap(index, "")
            }
        }
    }

    /**
     * Recomputed on each access. Only the first two strings of each entry are used, extra ones are
     * ignored, and an entry is dropped when either is missing or unparsable. A missing
     * configuration yields an empty list.
     */
    val avatarBackgrounds: List<AvatarBackground>
        get() {
            val colorIds = SupercellId.getRemoteConfigurationListOfListOfStrings(RemoteConfigurationKey.GRADIENTS) ?: emptyList()

            return colorIds.mapNotNull { ids ->
                val color1 = ids.getOrNull(0)?.let {
                    try {
                        // parseColor throws IllegalArgumentException for unknown strings; the
                        // catch turns that into null so the entry is skipped.
                        Color.parseColor(it)
                    } catch (e: Exception) {
                        null
                    }
                }
                val color2 = ids.getOrNull(1)?.let {
                    try {
                        Color.parseColor(it)
                    } catch (e: Exception) {
                        null
                    }
                }

                if (color1 != null && color2 != null) AvatarBackground(color1, color2) else null
            }
        }

    /**
     * Recomputed on each access. For names [a, b, c] and order [2, 0, 1], the result is [c, a, b];
     * any order that fails the check leaves the configured order.
     */
    val avatarNames: List<String>
        get() {
            val names = SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.NAMES) ?: emptyList()
            val sortOrder = SupercellId.getRemoteConfigurationListOfIntegers(RemoteConfigurationKey.SORT_ORDER) ?: emptyList()

            return if (isSaneSortOrder(sortOrder, names.size)) {
                sortOrder.map { index -> names[index] }
            } else {
                names
            }
        }

    /**
     * With limits [3, 16], "ab" is too short and a 17 character name is too long. Blank input is
     * always too short, even when no limits are configured.
     */
    fun validationErrorForProfileName(name: String): ApiError? {
        val limits = SupercellId.getRemoteConfigurationListOfIntegers(RemoteConfigurationKey.NAME_LENGTH_LIMITS)
        val minLength = limits?.getOrNull(0)
        val maxLength = limits?.getOrNull(1)

        return when {
            // && binds tighter than ||, so the length test only applies when minLength exists;
            // this case is checked before the too long case.
            name.isBlank() || minLength != null && name.length < minLength -> ApiError("profile_name_too_short")
            maxLength != null && name.length > maxLength -> ApiError("profile_name_too_long")
            else -> null
        }
    }
}
