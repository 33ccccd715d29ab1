/*
 * Keeps one lazily built SoundPool and a map from file name to loaded sound id. The preload calls
 * fill the map; playAudioEffect looks an effect up by its file name and plays it.
 * clearAudioAssetsFromMemoryCache drops both the pool and the map, so sounds play again only after
 * another preload. Files are matched by name alone, so any preloaded file with an effect's name
 * plays for that effect.
 */
package com.sellerex.id.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.remoteassets.AssetCache
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Plays the short interface sounds. The sound files are remote assets that LocalAssets stores in
 * the audio cache ("Android/Audio"); each is loaded into a SoundPool once (preloadSound or
 * preloadAssets) and an effect whose file is not loaded yet plays nothing.
 */
class AudioPlayer {

    /**
     * The ordinal is the value of the views' audioEffect attribute.
     */
    enum class Effect(val fileName: String) {
        BUTTON_01("generic_button_01.mp3"),
        CANCEL_BUTTON_01("generic_cancel_button_01.mp3"),
        TAB_SWITCH("generic_tab_switch_01.mp3"),
        NEW_GAME("new_game_01.mp3");

        companion object {
            /**
             * Values out of range, including negative ones, fall back to BUTTON_01; for example, 7
             * gives BUTTON_01.
             */
            fun effectFromInt(value: Int): Effect = values().getOrElse(value) { BUTTON_01 }
        }
    }

    private var soundPool: SoundPool? = null
    // File name to SoundPool sound id.
    private val soundIds = ConcurrentHashMap<String, Int>()

    @Synchronized
    private fun getSoundPool(): SoundPool {
        // Built on first use and kept until cleared; at most 4 sounds play at the same time.
        return soundPool ?: SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build())
            .build()
            .also { soundPool = it }
    }

    /**
     * Loads one sound file; a file already loaded is not loaded again.
     */
    fun preloadSound(file: File) {
        if (soundIds.containsKey(file.name) || !file.isFile) return
        // SoundPool loads asynchronously, so an effect played before its load finishes may produce
        // no sound.
        soundIds[file.name] = getSoundPool().load(file.path, 1)
    }

    /**
     * Loads every sound file already in the audio cache.
     */
    fun preloadAssets(context: Context) {
        val directory = AssetCache.getLocalAssetsDir(context)?.let { File(it, AUDIO_DIRECTORY_NAME) } ?: return
        directory.listFiles()?.forEach { preloadSound(it) }
    }

    fun playAudioEffect(effect: Effect) {
        // The game's sound effects setting applies to these sounds too.
        if (!SupercellId.sharedServices.configuration.sfxEnabled) return
        val soundId = soundIds[effect.fileName] ?: return
        // Full volume on both channels, priority 1, no loop and normal playback rate.
        getSoundPool().play(soundId, 1f, 1f, 1, 0, 1f)
    }

    /**
     * Releases the loaded sounds; they are loaded again by the next preload.
     */
    @Synchronized
    fun clearAudioAssetsFromMemoryCache() {
        soundPool?.release()
        soundPool = null
        soundIds.clear()
    }

    companion object {
        const val AUDIO_DIRECTORY_NAME = "Android/Audio"
    }
}
