/*
 * Packs the single file named by request.filePath into a zip in the shared upload directory and
 * appends that archive to request.uploadFiles for the interceptors that follow.
 */
package com.lorvodex.xhs.xysalvage.internal

import com.lorvodex.utils.core.FileUtils
import com.lorvodex.xhs.xysalvage.AbsInterceptor
import com.lorvodex.xhs.xysalvage.Request
import java.io.File

class ZipFileInterceptor : AbsInterceptor() {
    override fun getInterceptorName(): String = "ZipFileInterceptor"

    override fun uploadRequest(request: Request) {
        requireNotNull(request.filePath) { "${getInterceptorName()} filePath is null" }
        val file = File(request.filePath!!)
        require(file.exists() && file.canRead()) { "${getInterceptorName()} ${file.absolutePath} is not exists[${!file.exists()}],can not read[${!file.canRead()}]" }
        // The inner name embeds the original file name and the current time in milliseconds.
        // ZipLogInterceptor.buildZipName turns it into the final archive name.
        val zipName = ZipLogInterceptor.buildZipName(request, File("file_" + file.name + "_${System.currentTimeMillis()}" + ".zip"))
        val destFile = File(ZipLogInterceptor.getUploadDir(), zipName)
        FileUtils.zipFile(file.absolutePath, destFile.absolutePath)
        // A missing or empty archive fails here, so nothing is added to the request.
        require(destFile.exists() && destFile.length() != 0L) { "${getInterceptorName()} destFile is exists[${destFile.exists()}], length is 0[${destFile.length() == 0L}]" }
        request.uploadFiles.add(destFile)
    }

    override fun onError(e: Throwable, request: Request) {
        super.onError(e, request)
        reportFailure(e, request, "文件打包失败")
    }
}
