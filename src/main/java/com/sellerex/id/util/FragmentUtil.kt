/*
 * Chainable helpers that put one typed value into a fragment's arguments Bundle and return the
 * same fragment.
 */
package com.sellerex.id.util

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment

fun <T: Fragment> T.addArgument(key : String, value : Parcelable) : T {
    // The existing arguments Bundle is reused, so earlier keys are kept and a repeated key is
    // overwritten. A new Bundle is created only when none is set.
    val arguments = this.arguments ?: Bundle()
    arguments.putParcelable(key, value)
    this.arguments = arguments
    return this
}

fun <T: Fragment> T.addArgument(key : String, value : String) : T {
    val arguments = this.arguments ?: Bundle()
    arguments.putString(key, value)
    this.arguments = arguments
    return this
}

fun <T: Fragment> T.addArgument(key : String, argument : Int) : T {
    val arguments = this.arguments ?: Bundle()
    arguments.putInt(key, argument)
    this.arguments = arguments
    return this
}
