/*
 * Stores a loaded logo bitmap on the receiving GameLogo, where the render side picks it up.
 */
package com.sellerex.id.ui.profile

import android.graphics.Bitmap

internal object GameLogoCallbacks {
    /**
     * Hands the copied logo to the GL thread, which uploads it on its next frame (updateTexImage).
     */
    val onLoaded: NewGameAnimationView.VideoRender.GameLogo.(Bitmap) -> Unit = { bitmap ->
        this.bitmap = bitmap
    }
}
