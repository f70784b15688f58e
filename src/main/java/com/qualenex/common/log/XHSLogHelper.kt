/*
 * Configures the XHSLog library at application start. It prints to the console only in debug
 * builds and writes log files only from the main process.
 */
package com.qualenex.common.log

import android.app.Application
import android.text.TextUtils
import com.qualenex.build_config.BuildConfigUtils
import com.lorvodex.xhs.log.LogLevel
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xylog.XyLogUtils

object XHSLogHelper {

    private const val TAG = "XHSLogHelper"

    fun initLog(app: Application) {
        val processName = XyLogUtils.getProcessName()
        // 仅主进程写入日志文件
        val logToFile = (TextUtils.isEmpty(processName) || processName == "com.qualenex.diandian")
        XHSLog.init(
            XHSLog.Builder.create(app)
                .setEnabled(true)
                .setMaxFileCount(5)
                .setMaxFileSize((1024 * 1024).toLong())
                .setFileLogEnabled(false)
                .setPrintToConsole(BuildConfigUtils.isDebug)
                .setLogToFile(logToFile)
                .setExpireDays(-1)
                .setLogLevel(LogLevel.DEBUG)
                .setUploadEnabled(true)
                .setMaxStackDepth(1)
        )
        // Logged after init, so this first entry already goes through the configured logger.
        XHSLog.debugAppLog(TAG, "initLog")
    }
}
