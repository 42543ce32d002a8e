package com.example.utils

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Standard futuristic trading interface Sound Hooks built on Android ToneGenerator.
 * Fully safe to run without direct raw audio assets.
 */
class SoundEngine(context: Context) {
    private var toneGen: ToneGenerator? = null
    /**
     * Sequences run here so their delays never block the caller's thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    
    /**
     * This is checked only when a sequence starts. Sequences already launched finish even if sound
     * is turned off. The repository sets it from the active user's sound switch on another thread.
     */
    @Volatile
    var isSoundEnabled = true

    init {
        try {
            // The constructor can throw if the audio system refuses a tone generator. toneGen then
            // stays null, and every play call becomes a silent no-op through ?. rather than
            // crashing. Volume is on a 0–100 scale.
            toneGen = ToneGenerator(AudioManager.STREAM_MUSIC, 80)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Plays a futuristic buy/sell slip ping when a trade is executed.
     */
    fun playTradeExecutedSound() {
        if (!isSoundEnabled) return
        scope.launch {
            try {
                toneGen?.startTone(ToneGenerator.TONE_PROP_BEEP, 120)
                // The wait is longer than the 120 ms tone, so the next startTone does not cut the
                // first tone short.
                delay(140)
                toneGen?.startTone(ToneGenerator.TONE_PROP_ACK, 180)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Musical celebratory ring when closing a profitable trade.
     */
    fun playProfitSuccessChime() {
        if (!isSoundEnabled) return
        scope.launch {
            try {
                toneGen?.startTone(ToneGenerator.TONE_DTMF_A, 100)
                // The delay equals the tone length, so the three tones play back to back with no
                // gap.
                delay(100)
                toneGen?.startTone(ToneGenerator.TONE_DTMF_B, 100)
                delay(100)
                toneGen?.startTone(ToneGenerator.TONE_DTMF_C, 200)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Deposit beep sequence.
     */
    fun playDepositSuccessSound() {
        if (!isSoundEnabled) return
        scope.launch {
            try {
                toneGen?.startTone(ToneGenerator.TONE_PROP_PROMPT, 150)
                delay(160)
                toneGen?.startTone(ToneGenerator.TONE_CDMA_HIGH_L, 250)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Alias for playDepositSuccessSound.
     */
    fun playDepositSuccessChime() = playDepositSuccessSound()

    /**
     * Celebratory reward fanfare.
     */
    fun playCoinRewardSound() {
        if (!isSoundEnabled) return
        scope.launch {
            try {
                toneGen?.startTone(ToneGenerator.TONE_DTMF_9, 90)
                delay(90)
                toneGen?.startTone(ToneGenerator.TONE_DTMF_0, 90)
                delay(90)
                toneGen?.startTone(ToneGenerator.TONE_PROP_ACK, 250)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun playButtonClickSound() {
        if (!isSoundEnabled) return
        scope.launch {
            try {
                toneGen?.startTone(ToneGenerator.TONE_PROP_BEEP2, 50)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun release() {
        try {
            toneGen?.release()
            // Clearing the field makes later play calls, and steps of running sequences, do
            // nothing. Calling release twice is harmless.
            toneGen = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
