/*
 * Collects files from the upload directory into the request at launch, deleting invalid zips along
 * the way. A file is kept only if the timestamp in its name is earlier than XYSalvage.startTime.
 * Non-crash files are queued in listing order. Crash files are gathered by timestamp, the oldest
 * are deleted when there are too many, and the rest are queued oldest first, up to
 * maxCrashUploadCount. An empty result throws LaunchUploadFileEmptyException; otherwise a start
 * entry is recorded through trackChain.
 */
package com.lorvodex.xhs.xysalvage.internal

import android.text.TextUtils
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.AbsInterceptor
import com.lorvodex.xhs.xysalvage.Request
import com.lorvodex.xhs.xysalvage.XYSalvage
import com.lorvodex.xhs.xysalvage.error.LaunchUploadFileEmptyException
import com.lorvodex.xhs.xysalvage.isCrashLog
import com.lorvodex.xhs.xysalvage.isValidZipLog
import com.lorvodex.xhs.xysalvage.listener.ChainInfo
import java.io.File
import java.util.TreeMap

/**
 * 启动初始化拦截器
 */
internal class LaunchInterceptor : AbsInterceptor() {
    override fun uploadRequest(request: Request) {
        checkUploadFiles(request)
        if (request.uploadFiles.isEmpty()) {
            throw LaunchUploadFileEmptyException("${getInterceptorName()} uploadFiles is Empty")
        }
        XYSalvage.trackChain(ChainInfo(request.source.APMTag, "start", "", 0, 0, request.startTime))
    }

    private fun checkUploadFiles(request: Request) {
        val files = FileUtils.listFilesInDir(ZipLogInterceptor.getUploadDir())
        val config = XYSalvage.dependencies.serverConfig()
        XHSLog.debugAppLog(getInterceptorName(), "checkUploadFiles ServerConfig $config")
        //key = 文件名中的时间戳，按升序排序
        val crashMap = TreeMap<Long, File>()
        for (file in files) {
            if (!file.isValidZipLog()) { //尝试删除非法压缩包
                FileUtils.deleteFile(file)
                XHSLog.debugAppLog(getInterceptorName(), "checkUploadFiles delete Illegal file ${file.name}")
                continue
            }
            if (file.isCrashLog()) {
                // A crash file not older than startTime is neither counted, deleted nor queued.
                if (isFileOutdated(file)) {
                    val realName = file.name
                    // The timestamp is the text between the last underscore and ".zip", so
                    // "crash_123.zip" gives "123".
                    val time = realName.substring(realName.lastIndexOf("_") + 1, realName.length - ".zip".length)
                    if (TextUtils.isDigitsOnly(time)) {
                        // Files with the same timestamp share one key, so only the last one listed
                        // stays in the map.
                        crashMap[time.toLong()] = file
                    }
                }
                continue
            }
            if (isFileOutdated(file)) {
                request.uploadFiles.add(file)
            }
        }
        //检查crash file队列，若队列过长，删除旧的crash文件
        val maxCrashCount = config.maxCrashFileCount
        val crashFileSize = crashMap.size
        if (maxCrashCount > 0 && crashFileSize > maxCrashCount) {
            val startT = System.currentTimeMillis()
            XHSLog.debugAppLog(getInterceptorName(), "deleteCrashFile start At $startT ms,total crash size = $crashFileSize")
            // With the defaults and 90 crash files, 60 are over the limit, the deletion is capped
            // at 50, and 40 remain.
            var deleteCount = crashFileSize - maxCrashCount
            deleteCount = deleteCount.coerceAtMost(config.maxCrashDelCount)
            XHSLog.debugAppLog(getInterceptorName(), "deleteCrashFile crash file count = $crashFileSize, will delete $deleteCount files")
            while (deleteCount > 0) {
                var entry = crashMap.firstEntry()
                entry?.value?.delete()
                crashMap.remove(crashMap.firstKey())
                // After the removal, the logged name is that of the new oldest entry.
                entry = crashMap.firstEntry()
                XHSLog.debugAppLog(getInterceptorName(), "${entry?.value?.name} be deleted (${crashMap.size},${deleteCount})")
                deleteCount--
            }
            val endT = System.currentTimeMillis()
            XHSLog.debugAppLog(getInterceptorName(), "deleteCrashFile remain crash files(${crashMap.size}),cost ${endT - startT} ms")
        }
        //将文件加到待上传队列
        crashMap.entries.forEachIndexed { index, entry ->
            if (index >= config.maxCrashUploadCount) return
            request.uploadFiles.add(entry.value)
        }
    }

    /**
     * Parses the same name timestamp; a file older than the process start time counts as outdated
     * and qualifies for upload.
     */
    private fun isFileOutdated(file: File): Boolean {
        val realName = file.name
        val time = realName.substring(realName.lastIndexOf("_") + 1, realName.length - ".zip".length)
        return XYSalvage.startTime > time.toLong()
    }

    override fun getInterceptorName(): String {
        return "LaunchInterceptor"
    }
}
