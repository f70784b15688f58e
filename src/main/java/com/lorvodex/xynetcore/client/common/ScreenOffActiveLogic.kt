/*
 * Tracks screen state from broadcast intents and uses its alarm to mark this logic inactive once
 * the screen has stayed off for interval ms. Screen-off restarts the alarm, user-present stops it,
 * and any broadcast received while the screen is on sets active to true. Both flag changes run
 * under this object's lock.
 */
package com.lorvodex.xynetcore.client.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.lorvodex.xynetcore.client.slog
import java.util.concurrent.atomic.AtomicBoolean

object ScreenOffActiveLogic : AbstractActiveLogic() {
    /**
     * Volatile because the receiver writes it and onAlarm reads it on Alarmer's HandlerThread.
     */
    @Volatile private var screenOff = false
    private var screenOffTime: Long = -1
    private val pending = AtomicBoolean(false)
    var screenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (null != intent) {
                val action = intent.action
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    slog.info("ScreenOffActiveLogic", "ACTION_SCREEN_OFF")
                    screenOff = true
                    screenOffTime = SystemClock.elapsedRealtime()
                    // Stopping first clears any held id, since startAlarm refuses while one is
                    // set, so each screen-off broadcast restarts the countdown.
                    alarm.stopAlarm()
                    alarm.startAlarm(interval, alarmCallback)
                } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    slog.info("ScreenOffActiveLogic", "ACTION_USER_PRESENT")
                    screenOff = false
                    screenOffTime = SystemClock.elapsedRealtime()
                    // Only the alarm is cancelled here; active is restored by the check below.
                    alarm.stopAlarm()
                } else {
                    slog.info("ScreenOffActiveLogic", "else case")
                }

                // This runs for every broadcast, including unmatched actions. Active is set back to
                // true while the screen is on; going inactive is left to the alarm.
                if (!isScreenOff()) synchronized(ScreenOffActiveLogic) { setActive(true) }
                slog.info("ScreenOffActiveLogic", "onReceive, active change: ${isActive()}")
            }
        }
    }

    /**
     * Fires interval ms after screen-off. If the screen is still off, active becomes false.
     */
    override fun onAlarm() {
        val log = slog
        log.info("ScreenOffActiveLogic", "onAlarmImpl, isActive:${isActive()}, screenOff:${screenOff}")
        // screenOff is read again under the lock, so an alarm already queued when the user unlocks
        // leaves the logic active.
        synchronized(this) { if (screenOff) {
            setActive(false)
            log.info("ScreenOffActiveLogic", "onAlarmImpl, active change: ${isActive()}")
        } }
    }

    fun isScreenOff() = screenOff
}
