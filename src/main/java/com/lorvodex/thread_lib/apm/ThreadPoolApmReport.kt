/*
 * Moves thread-pool APM data between a JSON string stored in ThreadLibSp under
 * "thread_pool_apm_info" and the reporting callback. When reporting is enabled, saved entries are
 * read, each is sent through LightExecutor.callback, and the key is emptied. Otherwise the
 * helper's current list is saved once its message count reaches the threshold.
 */
package com.lorvodex.thread_lib.apm

import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.thread_lib.utils.ThreadLibSp
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.utils.async.LightExecutor

object ThreadPoolApmReport {

    /**
     * 加载缓存到本地的线程池Apm数据
     */
    fun loadSavedThreadPoolApmInfo(): List<ThreadPoolApmInfo>? {

        val savedDataJson = ThreadLibSp.getString("thread_pool_apm_info", "")
        // An empty string is what clearSavedInfo writes, so a cleared or never-written key yields
        // null without parsing.
        if (savedDataJson.isNullOrEmpty()) return null

        // Parse failures are printed and mapped to null, so corrupt data behaves like an empty
        // cache.
        return try {
            GsonUtils.gson.fromJson<List<ThreadPoolApmInfo>>(
                savedDataJson,
                object : TypeToken<List<ThreadPoolApmInfo>>() {}.type
            )
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    /**
     * 可上报时上报并清空本地缓存的线程池信息，否则在数量达到阈值时缓存当前的线程池信息
     */
    fun reportOrUpdateThreadPoolApmInfo() {
        if (ThreadApmReport.isReportEnabled()) {
            val threadPoolApmInfoList = loadSavedThreadPoolApmInfo()
            if (threadPoolApmInfoList.isNullOrEmpty()) return
            for (poolInfo in threadPoolApmInfoList){
                LightExecutor.callback.reportThreadPoolApmInfo(poolInfo)
            }
            // Clearing comes after the loop, so a later call finds nothing and does not resend
            // these entries.
            clearSavedInfo()
        } else {
            val messageCount = XYThreadHelper.messageCount
            // Below 500 messages nothing is written, and any list saved earlier stays in place.
            if (messageCount < 500) return
            val threadPoolApmInfoList = XYThreadHelper.threadPoolApmInfoList
            ThreadLibSp.putString(
                "thread_pool_apm_info",
                if (threadPoolApmInfoList == null) "null" else GsonUtils.gson.toJson(
                    threadPoolApmInfoList,
                    object : TypeToken<List<ThreadPoolApmInfo>>() {}.type
                )
            )
        }
    }

    /**
     * 清空当前的ThreadPoolApmInfo数据
     */
    fun clearSavedInfo() {
        ThreadLibSp.putString("thread_pool_apm_info", "")
    }
}
