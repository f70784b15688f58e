/*
 * Handles the interceptor step that asks the server to record a key-value pair linking an upload
 * token to its CDN URL. uploadRequest passes the request's token, inCdnUrl and sendKvCallback to
 * ackKv. ackKv sends them, along with the app id and SDK version, through the file key-value
 * service, and reports the outcome to that callback. proceed stops the chain with a response
 * naming this interceptor when the chain is cancelled, and otherwise passes the request on.
 */
package com.lorvodex.xhs.xysalvage.internal

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.AbsInterceptor
import com.lorvodex.xhs.xysalvage.Request
import com.lorvodex.xhs.xysalvage.Response
import com.lorvodex.xhs.xysalvage.XYSalvage
import com.lorvodex.xhs.xysalvage.internal.net.AsyncSenderCallback
import com.lorvodex.xhs.xysalvage.internal.net.HttpManager
import com.lorvodex.xhs.xysalvage.internal.net.kv.FileKeyValueResult

class SendKvInterceptor : AbsInterceptor() {


    /**
     *通知服务器记录kv
     * @param token String
     * @param cdnUrl String
     */
    fun ackKv(token: String, cdnUrl: String, callback: Request.SendKvCallback?) {

        XHSLog.debugAppLog(getInterceptorName(), "ackKv $token, $cdnUrl")
        // If no service is returned, the safe call skips the post, so the callback is never
        // invoked.
        val service = HttpManager.getFileKeyValueService()

        service?.postFileKeyValue(
                XYSalvage.dependencies.appId(),
                XYSalvage.sdkVersion,
                token,
                cdnUrl,
                object : AsyncSenderCallback<FileKeyValueResult> {
                    override fun onResponse(fileKeyValueResult: FileKeyValueResult) {
                        XHSLog.debugAppLog(getInterceptorName(), "ackKv success:$fileKeyValueResult")
                        // A status of 0 counts as success. Any other status becomes a failure with
                        // a generic exception.
                        if (fileKeyValueResult.status == 0) {
                            XHSLog.infoAppLog(getInterceptorName(), "ackKv, delete upload success file, token:$token")
                            // With a null callback, results are only logged.
                            callback?.onSuccess(token)
                        } else {
                            XHSLog.debugAppLog(getInterceptorName(), "ackKv failed $token")
                            callback?.onFailure(Exception("Server check failed!"))
                        }
                    }

                    override fun onFailure(e: Exception) {
                        XHSLog.debugAppLog(getInterceptorName(), "ackKv error:$e")
                        callback?.onFailure(e)
                    }
                }


        )


    }


    override fun proceed(chain: Chain): Response {
        if (chain.isCancelled()) {
            // The cancelled response only carries this interceptor's name, so later interceptors
            // never run.
            return Response.Builder()
                    .setProcess(getInterceptorName())
                    .build()
        }
        return chain.proceed(chain.request())
    }

    override fun uploadRequest(request: Request) {
        ackKv(request.token, request.inCdnUrl, request.sendKvCallback)

    }

    override fun getInterceptorName(): String = "SendKvInterceptor"
}
