/*
 * Gives the async canary code one shared Handler on LightKits.looper for delayed work, plus two
 * log helpers that write only while XYUtilsCenter.logEnabled is set. Log lines are tagged "Async-"
 * plus the caller's simple class name. Each method first asks PatchProxy to take over the call,
 * and returns early when it does.
 */
package com.lorvodex.utils.async.analysis.canary

import android.os.Handler
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.utils.LightKits
import com.lorvodex.utils.async.utils.logi

class CanaryHelper {

    companion object {
        @JvmField
        val instance = CanaryHelper()

        /**
         * Created once with the companion object, so every postDelayed call queues onto the same
         * looper.
         */
        @JvmField
        val handler = Handler(LightKits.looper)

        @JvmStatic
        fun postDelayed(runnable: Runnable, delayMillis: Long): Boolean {
            val result = PatchProxy.proxy2Para(runnable, delayMillis, null, CanaryHelper::class.java, 34135)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // Returns Handler.postDelayed's own result, which is false when the runnable could not
            // be queued, for example because the looper is quitting.
            return handler.postDelayed(runnable, delayMillis)
        }

        @JvmStatic
        fun logInfo(clazz: Class<*>, info: String) {
            if (PatchProxy.proxyVoid2Para(clazz, info, null, CanaryHelper::class.java, 34137)) {
                return
            }
            if(XYUtilsCenter.logEnabled) {
                clazz.logi(info, "Async-" + clazz.simpleName)
            }
        }

        @JvmStatic
        fun logThrowable(clazz: Class<*>, throwable: Throwable) {
            if (PatchProxy.proxyVoid2Para(clazz, throwable, null, CanaryHelper::class.java, 34139)) {
                return
            }
            if(XYUtilsCenter.logEnabled) {
                // Only the formatted stack frames are logged; the throwable's message and cause
                // are not passed on.
                clazz.logi(ThreadWatcher.formatStackTrace(throwable.stackTrace), "Async-" + clazz.simpleName)
            }
        }

    }

}
