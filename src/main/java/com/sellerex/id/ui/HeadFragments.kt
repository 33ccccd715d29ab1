/*
 * Fixed head heights, recomputed through getDp on every read.
 */
package com.sellerex.id.ui

import com.sellerex.id.util.getDp

object HeadFragments {
    val narrowHeight get() = getDp(64)

    val wideHeight get() = getDp(150)
}
