/*
 * Wraps another XYCall.XYFactory and rewrites each request before handing it on. The steps run in
 * a fixed order: the optional RxHooks, then a per-path timeout tag, then a request-predict config,
 * then a Cronet body tag. Each later step sees the request produced by the earlier ones. Every
 * tagging step only fills in a tag that is absent, so tags already set by the caller are kept.
 */
package com.lorvodex.skynet.client

import com.lorvodex.cronet_transport_for_okhttp.tags.CronetReceivedBodyTag
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.config.PathTimeoutHelper
import com.lorvodex.skynet.interceptors.IRequestPredictCallback
import com.lorvodex.skynet.interceptors.RequestPredictConfig
import com.lorvodex.skynet.interceptors.RequestPredictInterceptor
import com.lorvodex.skynet.plugins.SkynetRxHooks
import com.lorvodex.xhs.log.XHSLog
import okhttp3.Call
import okhttp3.Request
import okhttp3.xhs.RequestTag

/**
 * 这个代理类，用来代理XYCall.XYFactory对象
 * 挂载RxHooks钩子函数,便于进行拦截处理
 */
internal class XYCallProxy(private val xyOkHttpCall: XYCall.XYFactory,
                           private val hooks: SkynetRxHooks?): XYCall.XYFactory {

    /**
     * 所有发出的请求都将要检查下，补充超时、预请求和Cronet标签
     */
    override fun newCall(request: Request): Call {
        // When PatchProxy supports this call, its Call is returned as is and none of the tagging
        // below happens.
        val result = PatchProxy.proxy1Para(request, this, XYCallProxy::class.java, 34688)
        if (result.isSupported) {
            return result.result as Call
        }
        var request: Request = request
        // A null result from the hook, or no hooks at all, keeps the original request.
        val modifyReq = hooks?.onRequest(request)
        if (modifyReq != null) {
            request = modifyReq
        }

        //如果请求带有requestTimeout设置了tag, 就以这个为准.
        var requestTimeout = -1
        // requestTimeoutMs is taken as given, so a tag carrying a negative value behaves like no
        // tag.
        val requestTag = request.tag(RequestTag::class.java)
        if (requestTag != null) {
            requestTimeout = requestTag.requestTimeoutMs
        }

        // Only a missing or negative timeout triggers the path lookup; a tag with 0 ms stays and
        // skips it. A path timeout of 0 or less adds no tag.
        if (requestTimeout < 0) {
            val path = request.url().encodedPath()
            val timeoutMs = PathTimeoutHelper.getTimeout(path)
            if (timeoutMs > 0) {
                // The anonymous tag returns the captured timeoutMs, for example 5000 if
                // PathTimeoutHelper returned 5000 for this encoded path.
                val newTags = request.newBuilder().tag(RequestTag::class.java, object : RequestTag {
                    override fun getRequestTimeoutMs(): Int {
                        val tagResult = PatchProxy.proxy0Para(this, javaClass, 34653)
                        if (tagResult.isSupported) {
                            return tagResult.result as Int
                        }
                        return timeoutMs
                    }
                })
                request = newTags.build()
            }
        }

        // The match is on the exact encoded path, so "/a" and "/a/" are different keys.
        if (request.tag(RequestPredictConfig::class.java) == null) {
            val path = request.url().encodedPath()
            if (RequestPredictInterceptor.initConfig.whitePathMap.keys.contains(path)) {
                val item = RequestPredictInterceptor.initConfig.whitePathMap.get(path)!!
                val predictCallback = object : IRequestPredictCallback {
                    override fun onPredictSuccess() {
                        if (PatchProxy.proxyVoid0Para(this, javaClass, 34660)) {
                            return
                        }
                        // These callbacks capture the local var request, not a copy, so they log
                        // the request as it stands after the reassignments below, Cronet tag
                        // included.
                        XHSLog.infoAppLog("requestPredict",
                                "onPredictFail, request: hash:${request.hashCode()} , url:hash:${request.url().hashCode()}, ${request.url()}")
                    }

                    override fun onPredictFailure() {
                        if (PatchProxy.proxyVoid0Para(this, javaClass, 34665)) {
                            return
                        }
                        XHSLog.infoAppLog("requestPredict",
                                "onTimeout, request: hash:${request.hashCode()} , url:hash:${request.url().hashCode()}, ${request.url()}")
                    }

                }

                // Predict is switched on, with bizTag, and the threshold counted as failure taken
                // from the whitelist entry for this path.
                val predictRequestTag = RequestPredictConfig(true,
                        bizTag = item.extra,
                        predictCallback = predictCallback,
                        thresholdTimeoutAsFail = item.predictTimeout
                )
                val reBuilder = request.newBuilder().tag(RequestPredictConfig::class.java, predictRequestTag).build()
                request = reBuilder
            }
        }

        //未带CronetReceivedBodyTag的请求补上该tag
        if (request.tag(CronetReceivedBodyTag::class.java) == null) {
            val mRequestBuild = request.newBuilder()
            mRequestBuild.tag(CronetReceivedBodyTag::class.java, CronetReceivedBodyTag())
            request = mRequestBuild.build()
        }

        // The delegate receives the fully tagged request.
        return xyOkHttpCall.newCall(request)
    }
}
