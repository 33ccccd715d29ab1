/*
 * Wraps the shared LocalAssets drawable lookup behind a single instance; the context given to
 * singleton only satisfies SingletonHolder, because the factory ignores it. getRawDrawable passes
 * on the drawable and drops the lookup's second argument.
 */
package com.sellerex.id.ui.remoteassets

import android.content.Context
import android.graphics.drawable.Drawable
import com.sellerex.id.SupercellId
import com.sellerex.id.util.SingletonHolder

/**
 * Drawables of remote image assets by name, as LocalAssets serves them (memory, disk, or once
 * downloaded). One instance serves every context.
 */
internal class RemoteAssetsCache private constructor() {

    /**
     * The callback may run more than once: for a cached fallback and again for a better match.
     */
    fun getRawDrawable(assetName: String, callback: (Drawable) -> Unit) {
        SupercellId.sharedServices.localAssets.getDrawable(assetName) { drawable, _ -> callback(drawable) }
    }

    companion object : SingletonHolder<RemoteAssetsCache, Context>({ RemoteAssetsCache() }) {
        fun singleton(context: Context): RemoteAssetsCache = getInstance(context)
    }
}
