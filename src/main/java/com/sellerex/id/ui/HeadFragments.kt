package com.sellerex.id.ui

import com.sellerex.id.util.getDp

object HeadFragments {
    /**
     * Fixed head sizes in dp, converted to pixels on each call.
     */
    fun getNarrowHeight() = getDp(64)

    fun getWideHeight() = getDp(150)
}
