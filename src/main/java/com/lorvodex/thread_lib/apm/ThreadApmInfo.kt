/*
 * Holds counters describing a thread pool's size, activity, queue and rejections, plus a text flag
 * and an enabled switch, and prints itself as JSON.
 */
package com.lorvodex.thread_lib.apm

import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.utils.GsonUtils

 class ThreadApmInfo {
     var corePoolSize: Int = 0
     var maximumPoolSize: Int = 0
     var activeCount: Int = 0
     var queueCapacity: Int = 0
     var completedCount: Int = 0
     var rejectedCount: Int = 0
     var poolSize: Int = 0

     var taskCount: Int = 0
     var flagText: String = "false"
    var enabled: Boolean = false
        set(value) {
            field = value
        }

    override fun toString(): String {
        // Serialised through com.lorvodex.thread_lib.utils.GsonUtils.
        return GsonUtils.gson.toJson(this, object : TypeToken<ThreadApmInfo>() {}.type)
    }
}
