/*
 * Starts and stops JavaAlarm timers under sequence ids and keeps each id's callback in a map
 * shared by all instances. Each Alarmer holds at most one id, because startAlarm refuses while one
 * is held. A fired alarm does not clear the id, so stopAlarm must run before the next startAlarm.
 * Companion onAlarm(id) looks up the callback and posts it to one lazily started HandlerThread, so
 * callbacks from every Alarmer run on that single thread.
 */
package com.lorvodex.xynetcore.client.common

import android.os.Handler
import android.os.HandlerThread
import com.lorvodex.xynetcore.client.XyLonglink
import com.lorvodex.xynetcore.client.slog
import java.util.concurrent.ConcurrentHashMap

class Alarmer {
    private var id: Long = 0
    fun stopAlarm(): Boolean {
        if (null == XyLonglink.getContext()) {
            slog.warn("Alarmer", "stopAlarm failed, context == null")
            return false
        }

        // An unset id counts as already stopped and returns true without calling JavaAlarm.
        if (INVALID_SEQ == id) {
            return true
        }

        try {
            // The callback is removed before stopping, so a late onAlarm for this id finds nothing
            // and returns.
            alarmCallbackMap.remove(id)
            val ret = JavaAlarm.stop(id, XyLonglink.getContext())
            slog.info("Alarmer", "stopAlarm id:$id, do stop:$ret")
            id = INVALID_SEQ
            return ret
        } catch (e: Exception) {
            e.printStackTrace()
            slog.error("Alarmer", "stopAlarm exception", e)
            // The id is cleared even after an exception, so a later startAlarm is not refused.
            id = INVALID_SEQ
            return false
        }

    }

    fun startAlarm(after: Int, callback: AlarmCallback): Boolean {
        if (null == XyLonglink.getContext()) {
            slog.warn("Alarmer", "startAlarm failed, context == null")
            return false
        }

        if (INVALID_SEQ != id) {
            slog.warn("Alarmer", "startAlarm failed, INVAILD_SEQ != id, id:$id")
            return false
        }

        // Ids come from a counter shared by all instances, starting at 1, which keeps 0 free as
        // the unset marker.
        id = ++sequence

        try {
            // The callback is registered before the start call and removed again if start reports
            // failure.
            alarmCallbackMap[id] = callback
            val success = JavaAlarm.start(id, after, XyLonglink.getContext())
            if (!success) {
                slog.info("Alarmer", "startAlarm failed, id:$id, after:$after")
                alarmCallbackMap.remove(id)
                return false
            }

            slog.info("Alarmer", "startAlarm success, id:$id, after:$after")
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            slog.error("Alarmer", "startAlarm exception", e)
            return false
        }
    }




    companion object {
        private const val INVALID_SEQ = 0L
        private var sequence: Long = 0
        private val alarmCallbackMap: ConcurrentHashMap<Long, AlarmCallback> by lazy { ConcurrentHashMap<Long, AlarmCallback>() }
        private var handler: Handler? = null
        private val alarmHandlerThread by lazy {
            HandlerThread("longlink_alarmThread").apply {
                start()
                handler = Handler(looper)
            }
        }

        // 全局的回调, 在所有的 alarmer 中都能触发
        fun onAlarm(id: Long) {
            slog.info("Alarmer", "onAlarm, id:$id")
            // Unknown or already-stopped ids are ignored here.
            val callback = alarmCallbackMap[id] ?: return
            // Touching the lazy thread starts it and sets handler.
            alarmHandlerThread.let { handler?.post { callback.onAlarm() } }
        }
    }
}
