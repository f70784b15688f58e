/*
 * Plays short haptic clicks and waveform patterns through the system Vibrator, choosing the API by
 * Android version; throttleVibrate puts a shared time gate in front of vibrate.
 */
package com.lorvodex.rn.common.utils

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator

object VibrateUtils {

    /**
     * Elapsed-realtime milliseconds of the last click let through by throttleVibrate.
     */
    private var lastVibrateTime = 0L

    /** A short click, skipped when the last one was less than [THROTTLE_MS] ago. */
    fun throttleVibrate(context: Context) {
        val now = SystemClock.elapsedRealtime()
        // Example with the 100 ms gate: clicks at 1000 and 1060 ms play and then skip, while one
        // at 1100 ms plays because 100 is not below 100.
        if (now - lastVibrateTime < THROTTLE_MS) return
        lastVibrateTime = now
        vibrate(context, 50L)
    }

    fun vibrate(context: Context, duration: Long) {
        val vibrator = getVibrator(context)
        // From Android 10 the predefined click effect is used and duration is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)
            vibrator.vibrate(effect)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val effect =
                VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE)
            vibrator.vibrate(effect)
        } else {
            vibrator.vibrate(duration)
        }
    }

    /**
     * repeat is the pattern index to loop from; the default -1 plays the pattern once.
     */
    fun vibratePattern(
        context: Context,
        pattern: LongArray,
        repeat: Int = -1
    ) {
        val vibrator = getVibrator(context)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val effect = VibrationEffect.createWaveform(pattern, repeat)
            vibrator.vibrate(effect)
        } else {
            vibrator.vibrate(pattern, repeat)
        }
    }

    fun getVibrator(context: Context): Vibrator {
        return context.getSystemService(
            Context.VIBRATOR_SERVICE
        ) as Vibrator
    }

    private const val THROTTLE_MS = 100L
}
