/*
 * Pairs a tab's title key with the fragment class shown for it.
 */
package com.sellerex.id.util

import androidx.fragment.app.Fragment

data class SubPageTabData(
    val titleKey: String,
    val fragmentClass: Class<out Fragment>
)
