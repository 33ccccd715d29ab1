/*
 * Hooks into ViewPump inflation: after the chain inflates a view, a TextView result is passed to
 * applyFixes, and a non-null return replaces the inflated view; other views pass through
 * unchanged.
 */
package com.sellerex.id.util

import android.widget.TextView
import io.github.inflationx.viewpump.InflateResult as Response
import io.github.inflationx.viewpump.Interceptor

object ArabicTextFixingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val builder = response.toBuilder()

        var responseView = response.view
        if (responseView is TextView) {
            val view = responseView.applyFixes()
            if (view != null) {
                responseView = view
            }
        }

        builder.view(responseView)
        return builder.build()
    }
}
