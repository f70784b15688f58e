/*
 * Tracks how each activity instance was last resumed. recordResume classifies every resume against
 * the previously resumed activity, removeActivity drops an entry on destroy, and getResumeType
 * reports the stored type only while trackingEnabled is true.
 */
package com.lorvodex.tracker.util

import android.app.Activity

/**
 * activity恢复类型追踪工具，通过ActivityResumeType.value标记恢复方式
 * 1为默认
 * 2为返回
 * 3为切换前台
 */
object TrackActivityUtil {
    var trackingEnabled = false
        private set

    private val resumeTypes = mutableMapOf<String, ActivityResumeType>()

    private var lastActivityName: String? = null

    // 每次 Activity resume 都调用recordResume记录
    fun recordResume(activity: Activity) {
        val key = getActivityKey(activity)
        if (resumeTypes.containsKey(key)) {
            // Activity被再次resume，判断是前台还是返回
            if (lastActivityName == key) {
                resumeTypes[key] = ActivityResumeType.FOREGROUND
            } else {
                resumeTypes[key] = ActivityResumeType.BACK
            }
        } else {
            // 首次resume，为默认
            resumeTypes[key] = ActivityResumeType.DEFAULT
        }
        // Set only after classification; setting it first would make every repeat resume match and
        // read as FOREGROUND.
        lastActivityName = key
    }

    fun getResumeType(activity: Activity): ActivityResumeType {
        if (!trackingEnabled) {
            return ActivityResumeType.UNKNOWN
        }
        val key = getActivityKey(activity)
        // 若无记录，返回UNKNOWN
        return resumeTypes[key] ?: ActivityResumeType.UNKNOWN
    }

    /**
     * 以Activity的toString作为记录key
     * @param activity 需要记录的Activity目标
     */
    fun getActivityKey(activity: Activity): String {
        return activity.toString()
    }

    // Activity销毁时移除记录
    fun removeActivity(activity: Activity) {
        resumeTypes.remove(getActivityKey(activity))
    }
}
