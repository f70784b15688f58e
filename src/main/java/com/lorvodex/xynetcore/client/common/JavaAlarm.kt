/*
 * Schedules one-shot alarms by id through AlarmManager and delivers them to Alarmer.onAlarm. The
 * pending map is shared by start, stop and the single broadcast receiver. An id counts as pending
 * from start until it fires or is stopped.
 */
package com.lorvodex.xynetcore.client.common

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import androidx.core.content.ContextCompat
import java.util.concurrent.ConcurrentHashMap

/**
 * Alarms for Alarmer through AlarmManager, so they also fire while the device sleeps: each id
 * fires once, after the given milliseconds, into Alarmer.onAlarm(id).
 */
object JavaAlarm {
    private const val ACTION_ALARM = "com.lorvodex.xynetcore.ALARM"
    private const val EXTRA_ID = "alarm_id"
    private val pending = ConcurrentHashMap<Long, PendingIntent>()
    private var receiver: BroadcastReceiver? = null

    @Synchronized
    fun start(id: Long, after: Int, context: Context?): Boolean {
        val ctx = context?.applicationContext ?: return false
        val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return false
        // An id that is already pending is refused, not rescheduled.
        if (pending.containsKey(id)) return false
        // One receiver, registered with the first context, serves every id. It is not exported,
        // and each intent is pinned to this package.
        if (receiver == null) {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val firedId = intent?.getLongExtra(EXTRA_ID, 0L) ?: return
                    // Removing the entry makes each alarm fire once. An alarm stopped before its
                    // broadcast arrives finds no entry and is ignored.
                    if (pending.remove(firedId) != null) {
                        Alarmer.onAlarm(firedId)
                    }
                }
            }
            ContextCompat.registerReceiver(ctx, receiver, IntentFilter(ACTION_ALARM), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        val intent = Intent(ACTION_ALARM).setPackage(ctx.packageName).putExtra(EXTRA_ID, id)
        val operation = PendingIntent.getBroadcast(ctx, id.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // The time is elapsed time since boot plus the given milliseconds, and the alarm wakes the
        // device. Android may defer set() alarms.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + after, operation)
        pending[id] = operation
        return true
    }

    @Synchronized
    fun stop(id: Long, context: Context?): Boolean {
        // Returns false for an id that is not pending.
        val operation = pending.remove(id) ?: return false
        (context?.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.cancel(operation)
        return true
    }
}
