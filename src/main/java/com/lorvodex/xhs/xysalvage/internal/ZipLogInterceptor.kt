/*
 * Packs the salvage logs for a request into a zip inside the app's upload directory and adds that
 * zip to the request's upload files. If the archive is missing or empty, the step fails with an
 * exception. The zip name joins business type, token, business id and a timestamp-based base name
 * with a fixed separator, and parseToken splits such a name back into those parts. Errors go first
 * to the base class handler and are then reported as a log packing failure.
 */
package com.lorvodex.xhs.xysalvage.internal

import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.ext.mkdirIfNotExists
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.AbsInterceptor
import com.lorvodex.xhs.xysalvage.Request
import java.io.File
import java.util.UUID

class ZipLogInterceptor : AbsInterceptor(){

    override fun uploadRequest(request: Request) {
        val timeStamp = System.currentTimeMillis()
        // Only the name of this File is used; buildZipName strips ".zip" from it, so the timestamp
        // ends up as the last segment of the archive name.
        val zipFile = File("log_$timeStamp.zip")
        //日志打包
        val zippedLogFile =
            XHSLog.salvageLogs(getUploadDir().absolutePath,
                buildZipName(request, zipFile), request.strategy)
        if (zippedLogFile.exists() && zippedLogFile.length() != 0L) {
            request.uploadFiles.add(zippedLogFile)
        } else {
            // The message records which of the two checks failed: whether the file exists, and
            // whether its length is zero.
            throw IllegalArgumentException("${getInterceptorName()} zipFile is Not exists[${zippedLogFile.exists()}],length is 0[${zippedLogFile.length() == 0L}]")
        }
    }

    override fun onError(e: Throwable, request: Request) {
        super.onError(e, request)
        reportFailure(e,request,"日志打包失败")
    }

    override fun getInterceptorName(): String {
        return "ZipLogInterceptor"
    }

    companion object {
        /**
         * Built once, on first access, from the application's files directory, and the directory
         * is created if it is absent; XYUtilsCenter must already have an app by then.
         */
        val uploadLogDir by lazy {
            File(XYUtilsCenter.getApp().filesDir, "uploadedXhsLog").apply {
                mkdirIfNotExists()
            }
        }

        /* 日志上传时 zipFile 文件名格式
           "android" +
                分隔符 + bType +
                分隔符 + token +
                分隔符 + bId +
                分隔符 + oriFileName + ".zip"
       */
        fun buildZipName(request: Request, zipFile: File): String {
            // Drops the last four characters, the ".zip" suffix, so "log_123.zip" becomes
            // "log_123".
            val firstPart = zipFile.name.substring(0, zipFile.name.length - 4)
            val btype = request.source.tag
            val bid = if(request.tag.isNotEmpty()) request.tag else request.source.tag
            // An empty tag falls back to the source tag, and an empty token falls back to the bid
            // plus a random UUID, which gives each such upload a distinct token.
            val token = if(request.token.isNotEmpty()) request.token else "${bid}_${UUID.randomUUID()}"
            val uploadRequestName = "android__xhslog__${btype}__xhslog__${token}__xhslog__${bid}__xhslog__${firstPart}.zip"
            return uploadRequestName
        }

        fun parseToken(filename: String):SourceToken {
            // A name from buildZipName splits into five parts, read as index 1 btype, 2 token and
            // 3 bid. Three or four parts yield btype and token with an empty bid, and fewer parts
            // yield all empty fields.
            val infoArr = filename.split("__xhslog__")
            if(infoArr.size == 5){
                return SourceToken(infoArr[1], infoArr[2], infoArr[3])
            }

            return if(infoArr.size>=3){
                SourceToken(infoArr[1],infoArr[2],"")
            }else{
                SourceToken("","","")
            }
        }

        fun getUploadDir(): File {
            return uploadLogDir
        }
    }
}
