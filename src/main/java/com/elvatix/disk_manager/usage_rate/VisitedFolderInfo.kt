/*
 * Tracks which folders were visited today and on each of the last seven days, in fields Gson can
 * serialize through @Expose. tryProcessObsoleteData runs its work at most once per day, gated by a
 * date string stored in XhsDiskManager.xhsDiskSp. When the day has changed, it files today's set
 * in the history map under that set's date and starts a new set. It then drops every history entry
 * outside the seven days before now.
 */
package com.elvatix.disk_manager.usage_rate

import android.util.Log
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.lorvodex.utils.XYUtilsCenter
import com.elvatix.disk_manager.XhsDiskManager
import com.elvatix.diskcache.utils.DiskCacheUtils
import java.util.Calendar

@Keep
class VisitedFolderInfo {

    /**
     * Keyed by date strings from DiskCacheUtils.dateFormat; after a trim it holds at most seven
     * entries, covering one to seven days ago.
     */
    @Expose
    @JvmField
    var visitedFolderSetForPriviousDays = HashMap<String, Set<String>>();

    @Expose
    @JvmField
    var todayDateStr : String = ""

    @Expose
    @JvmField
    var todayVisitedFolderSet = HashSet<String>()

    fun tryProcessObsoleteData() {
        val lastProcessDateStr = XhsDiskManager.xhsDiskSp.getString("key_last_process_date_str", "") ?: ""
        if (XYUtilsCenter.isDebug) {
            Log.d("XhsDiskManager", "2-VisitedFolderInfo.tryProcessObsoleteData, 1" +
                    ", todayVisitedFileNameSetMap.size = ${todayVisitedFolderSet.size}" +
                    ", lastProcessDateStr = $lastProcessDateStr" +
                    ", todayDateStr = $todayDateStr" +
                    ", DiskCacheUtils.todayDateStr = ${DiskCacheUtils.todayDateStr}")
        }
        // Once today's date has been stored, later calls on the same day return here and skip both
        // the rollover and the trim.
        if (lastProcessDateStr.isNotEmpty() && lastProcessDateStr == DiskCacheUtils.todayDateStr) {
            Log.i("XhsDiskManager", "2-VisitedFolderInfo.tryProcessObsoleteData, 2, " +
                    "lastProcessDateStr = $lastProcessDateStr, 今天已经处理过了过期数据，所以今天不需要再处理过期数据, return")
            return
        }

        if (DiskCacheUtils.todayDateStr != todayDateStr) {
            // 到了第二天，将前一天的集合转存到visitedFolderSetForPriviousDays里面去，便于以后进行判断。
            if (todayDateStr.isNotEmpty() && todayVisitedFolderSet.size > 0) {
                visitedFolderSetForPriviousDays[todayDateStr] = todayVisitedFolderSet
            }
            todayDateStr = DiskCacheUtils.todayDateStr
            // A new set is assigned instead of calling clear(), because the old set object is now
            // the value stored in the history map.
            todayVisitedFolderSet = HashSet<String>()
        }

        if (XYUtilsCenter.isDebug) {
            Log.d("XhsDiskManager", "2-VisitedFolderInfo.tryProcessObsoleteData, " +
                    "3, visitedFolderSetForPriviousDays = $visitedFolderSetForPriviousDays")
        }

        // 调试模式下按dayOffset偏移日期
        val c = Calendar.getInstance()
        if (XYUtilsCenter.isDebug) {
            c.add(Calendar.DAY_OF_YEAR, DiskCacheUtils.dayOffset)
        }

        // 只保留最近7天的数据。
        val newSet = HashMap<String, Set<String>>()
        // The loop runs exactly seven times. With today as day D it looks up D-1 through D-7, so
        // today's key and anything older than D-7 are left out.
        var idx = 1
        while (true) {
            c.add(Calendar.DAY_OF_YEAR, -1)
            val dateStr = DiskCacheUtils.dateFormat.format(c.time)
            if (XYUtilsCenter.isDebug) {
                Log.d("XhsDiskManager", "2-VisitedFolderInfo.tryProcessObsoleteData, 4, dateStr = $dateStr")
            }
            val set = visitedFolderSetForPriviousDays[dateStr]
            if (set != null) {
                newSet[dateStr] = set
            }
            if (idx == 7) {
                break
            }
            idx++
        }
        visitedFolderSetForPriviousDays = newSet
        if (XYUtilsCenter.isDebug) {
            Log.d("XhsDiskManager", "2-VisitedFolderInfo.tryProcessObsoleteData, 5" +
                    ", visitedFolderSetForPriviousDays = $visitedFolderSetForPriviousDays")
        }
        // 已经处理过今天的过期数据了，下次获取的时候就不用再进行处理了。
        XhsDiskManager.xhsDiskSp.edit().putString("key_last_process_date_str", DiskCacheUtils.todayDateStr).commit()
    }
}
