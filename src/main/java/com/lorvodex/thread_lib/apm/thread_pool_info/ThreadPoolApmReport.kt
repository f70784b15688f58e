/*
 * Moves thread-pool APM snapshots between the live pools, ThreadLibSp storage under
 * "thread_pool_apm_info" and LightExecutor.callback. updateThreadPoolApmInfo stores current
 * snapshots as JSON; reportSavedThreadPoolApmInfo later loads them, reports them with false and
 * clears the key; reportLiveThreadPoolApmInfo reports current snapshots with true. Every method
 * lets PatchProxy take over first and skips its own body when it does.
 */
package com.lorvodex.thread_lib.apm.thread_pool_info

import com.google.gson.reflect.TypeToken
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.thread_lib.utils.ThreadLibSp
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor

/**
 * Desc: 线程 apm 信息上报
 */
object ThreadPoolApmReport {
    fun updateThreadPoolApmInfo() {
        if (PatchProxy.proxyVoid0Para(this, ThreadPoolApmReport::class.java, 32034)) {
            return
        } else if (XYThreadHelper.getLifecycleTime() >= if (XYUtilsCenter.isForeground) 0 else 600) {
            // A null result stores the literal "null", which Gson parses back as null on load, so
            // nothing is reported.
            val jsonInfo = XYThreadHelper.getApmInfosForAllPools()?.let {
                val listType = object : TypeToken<List<ThreadPoolApmInfo>>() {}.type
                GsonUtils.gson.toJson(it, listType)
            } ?: let{"null"}
            ThreadLibSp.putString("thread_pool_apm_info", jsonInfo)
        }
    }

    @TryCatchReviewed
    fun loadSavedThreadPoolApmInfo(): List<ThreadPoolApmInfo>? {
        val result = PatchProxy.proxy0Para(this, ThreadPoolApmReport::class.java, 32032)
        if (result.isSupported) {
            return result.result as List<ThreadPoolApmInfo>?
        } else {
            // Both the "" default and the value written by clearSavedThreadPoolApmInfo yield null
            // without parsing; malformed JSON is logged and also becomes null.
            val oldInfo = ThreadLibSp.getString("thread_pool_apm_info", "")
            return oldInfo?.takeIf { it.isNotEmpty() }?.let {
                try {
                    GsonUtils.gson.fromJson<List<ThreadPoolApmInfo>>(
                        it,
                        object : TypeToken<List<ThreadPoolApmInfo>>() {}.type
                    )
                } catch (e: Throwable) {
                    XhsThreadLog.logErrorWithCause("Failed to load saved thread pool APM info", e)
                    null
                }
            }
        }
    }

    fun clearSavedThreadPoolApmInfo() {
        if (!PatchProxy.proxyVoid0Para(this, ThreadPoolApmReport::class.java, 32033)) {
            // This writes an empty string instead of removing the key; loading treats it as no
            // data.
            ThreadLibSp.putString("thread_pool_apm_info", "")
        }
    }

    fun reportLiveThreadPoolApmInfo() {
        if (PatchProxy.proxyVoid0Para(this, ThreadPoolApmReport::class.java, 32035)) {
            return
        } else {
            XYThreadHelper.getApmInfosForAllPools().forEach { LightExecutor.callback.reportThreadPoolApmInfo(it, true) }
        }
    }

    fun reportSavedThreadPoolApmInfo() {
        if (PatchProxy.proxyVoid0Para(this, ThreadPoolApmReport::class.java, 32036)) {
            return
        } else {
            // Clearing after the reports means a saved batch is reported once, and if a report
            // throws, the batch stays stored for the next call.
            loadSavedThreadPoolApmInfo()?.takeIf { it.isNotEmpty() }?.apply {
                if (XYUtilsCenter.isForeground) {
                    XhsThreadLog.logDebug("reportSavedThreadPoolApmInfo, savedThreadPoolApmInfoList.size = $size")
                }
                forEach { LightExecutor.callback.reportThreadPoolApmInfo(it, false) }
                clearSavedThreadPoolApmInfo()
            }
        }
    }
}
