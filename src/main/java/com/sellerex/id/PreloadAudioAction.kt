/*
 * Preloads audio assets using the weakly held context and does nothing once that context is gone.
 */
package com.sellerex.id

internal object PreloadAudioAction: () -> Unit {

    override fun invoke() {
        SupercellId.weakContext?.get()?.let { context ->
            SupercellId.sharedServices.audioPlayer.preloadAssets(context)
        }
    }
}
