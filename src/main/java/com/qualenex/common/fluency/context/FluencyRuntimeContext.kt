/*
 * Holds process-wide facts for fluency reporting: the bound Application, the process name, and a
 * foreground flag that callers set from outside. bind must run first, because until then the
 * device level reads "UNKNOWN".
 */
package com.qualenex.common.fluency.context

import android.app.Application
import com.lorvodex.xhs.xylog.XyLogUtils

object FluencyRuntimeContext {

    @Volatile
    var application: Application? = null
        private set

    @Volatile
    private var foregroundFlag: Boolean = false

    @Volatile
    var processName: String = "-"
        private set

    fun bind(app: Application) {
        application = app
        processName = try {
            // An empty or failing process-name lookup falls back to "-".
            XyLogUtils.getProcessName().ifEmpty { "-" }
        } catch (t: Throwable) { "-" }
    }

    val isForeground: Boolean get() = foregroundFlag

    fun deviceLevelName(): String {
        val app = application ?: return "UNKNOWN"
        return DeviceLevelUtil.name(app)
    }

    fun setForeground(v: Boolean) {
        foregroundFlag = v
    }
}
