// Stand-in for the ad SDK's icon stream opener interface (ironSource, obfuscated
// com.ironsource.sdk.utils.a.a), as far as utils/a/c.kt needs it: the SDK can't be had.
package com.ironsource.sdk.utils.a

import java.io.InputStream

internal interface a {
    fun a(url: String): InputStream
}
