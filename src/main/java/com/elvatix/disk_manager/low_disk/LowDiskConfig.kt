/*
 * Holds the thresholds, intervals, report ratio and folder list for low-disk cleaning. isValid
 * accepts them only with a non-empty folder set, a disk threshold of at least 500 MB, a positive
 * monitoring period and a non-negative ratio.
 */
package com.elvatix.disk_manager.low_disk

import androidx.annotation.Keep
import com.lorvodex.utils.XYUtilsCenter

@Keep
class LowDiskConfig {

    var today_diff: Int = 0

    //最小清理间隔，单位：小时
    var min_clean_interval_in_hour: Int = 24

    //低磁盘阈值，单位为 M
    var low_disk_threshhold_in_m: Int = 1000


    var fresco_main_cache_threshhold_in_m: Int = 100

    var fresco_small_cache_threshhold_in_m: Int = 5

    var rescache_threshhold_in_m: Int = 80

    //apm上报程度，[0 - 10000]，默认全量上报
    var report_ratio: Int = 10000

    //监控天数，[1 - xxx], 默认7天
    var maxMonitorDays : Int = 7

    //低磁盘时清理目录的路径集合
    var low_disk_clean_folderpath_set: MutableSet<String> = mutableSetOf()


    fun isValid(): Boolean{
        if (XYUtilsCenter.isDebug){
            return report_ratio >= 0
                    && maxMonitorDays > 0
                    && low_disk_clean_folderpath_set.isNotEmpty()
                    && low_disk_threshhold_in_m >= 500
        }else{
            // Only release builds also require a positive clean interval, while debug builds
            // accept zero or negative intervals.
            return report_ratio >= 0
                    && maxMonitorDays > 0
                    && low_disk_clean_folderpath_set.isNotEmpty()
                    && low_disk_threshhold_in_m >= 500
                    && min_clean_interval_in_hour > 0
        }
    }

}
