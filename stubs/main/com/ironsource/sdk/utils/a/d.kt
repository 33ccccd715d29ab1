// Stand-in for the ad SDK's icon loader interface (ironSource, obfuscated
// com.ironsource.sdk.utils.a.d), as far as utils/a/c.kt needs it: the SDK can't be had.
package com.ironsource.sdk.utils.a

import android.graphics.drawable.Drawable

internal interface d {
    fun a(pathOrUrl: String): Result<Drawable>
}
