/*
 * Decides whether enough time has passed since the last task-info save. The threshold is 50,000 ms
 * in the foreground and 86,400,000 ms otherwise.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.lorvodex.thread_lib.utils.ThreadLibSp
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter

/**
 * 距离上次存储时长足够
 */
private object IntervalLongEnoughChecker : () -> Boolean {

    override fun invoke(): Boolean {
        // A missing key defaults to 0, so the interval becomes the full current time and the check
        // passes. In the foreground, a save 30 s ago gives 30,000 < 50,000, so the result is
        // false.
        val lastTimestamp = ThreadLibSp.getLong("key_last_save_task_exe_info_timestamp", 0L)
        val currentTimestamp = System.currentTimeMillis()
        val interval = currentTimestamp - lastTimestamp
        if (XYUtilsCenter.isForeground) {
            XhsThreadLog.logDebug("isIntervalLongEnough, interval = $interval ms")
        }
        /**
         * isForeground为true：距离上次保存时间50秒
         * 否则：距离上次保存时间24小时
         */
        return interval >= if (XYUtilsCenter.isForeground) 50 * 1000 else 24 * 60 * 60 * 1000
    }
}
