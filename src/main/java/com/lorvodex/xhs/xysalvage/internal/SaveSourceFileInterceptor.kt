/*
 * Records and later removes the local source file behind an upload. During the upload step, when
 * the request's autoDeleteSrcFile flag is set, uploadRequest saves the request's filePath in
 * CacheManager under a token parsed from the first upload file's name. deleteOrgBusinessFile later
 * takes that token, deletes the stored path and drops the cache entry, so it only finds something
 * after uploadRequest has run for the same token.
 */
package com.lorvodex.xhs.xysalvage.internal

import android.text.TextUtils
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.AbsInterceptor
import com.lorvodex.xhs.xysalvage.Request
import com.lorvodex.xhs.xysalvage.internal.helper.CacheManager

class SaveSourceFileInterceptor : AbsInterceptor() {

    override fun uploadRequest(request: Request) {
        // Only requests flagged for keeping the source file are handled here
        if (!request.autoDeleteSrcFile) {
            return
        }

        // This check must come before the token step, because first() on an empty list would throw
        // there.
        require(request.uploadFiles.isNotEmpty()) { "${getInterceptorName()} uploadFiles is Empty" }

        if (null == request.filePath) {
            throw IllegalArgumentException("${getInterceptorName()} filePath is null")
        }

        // The token comes only from the first upload file's name, so any other files in the list
        // have no effect on the key.
        val token = ZipLogInterceptor.parseToken(request.uploadFiles.first().name).token

        CacheManager.saveBusinessFile(token, request.filePath)
    }

    override fun onError(e: Throwable, request: Request) {
        super.onError(e, request)
    }


    override fun getInterceptorName(): String = "SaveSourceFileInterceptor"


    companion object {

        fun deleteOrgBusinessFile(token: String) {
            val cacheManager = CacheManager
            val srcFilePath = cacheManager.getBusinessFile(token)
            // An empty or missing cache entry leaves the file and cache untouched.
            if (!TextUtils.isEmpty(srcFilePath)) {
                XHSLog.infoAppLog("SaveSourceFileInterceptor"
                        , "deleteOrgBusinessFile, need delete, token:$token, srcFilePath:$srcFilePath")
                FileUtils.deleteFilePath(srcFilePath)
                cacheManager.deleteBusinessFile(token)
            }
        }

    }
}
