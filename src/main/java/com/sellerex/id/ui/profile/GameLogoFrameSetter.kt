/*
 * Stores a given screen rectangle as the animation view's game logo frame.
 */
package com.sellerex.id.ui.profile

import android.graphics.Rect

internal object GameLogoFrameSetter : (NewGameAnimationView, Rect) -> Unit {

    override operator fun invoke(newGameAnimationView: NewGameAnimationView, rect: Rect) {
        newGameAnimationView.gameLogoFrameOnScreen = rect
    }
}
