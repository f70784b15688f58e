/*
 * Keeps a running count per day in Store, keyed by the date formatted as yyyyMMdd in the default
 * locale and time zone. addConfiguredCount adds the configured countTencent to today's entry
 * through addDailyCount. addDailyCount reads the stored count, adds delta, logs the old and new
 * values, then writes the sum back.
 */
package com.lorvodex.lbs.dispatcher

import com.lorvodex.lbs.utils.LBSLog
import com.lorvodex.robust.PatchProxy
import java.text.SimpleDateFormat
import java.util.Locale

object Counter {
    private val dateFormatter = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    fun addConfiguredCount() {
        if (PatchProxy.proxyVoid0Para(this, Counter::class.java, 49328)) {
            return
        }

        addDailyCount(Dispatcher.config.countTencent)
    }

    fun addDailyCount(delta: Int) {
        if (PatchProxy.proxyVoid1Para(delta, this, Counter::class.java, 49330)) {
            return
        }
        // enableCountReport defaults to false, so nothing is stored unless the config turns it on.
        if (!Dispatcher.config.enableCountReport)
            return

        val date = getToday()

        val oldCount = Store.getCountForDate(date)
        val newCount = oldCount + delta

        LBSLog.logInfo("LocationDispatch", "DailyCountUpdate", extras = mapOf(
                "date" to date,
                "delta" to delta,
                "newCount" to newCount,
                "oldCount" to oldCount,
        ))
        Store.setCountForDate(date, newCount)
    }

    fun getToday(): String {
        val patchProxyResult = PatchProxy.proxy0Para(this, Counter::class.java, 49333)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }

        return dateFormatter.format(System.currentTimeMillis())
    }

    fun formatDateBefore(delta: Int): String {
        val patchProxyResult = PatchProxy.proxy1Para(delta, this, Counter::class.java, 49335)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }

        // Steps back delta days of 86400000 ms each from now, so 1 gives yesterday's key and 0
        // gives today's. The Long literal makes the product a Long, so large deltas do not
        // overflow Int.
        return dateFormatter.format(System.currentTimeMillis() - delta * 86400000L);
    }
}
