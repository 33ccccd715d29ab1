/*
 * Maps a screen dpi to the smallest density bucket at or above it; e.g. 200 gives HDPI, and
 * anything above 640 gives XXXHDPI.
 */
package com.sellerex.id.ui.remoteassets

internal enum class DensityBucket(val dpi: Int, val label: String) {
    LDPI(120, "ldpi"),
    MDPI(160, "mdpi"),
    HDPI(240, "hdpi"),
    XHDPI(320, "xhdpi"),
    XXHDPI(480, "xxhdpi"),
    XXXHDPI(640, "xxxhdpi");

    companion object {
        fun getBucket(dpi: Int): DensityBucket {
            // This relies on the entries being declared in ascending dpi order.
            return values().firstOrNull { it.dpi >= dpi } ?: let {
                values().last()
            }
        }
    }
}
