/*
 * Closes the zip-log stage: it fails unless earlier steps left at least one upload file. On a
 * cancelled chain, it returns a response carrying the first file's path instead of continuing.
 */
package com.lorvodex.xhs.xysalvage.internal

import com.lorvodex.xhs.xysalvage.AbsInterceptor
import com.lorvodex.xhs.xysalvage.Request
import com.lorvodex.xhs.xysalvage.Response

class ZipLogEndInterceptor : AbsInterceptor() {
    override fun getInterceptorName(): String = "ZipLogEndInterceptor"

    override fun uploadRequest(request: Request) {
        require(request.uploadFiles.isNotEmpty()) { "${getInterceptorName()} uploadFiles is Empty" }
    }

    override fun proceed(chain: Chain): Response =
        if (chain.isCancelled()) Response.Builder().setZipLogPath(chain.request().uploadFiles.first().absolutePath)
            .setProcess(getInterceptorName()).build() else chain.proceed(chain.request())

    override fun onError(e: Throwable, request: Request) {
        // Only the base handling runs; no failure report is filed here.
        super.onError(e, request)
    }
}
