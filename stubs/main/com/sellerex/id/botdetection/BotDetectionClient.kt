// Stand-in for the SDK's bot-detection client, which asks an outside bot-detection service
// (reCAPTCHA) for a token before login, registration and PIN requests: that service can't be had
// here. This stand-in answers every request with no token, which its callers already handle by
// sending their requests without recaptchaToken and recaptchaSiteKey.
package com.sellerex.id.botdetection

import android.content.Context
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

enum class BotDetectionEventType {
    Login,
    Register,
    PinAuthentication
}

class BotDetectionClient(context: Context, productionScidEnabled: Boolean) {
    // The service's site key; the stand-in has none.
    var siteKey: String = ""
        private set

    // `value =` picks the completed deferred; `CompletableDeferred(null)` would choose the
    // (parent: Job?) overload, a deferred that never completes.
    fun execute(eventType: BotDetectionEventType): Deferred<String?> = CompletableDeferred<String?>(value = null)

    fun update(productionScidEnabled: Boolean) {
    }
}
