// Stand-in for the ad SDK's default icon stream opener (ironSource), as far as
// com/ironsource/sdk/utils/a/c.kt needs it: the SDK can't be had. It opens the URL's stream.
package streams

import com.ironsource.sdk.utils.a.a
import java.io.InputStream
import java.net.URL

internal object HttpIconStreamOpener : a {
    override fun a(url: String): InputStream = URL(url).openStream()
}
