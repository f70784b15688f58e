/*
 * Pairs the set of folder paths visited on one day with that day's date string.
 */
package com.elvatix.disk_manager.low_disk

import androidx.annotation.Keep
import com.lorvodex.thread_lib.data_structure.ConcurrentHashSet

@Keep
class TodayVisitedFolderInfo {

    //当天访问过的目录集合
    var todayVisitedFolderSet: ConcurrentHashSet<String> = ConcurrentHashSet()

    //当天日期字符串
    var todayDateStr: String = ""


}
