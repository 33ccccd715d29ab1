/*
 * Runs on each view inflation through ViewPump: it lets the chain inflate the view, then reads the
 * layout's RemoteResources attributes for it and applies any key it finds. A result whose view or
 * attribute set is null comes back unchanged.
 */
package com.sellerex.id.ui.remoteassets

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.sellerex.id.R
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor

/**
 * Applies the asset keys a layout gives its views (the RemoteResources attributes): a TextView's
 * textKey and an EditText's hintKey become localized text through setTextKey and setHintKey, an
 * ImageView's srcKey a remote image through setSrcKey.
 */
class RemoteResourcesInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val result = chain.proceed(chain.request())
        val view = result.view ?: return result
        val attrs = result.attrs ?: return result
        // Style arguments of 0, 0 mean only the layout's attributes and the theme are read, with
        // no default style.
        result.context.theme.obtainStyledAttributes(attrs, R.styleable.RemoteResources, 0, 0).apply {
            try {
                if (view is TextView) {
                    getString(R.styleable.RemoteResources_textKey)?.let { view.setTextKey(it) }
                }
                // An EditText is also a TextView, so it can get both a textKey and a hintKey.
                if (view is EditText) {
                    getString(R.styleable.RemoteResources_hintKey)?.let { view.setHintKey(it) }
                }
                if (view is ImageView) {
                    getString(R.styleable.RemoteResources_srcKey)?.let { view.setSrcKey(it) }
                }
            } finally {
                // Placed in finally so the TypedArray is recycled even when a setter throws.
                recycle()
            }
        }
        return result
    }
}
