/*
 * Holds the pre-connection experiment settings as nullable fields with defaults and turns them
 * into a JSONObject keyed by the companion's string constants. Each non-null field becomes one
 * entry under its matching key, and a null field is left out entirely, so a reader of the JSON
 * finds the key missing rather than set to null.
 */
package com.lorvodex.skynet.entities

import org.json.JSONObject

data class PreConnExperimentalOptions(
    val kPreconEnable: Boolean? = false,//预连接开关
    val kNeedWaitForPreConn: Boolean? = false,//预连接是否在冷启动优化实验中使用
    val kPreWhenNetChanged: Boolean? = false,//网络状态恢复或切换（非无网和wifi）时预连接
    val kPreTimingTask: Boolean? = false,//轮询的定时任务预连接
    val kPreTimingTaskSeconds: Int? = 120,//定时任务设置的时间间隔，单位秒
    val kPreUrlsWithNum: String? = ""//	最高预连接总数及尝试建立的指定链接

){
    companion object {
        /**
         * 预连接开关
         */
        const val PreconEnable: String = "enable"

        /**
         * 否在冷启动优化实验中使用
         */
        const val NeedWaitForPreConn: String = "need_wait_for_pre_conn"

        /**
         * 网络状态恢复或切换（非无网和wifi）时预连接
         */
        const val PreWhenNetChanged: String = "pre_when_net_changed"

        /**
         * 轮询的定时任务预连接
         */
        const val PreTimingTaskEnable: String = "pre_timing_task"
        /**
         * 定时任务设置的时间间隔，单位秒
         */
        const val PreTimingTaskSeconds: String = "pre_timing_task_seconds"
        /**
         * 最高预连接总数及尝试建立的指定链接
         */
        const val PreUrlsWithNum: String = "pre_urls_with_num"
    }

    /**
     * Builds a new JSONObject on each call and keeps each field's type (Boolean, Int or String),
     * so an instance built with all defaults yields six entries, with pre_timing_task_seconds set
     * to 120.
     */
    fun converToJsonObject(): JSONObject {
        val jo = JSONObject()
        if (kPreconEnable != null) {
            jo.put(PreConnExperimentalOptions.PreconEnable, kPreconEnable)
        }

        if (kNeedWaitForPreConn != null) {
            jo.put(PreConnExperimentalOptions.NeedWaitForPreConn, kNeedWaitForPreConn)
        }

        if (kPreWhenNetChanged != null) {
            jo.put(PreConnExperimentalOptions.PreWhenNetChanged, kPreWhenNetChanged)
        }

        if (kPreTimingTask != null) {
            jo.put(PreConnExperimentalOptions.PreTimingTaskEnable, kPreTimingTask)
        }

        if (kPreTimingTaskSeconds != null) {
            jo.put(PreConnExperimentalOptions.PreTimingTaskSeconds, kPreTimingTaskSeconds)
        }

        if (kPreUrlsWithNum != null) {
            jo.put(PreConnExperimentalOptions.PreUrlsWithNum, kPreUrlsWithNum)
        }

        return jo
    }
}
