/*
 * Checks a plugin's files at two points, after download and after install, and turns each outcome
 * into a runtime event on the PetalPluginStatusUnit. The download check compares the downloaded
 * file's MD5 with the plugin's recorded MD5. The install checks need the APK, the mark file and
 * native libs; the strict variant also matches the APK's length and MD5. The download check and
 * the basic install check report through the two on...Result methods, which log, dispatch a
 * succeed or failed event, clean up on failure and send a key report with the elapsed time.
 * Success calls runAutoFlow to move the plugin on.
 */
package com.lorvodex.petal.pluginmanager.validate

import androidx.annotation.WorkerThread
import com.lorvodex.petal.core.common.FileUtil
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PetalPath
import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.exc.PetalErrType
import com.lorvodex.petal.core.common.exc.PetalException
import com.lorvodex.petal.core.common.exc.PetalLaunchException
import com.lorvodex.petal.pluginmanager.haveNativeLibs
import com.lorvodex.petal.pluginmanager.cleaner.PetalCleaner
import com.lorvodex.petal.pluginmanager.detector.PetalPluginStatusUnit
import com.lorvodex.petal.pluginmanager.extension.readText
import com.lorvodex.petal.pluginmanager.launcher.PetalLaunchManager
import java.io.File

internal object PetalValidator {

    /**
     * 资源下载完成，校验md5是否符合
     */
    fun validateDownloadFile(pluginStatusUnit: PetalPluginStatusUnit) = pluginStatusUnit.run {
        val plugin = record.pluginInfo
        // Taken before hashing, so the reported costTime includes the MD5 calculation.
        val startTime = System.currentTimeMillis()


        val dloadFile = PetalPath.findPluginFile(record.pluginInfo)
        if (dloadFile.exists()) {
            val md5 = FileUtil.calculateMd5(dloadFile)
            val serverMd5 = plugin.pluginMd5
            // The comparison ignores case, so an uppercase hex digest still matches a lowercase
            // one.
            val eqInsr = md5.equals(serverMd5, true)
            if (!eqInsr) {
                // Adds existence, length, readability and isFile to the message, to show why the
                // digest differed.
                val errMsg = "apk file md5 is not equal to server data,md5:$md5, serverMd5:$serverMd5,dldFile:" +
                        "$dloadFile,ex?:${dloadFile.exists()},length:${dloadFile.length()},cr?:${dloadFile.canRead()},isFile?:${dloadFile.isFile}"
                onValidateDownloadFileResult(this, false, startTime, errMsg)

            } else {
                onValidateDownloadFileResult(this, true, startTime, null)
            }
        } else {
            // A missing file takes the same failure path as a digest mismatch, including cleanup
            // of the temporary download.
            val errMsg = "apk file doesn't exist! ${dloadFile.absolutePath}"
            onValidateDownloadFileResult(this, false, startTime, errMsg)
        }
    }

    /**
     * Only checks that the files are present. Size and hash are checked only in
     * validateInstallStrict.
     */
    @WorkerThread
    fun validateInstallFiles(pluginStatusUnit: PetalPluginStatusUnit) = pluginStatusUnit.run {
        val plugin = record.pluginInfo
        val startTime = System.currentTimeMillis()
        val apkFile = File(PetalPath.pluginApkFilePath(plugin))
        val markFile = PetalPath.markFile(plugin)
        val apkExists = apkFile.exists()
        val markFileExist = markFile.exists()
        val soExists = haveNativeLibs(plugin)
        if (apkExists && markFileExist && soExists) {
            // Removes write permission from the validated APK before the flow advances.
            apkFile.setWritable(false)
            onInstallValidateResult(this, true, startTime, null, null)
        } else {
            // Records each of the three flags, so the log shows which check failed.
            val errMsg = "${record.pluginInfo.pluginName} apk file or native libs not exist! apkEx:$apkExists,markEx:$markFileExist,soValid:$soExists"
            onInstallValidateResult(this, false, startTime, errMsg, null)
        }
    }

    /**
     *   apk和marker须同时存在，并校验文件的长度和md5，不通过则删除插件，重新下载
     */
    fun validateInstallStrict(pluginStatusUnit: PetalPluginStatusUnit) = pluginStatusUnit.run {
        val plugin = record.pluginInfo
        val apkFile = File(PetalPath.pluginApkFilePath(plugin))
        val markFile = PetalPath.markFile(plugin)
        // The && chain short-circuits, so MD5 is computed only when the file exists and its length
        // equals pluginSize. Unlike the download check, this MD5 comparison is case-sensitive.
        val fileValid = apkFile.exists()
                && (apkFile.length() == plugin.pluginSize.toLong())
                && (FileUtil.calculateMd5(apkFile) == plugin.pluginMd5)
        val validateOk = fileValid && markFile.exists() && haveNativeLibs(plugin)
        if (validateOk) {//检测通过，说明在安装过程中安装成功了
            apkFile.setWritable(false)
            // This path calls neither on...Result method, so no key report or launch-manager
            // notification is sent.
            dispatchEvent(PluginRuntimeEvent.install_validate_succeed)
            runAutoFlow()
        } else {
            // The message always shows the length pair, even when the failure came from the MD5,
            // the mark file or native libs.
            val errMsg = "${plugin.pluginName} apk file or native libs not valid! ${apkFile.length()} != ${plugin.pluginSize}"
            PetalLog.log {
                level(PetalLogTag.PetalLogLevel.PETAL_ERROR)
                msg(errMsg)
            }
            // Deleting the APK and the mark, then dispatching start_download, sends the plugin
            // back to download on the next runAutoFlow.
            apkFile.delete()
            markFile.delete()
            dispatchEvent(PluginRuntimeEvent.start_download)
            runAutoFlow()
        }

    }

    /**
     * apk下载文件校验结果
     */
    fun onValidateDownloadFileResult(pluginStatusUnit: PetalPluginStatusUnit, result: Boolean, statTime: Long, errorMsg: String?) {
        val costTime = System.currentTimeMillis() - statTime//耗时
        val plugin = pluginStatusUnit.record.pluginInfo
        if (result) {
            PetalLog.log {
                level(PetalLogTag.PetalLogLevel.PETAL_INFO)
                mainTag(PetalLogTag.PetalLogMainTag.API)
                subTag("validateDownload")
                msg("apk download file validate succeed!")
            }
            pluginStatusUnit.dispatchEvent(PluginRuntimeEvent.download_validate_succeed)
            pluginStatusUnit.runAutoFlow() //执行下一个流程
        } else {//校验失败，删除下载的文件
            // A null errorMsg falls back to the plugin name followed by "verify fail!".
            PetalLaunchManager.notifyValidateFailed(plugin, errorMsg, PetalException(errorMsg
                    ?: "${pluginStatusUnit.record.pluginName}verify fail!", PetalErrType.verifyType, null))
            PetalLog.log {
                level(PetalLogTag.PetalLogLevel.PETAL_ERROR)
                mainTag(PetalLogTag.PetalLogMainTag.API)
                subTag("validateDownload")
                msg(errorMsg ?: "")
            }
            // Clearing the temporary file makes the next attempt download from scratch.
            PetalCleaner.cleanDownloadTmpFile(plugin)//清除临时下载的失败文件
            pluginStatusUnit.dispatchEvent(PluginRuntimeEvent.download_validate_failed, errorMsg = errorMsg)
            // The failure branch syncs status instead of calling runAutoFlow, so the flow does not
            // advance here.
            pluginStatusUnit.syncStatus()
        }
        // Step 0 marks download verification; onInstallValidateResult reports step 3.
        PetalLog.keyReport(PetalLogTag.PetalKeyReportTag.VERIFY_FINISHED) {
            onPluginInstallStep(0, pluginStatusUnit.record.pluginName, pluginStatusUnit.record.pluginVersionCode,
                    pluginStatusUnit.record.pluginInfo.pluginSize, costTime, result, errorMsg, null)

        }
    }

    /**
     * 资源安装完成，校验完整性
     */
    fun onInstallValidateResult(pluginStatusUnit: PetalPluginStatusUnit, result: Boolean, startTime: Long, errorMsg: String?, e: Throwable?) {
        val costTime = System.currentTimeMillis() - startTime
        val plugin = pluginStatusUnit.record.pluginInfo
        if (result) {
            PetalLog.log {
                level(PetalLogTag.PetalLogLevel.PETAL_INFO)
                mainTag(PetalLogTag.PetalLogMainTag.API)
                subTag("validateInstall")
                msg("plugin: ${plugin.pluginName} install validate pass!")
            }
            pluginStatusUnit.dispatchEvent(PluginRuntimeEvent.install_validate_succeed)
            pluginStatusUnit.runAutoFlow()
        } else {//环境校验失败，清除文件
            // Both callers in this object pass a null throwable, so a PetalLaunchException naming
            // the plugin is built here.
            val loadex = e
                    ?: PetalLaunchException("${pluginStatusUnit.record.pluginName}安装校验失败！")
            // Tells the launch manager the load failed, passing errorMsg and the exception.
            PetalLaunchManager.notifyLoaded(plugin, false, errorMsg, loadex)
            pluginStatusUnit.dispatchEvent(PluginRuntimeEvent.install_validate_failed, errorMsg = "plugin install validate failed! errorMsg: $errorMsg")
            PetalLog.log {
                level(PetalLogTag.PetalLogLevel.PETAL_ERROR)
                mainTag(PetalLogTag.PetalLogMainTag.INSTALLER)
                subTag("validateInstall")
                msg(errorMsg ?: "")
            }
            // Deletes the whole plugin directory, not just the APK and mark as the strict check
            // does.
            FileUtil.deleteFile(PetalPath.pluginDir(plugin), false)
        }
        PetalLog.keyReport(PetalLogTag.PetalKeyReportTag.PRE_LOAD_VERIFY_FINISHED) {
            // Unlike the download report, this one passes the throwable e through.
            onPluginInstallStep(3, pluginStatusUnit.record.pluginName, pluginStatusUnit.record.pluginVersionCode, pluginStatusUnit.record.pluginInfo.pluginSize, costTime, result, errorMsg, e)
        }
    }

}
