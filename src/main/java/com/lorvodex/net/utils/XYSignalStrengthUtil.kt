/*
 * Reports how many signal-strength levels the platform defines and reads a SignalStrength level
 * defensively. The count starts at 5, and object initialization replaces it with the public static
 * field NUM_SIGNAL_STRENGTH_BINS, read by reflection, when that field exists.
 */
package com.lorvodex.net.utils

import android.telephony.SignalStrength
import java.lang.reflect.Field

object XYSignalStrengthUtil {
    // 参考 Android SignalStrength 这个类，信号强度分为 0～4，5个不同的级别
    private var signalLevelCount: Int = 5

    init {
        initialize()
        guessSignalLevelNum()
    }

    fun getSignalLevelCount() = signalLevelCount

    fun initialize() {
        // Nothing to set up here; the default level count is kept
    }

    fun guessSignalLevelNum() {
        var field: Field? = null
        try {
            field = SignalStrength::class.java.getField("NUM_SIGNAL_STRENGTH_BINS")
        } catch (e: Exception) {
            XYNTLogger.logNqe("GuessSignalLevelNum reflect error:$e")
        }
        var num = 5
        if (field != null) {
            field.isAccessible = true
            try {
                num = field.getInt(null)
            } catch (e: Exception) {
                XYNTLogger.logNqe("GuessSignalLevelNum reflect visit field error:$e")
            }
            // This is reached only if the field was found; if getInt threw, num is still 5, so the
            // count stays at the default.
            signalLevelCount = num
        }
    }

    /**
     * Returns defaultLevel when reading the level throws SecurityException; other exceptions
     * propagate.
     */
    fun getSignalLevel(signalStrength: SignalStrength, defaultLevel: Int): Int {
        var level = defaultLevel
        try {
            level = signalStrength.level
        } catch (e: SecurityException) {
            // 用 try-catch 保护系统级别的异常
        }
        return level
    }
}
