/*
 * Adds logging, key reports and a one-time gray update upload on top of the default split install
 * reporter, and each override calls super first. Success and failure both emit an INSTALL_FINISHED
 * key report, which differ only in the success flag and the error details.
 */
package com.lorvodex.petal.pluginmanager.log.petal

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.SplitLog
import com.lorvodex.petal.core.common.base.PluginUpdateInfoUploadListener
import com.lorvodex.petal.core.report.DefaultSplitInstallReporter
import com.lorvodex.petal.core.report.SplitBriefInfo
import com.lorvodex.petal.core.report.SplitInstallError
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache
import com.lorvodex.petal.pluginmanager.entity.PluginUpdateRequestBody
import com.lorvodex.petal.pluginmanager.external.PetalRuntime
import com.lorvodex.petal.pluginmanager.isGrayIdEnabled
import com.lorvodex.petal.pluginmanager.recordGrayId

class BuiltInPetalInstallReporter protected constructor() : DefaultSplitInstallReporter(null) {

    override fun onStartInstallOK(installOKSplit: SplitBriefInfo, cost: Long) {
        super.onStartInstallOK(installOKSplit, cost)
        // installFlag picks the message: 1 logs a first install and 2 an earlier one. Any other
        // value logs nothing, but the steps below still run.
        when (installOKSplit.installFlag) {
            1 -> {
                SplitLog.log(
                    PetalLogTag.PetalLogMainTag.API, "BuiltInPetalInstallReporter",
                    String.format("Split %s is installed firstly, you can delivery this result", installOKSplit.splitName)
                )
            }
            2 -> {
                SplitLog.log(
                    PetalLogTag.PetalLogMainTag.API, "BuiltInPetalInstallReporter",
                    String.format("Split %s has been installed, don't need delivery this result", installOKSplit.splitName)
                )
            }
        }
        // Stage 1 marks the install step, while the load reporter passes 2. Success is true, and
        // no message or error is attached.
        PetalLog.keyReport(PetalLogTag.PetalKeyReportTag.INSTALL_FINISHED) {
            onPluginInstallStep(
                1, installOKSplit.splitName,
                installOKSplit.version.toInt(), installOKSplit.splitSize, cost, true, null, null
            )
        }

        // Looks the plugin up by name and version, and a null result skips the gray upload.
        PetalRuntimeCache.getPluginInfo(installOKSplit.splitName, installOKSplit.version.toInt())?.let {
            // Upload the gray update result once per task id
            if (it.isUpdate && it.grayTaskId >= 0 && !isGrayIdEnabled(it.grayTaskId)) {
                // The id is recorded before the upload, so later installs with the same task id
                // fail the check above. A negative id never reaches here.
                recordGrayId(it.grayTaskId)
                // The safe calls mean that a missing biz interface skips the upload without an
                // error.
                PetalRuntime.bizInterface?.bizCallInterface?.uploadUpdateInfo(
                    PluginUpdateRequestBody(it.grayTaskId),
                    object : PluginUpdateInfoUploadListener {

                    }
                )
            }
        }
    }

    /**
     * installOKSplit holds the split's brief info even on failure, and its name and version feed
     * both the log line and the report.
     */
    override fun onStartInstallFailed(installOKSplit: SplitBriefInfo, installErrorSplit: SplitInstallError, cost: Long) {
        super.onStartInstallFailed(installOKSplit, installErrorSplit, cost)
        PetalLog.log {
            setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
            setMainTag(PetalLogTag.PetalLogMainTag.INSTALLER)
            setTag("petalInstaller")
            setMessage("插件 ${installOKSplit.splitName}:${installOKSplit.version} 安装失败,errorCode:${installErrorSplit.errorCode}")
            setError(installErrorSplit.cause)
        }

        // This is the same stage 1 report as on success, but with success false, the error code in
        // the message and the cause attached.
        PetalLog.keyReport(PetalLogTag.PetalKeyReportTag.INSTALL_FINISHED) {
            onPluginInstallStep(
                1,
                installOKSplit.splitName,
                installOKSplit.version.toInt(),
                installOKSplit.splitSize,
                cost,
                false,
                "Install error with errorCode: ${installErrorSplit.errorCode}",
                installErrorSplit.cause
            )
        }
    }
}
