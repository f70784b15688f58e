/*
 * Measures per-request timing features and runs a set of timers that decide, while a request is
 * still in flight, whether to report a predicted failure or success through the request's predict
 * callback. intercept reads a RequestPredictConfig tag, registers a DurationFeature through
 * prepareTrackedRequest, arms PredictFailTimeout timers, and then proceeds down the chain. The
 * companion's static stage hooks and the listener attached to the request write timestamps into
 * that same feature object, and each stage is forwarded to failDependency. When a timer fires, its
 * handler checks whether the response has arrived yet and what failDependency and initConfig say,
 * then marks the shared tracker. The companion flags, initConfig, durationFeatures and
 * failDependency are process-wide state read by every instance and every call.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.cronet_transport_for_okhttp.CronetCallFactory
import com.lorvodex.cronet_transport_for_okhttp.XHSEventStateListener
import com.lorvodex.cronet_transport_for_okhttp.tags.CronetReceivedBodyTag
import com.lorvodex.skynet.Skynet
import com.lorvodex.skynet.metrics.SkynetXYHttpTrace
import com.lorvodex.skynet.predict.DurationFeature
import com.lorvodex.skynet.predict.DurationPredictType
import com.lorvodex.skynet.predict.RequestStage
import com.lorvodex.skynet.predict.RequestStageEventListener
import com.lorvodex.skynet.predict.SkynetPredictInitConfig
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Instances hold no fields of their own, so every instance reads and writes the same companion
 * state, and a change there affects all requests at once.
 */
class RequestPredictInterceptor : Interceptor {
    companion object {
        /**
         * While this is false, intercept only reports stats and proceeds. No feature is registered
         * and no timer is armed.
         */
        var predictEnabled: Boolean = false
        /**
         * The two net-check flags are chosen per trigger type in handleTtfbUnfinished: type 1 uses
         * the quick-response flag and type 2 uses the max-wait flag. maxWaitResponseEnabled gates
         * the TTFB strategy for type 2.
         */
        var quickResponseNetCheckEnabled = false
        var maxWaitResponseEnabled = false
        var maxWaitNetCheckEnabled = false
        /**
         * Copied into tracker.expFlag at the start of each tracked request.
         */
        var probeMode: Int = 0

        /**
         * The same Class key is used to attach the stage listener in prepareTrackedRequest and to
         * read it back in intercept and onResponseEnd. Both sides must use this one key.
         */
        val eventListenerTagClass: Class<XHSEventStateListener> = XHSEventStateListener::class.java

        /**
         * Supplies durationPredictEnabled, the probe settings, the RT and received-bytes
         * thresholds, and responseCheckEnabled to the handlers below.
         */
        var initConfig: SkynetPredictInitConfig = SkynetPredictInitConfig()

        /**
         * Gates the TTFB strategy for trigger type 1. It defaults to true, unlike
         * maxWaitResponseEnabled.
         */
        var quickResponseEnabled = true

        /**
         * Keyed by the full URL string, query included. If two requests to an identical URL are in
         * flight, the later prepareTrackedRequest replaces the earlier entry, and the first
         * onCallEnd removes it for both. The synchronized wrapper covers single get, put and
         * remove calls.
         */
        val durationFeatures: MutableMap<String, DurationFeature> = Collections.synchronizedMap(LinkedHashMap())


        /**
         * Like the other static stage hooks, this does nothing unless intercept has registered a
         * feature for this URL and onCallEnd has not yet removed it. When a feature exists, it
         * stamps the time, sets the stage and forwards the event to failDependency.
         */
        fun onConnectStart(call: Call, timestamp: Long) {
            val feature = durationFeatures[call.request().url().toString()] ?: return
            feature.connectStartTs = timestamp
            feature.requestStage = RequestStage.ConnectStart
            failDependency.onRequestStage(
                call.request(),
                RequestStage.ConnectStart,
                feature
            )
        }

        fun onConnectEnd(call: Call, timestamp: Long) {
            val feature = durationFeatures[call.request().url().toString()] ?: return
            feature.connectEndTs = timestamp
            // connectStartTs comes from onConnectStart, so the two hooks must arrive in order. For
            // example, start 100 and end 160 give a connectDuration of 60.
            feature.connectDuration = feature.connectEndTs - feature.connectStartTs

            feature.requestStage = RequestStage.ConnectEnd
            failDependency.onRequestStage(
                call.request(),
                RequestStage.ConnectEnd,
                feature
            )
        }

        fun onSendStart(call: Call, timestamp: Long) {
            val feature = durationFeatures[call.request().url().toString()] ?: return
            feature.sendStartTs = timestamp
            feature.requestStage = RequestStage.SendStart
            // The tag is looked up under XhsNetOkhttpTracker's class and cast to the Skynet
            // subtype. When the tag is absent, serverIp and connectionReuse keep their previous
            // values.
            val tracker = call.request().tag(XhsNetOkhttpTracker::class.java) as SkynetXhsNetOkhttpTracker?
            if (tracker != null) {
                feature.serverIp = tracker.lastHttpTrace?.remoteIp ?: ""
                feature.connectionReuse = tracker.lastHttpTrace?.isReusedConnection ?: false
            }
            failDependency.onRequestStage(
                call.request(),
                RequestStage.SendStart,
                feature
            )
        }

        fun onSendEnd(call: Call, timestamp: Long) {
            val feature = durationFeatures[call.request().url().toString()] ?: return
            feature.sendEndTs = timestamp
            // sendDuration is later subtracted from TTFB in onCallEnd to get
            // networkTransportDuration.
            feature.sendDuration = feature.sendEndTs - feature.sendStartTs

            feature.requestStage = RequestStage.SendEnd
            failDependency.onRequestStage(
                call.request(),
                RequestStage.SendEnd,
                feature
            )
        }


        fun onResponseHeaderStart(call: Call, timestamp: Long) {
            val feature = durationFeatures[call.request().url().toString()] ?: return
            feature.receiveHeaderStartTs = timestamp
            feature.requestStage = RequestStage.ResponseHeaderStart
            failDependency.onRequestStage(
                call.request(),
                RequestStage.ResponseHeaderStart,
                feature
            )
        }

        fun onResponseHeaderEnd(call: Call, timestamp: Long) {
            val feature = durationFeatures[call.request().url().toString()] ?: return
            feature.receiveHeaderEndTs = timestamp
            feature.requestStage = RequestStage.ResponseHeaderEnd
            // sslDuration spans from send start to the end of the response headers. For example,
            // send start 1000 and header end 1250 give 250. getNetTransportDuration treats this
            // value as the TTFB.
            feature.sslDuration = feature.receiveHeaderEndTs - feature.sendStartTs
            failDependency.onRequestStage(
                call.request(),
                RequestStage.ResponseHeaderEnd,
                feature
            )
        }

        fun onResponseBodyStart(call: Call, timestamp: Long) {
            val feature = durationFeatures[call.request().url().toString()] ?: return
            // receiveStartEndTs holds the body-start time. onResponseBodyEnd subtracts it to get
            // receiveDuration.
            feature.receiveStartEndTs = timestamp
            feature.requestStage = RequestStage.ResponseBodyStart
            failDependency.onRequestStage(
                call.request(),
                RequestStage.ResponseBodyStart,
                feature
            )
        }

        fun onResponseBodyEnd(call: Call, timestamp: Long) {
            val feature = durationFeatures[call.request().url().toString()] ?: return
            feature.receiveBodyEndTs = timestamp
            feature.receiveDuration = feature.receiveBodyEndTs - feature.receiveStartEndTs

            feature.requestStage = RequestStage.ResponseBodyEnd
            val tracker = call.request().tag(XhsNetOkhttpTracker::class.java) as SkynetXhsNetOkhttpTracker?
            if (tracker != null) {
                // feature.url is overwritten with the trace's cdnName, or with "" when there is no
                // trace.
                feature.url = tracker.lastHttpTrace?.cdnName ?: ""
            }
            failDependency.onRequestStage(
                call.request(),
                RequestStage.ResponseBodyEnd,
                feature
            )
        }

        /**
         * Takes the feature out of the map, so any later hook for the same URL does nothing. If
         * the request has no tracker tag, the method returns before the removal and the entry
         * stays in durationFeatures. The real-world durations are then written into extraData
         * before the final CallEnd stage is forwarded.
         */
        fun onCallEnd(call: Call) {
            val request = call.request()
            val tracker = request.tag(XhsNetOkhttpTracker::class.java)
                                    as SkynetXhsNetOkhttpTracker? ?: return
            val feature = durationFeatures.remove(request.url().toString()) ?: return

            val ttfb = tracker.getTTFBDurationOrNull()
            // This is -1 when there is no trace.
            feature.extraData["serverReal"] = tracker.lastHttpTrace?.serverSideProcessDuration ?: -1L

            if(ttfb == null) {
                feature.extraData["networkTransportDuration"] = -1
            }else {
                // TTFB minus send time minus server processing time, where a missing trace counts
                // as 0 server time. For example, ttfb 300, sendDuration 20 and server 200 give 80.
                // When ttfb is null the value is -1.
                val ttfbReal = ttfb - feature.sendDuration - (tracker.lastHttpTrace?.serverSideProcessDuration ?: 0)
                feature.extraData["networkTransportDuration"] = ttfbReal
            }
            feature.extraData["ttfbReal"] = (ttfb?:-1)

            // Cronet calls report the trace's total received bytes. Other calls add header bytes
            // and body bytes. A missing trace yields 0.
            feature.responseSize = if(call is CronetCallFactory.CronetCall) {
                tracker.lastHttpTrace?.andrReceivedBytesTotal ?: 0
            }else {
                (tracker.lastHttpTrace?.responseHeadersBytesReceived ?: 0) +
                        (tracker.lastHttpTrace?.responseBodyByteReceived ?: 0)
            }
            feature.extraData["connectReal"] = tracker.connectHandshakeDuration

            if (tracker.lastHttpTrace != null) {
                // Both sendReal and receiveReal are written only when a trace exists. Otherwise
                // the keys stay absent from extraData.
                feature.extraData["sendReal"] = getRequestDuration(tracker.lastHttpTrace!!)

                // The receive span runs from the start of reading the response headers to the end
                // of reading the body.
                feature.extraData["receiveReal"] =
                    tracker.lastHttpTrace!!.andrReadResponseBodyEnd - tracker.lastHttpTrace!!.andrReadResponseHeaderStart
            }

            failDependency.onRequestStage(
                request,
                RequestStage.CallEnd,
                feature
            )
        }

        /**
         * For example, start 500 and end 530 return 30. Equal or reversed timestamps return -1
         * instead of 0 or a negative number.
         */
        fun getRequestDuration(trace: SkynetXYHttpTrace): Long {
            val d = trace.requestEnd - trace.requestStart
            return if (d <= 0) -1 else d
        }

        /**
         * The default dependency answers every overridden query neutrally: 0 predicted duration,
         * never blocked, never fail, never skip. It ignores probe timeouts and stage events and
         * only logs fallbacks. With it, isPredictRequest is always false. isEnabled,
         * isPredictEnabled, isDegraded and isTimedOut are not overridden here.
         */
        var failDependency: IPredictFailDependency = object : IPredictFailDependency {

                override fun getPredictedDuration(
                    context: DurationFeature, type: DurationPredictType
                ): Long {
                    return 0
                }

                override fun isHostPathBlocked(
                    hostPath: String
                ): Boolean {
                    return false
                }

                override fun shouldPredictFail(
                    observeTime: Long,
                    tracker: PredictTracker,
                    triggerType: Int
                ): Boolean {
                    return false
                }

                override fun recordFallback(
                    reason: String, descriptor: PredictTracker
                ) {
                    XHSLog.infoAppLog("requestPredict", "tracker is " + descriptor)
                }

                override fun shouldSkipPredict(
                    observeTime: Long,
                    descriptor: PredictTracker,
                    triggerType: Int
                ): Boolean {
                    return false
                }

                override fun setProbeTimeout(timeout: Long) {
                }

                override fun setProbeTimeoutForFeature(timeout: Long, feature: DurationFeature) {
                }

                override fun onRequestStage(
                    request: Request,
                    stage: RequestStage,
                    durationFeature: DurationFeature,
                ) {


                }
            }
    }

    /**
     * Builds host plus encoded path with no scheme or query; for example, host a.com with path
     * /x/y gives "a.com/x/y". Returns true only when duration prediction is enabled and
     * failDependency reports that path as blocked. True sends intercept into the duration-strategy
     * branch instead of the TTFB timers.
     */
    fun isPredictRequest(request: Request): Boolean {
        val url = request.url()
        val path = "${url.host()}${url.encodedPath()}"
        return initConfig.durationPredictEnabled && failDependency.isHostPathBlocked(path)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        var request: Request = chain.request();

        // bizTag falls back to the string "null" when the request has no config tag.
        val config = request.tag(RequestPredictConfig::class.java)
        // Stats are reported before the enabled check, so requests are counted even when
        // prediction is off.
        reportPredictionStats(config?.bizTag ?: "null", predictEnabled)

        // With prediction off, no feature is registered, so the static hooks do nothing for this
        // request.
        if (!predictEnabled) {
            return chain.proceed(request)
        }

        // prepareTrackedRequest is skipped on this path. onResponseEnd therefore acts only if the
        // request already carried a RequestStageEventListener tag.
        if (config == null || !config.enable) {
            return chain.proceed(request).also { response ->
                onResponseEnd(request, response)
            }
        }

        // 准备带 tracking 的请求
        request = prepareTrackedRequest(request, chain.call())
        // The timer lambdas below capture this var. It stays null until chain.proceed returns,
        // which is how the handlers tell whether the response had arrived when they fire.
        var response: Response? = null
        XHSLog.infoAppLog("requestPredict", "onRequestStart, request: " + "hash:" + request.hashCode() + " , url:" + "hash:" + request.url().hashCode() + ", "+ request.url())

        config.tracker.expFlag = probeMode
        config.tracker.markRequestStart()

        // The tag just attached by prepareTrackedRequest is read back. Its feature is handed to
        // the tracker so that getNetTransportDuration can read it later.
        val listerTag = request.tag(eventListenerTagClass)
        val eventListener = (if (listerTag is RequestStageEventListener) listerTag else null)
        if (eventListener != null) {
            config.tracker.durationFeature = eventListener.feature
        }

        if(!isPredictRequest(request)) {
            // 设置超时回调
            if (config.thresholdMaxWait > 0 && config.maxWaitTimeout == null) {
                // Fires after thresholdMaxWait ms as trigger type 2, because isQuickResponse is
                // false.
                val timeout = PredictFailTimeout(config.thresholdMaxWait, TimeUnit.MILLISECONDS) {
                    handleWaitNetTimeout(false, request, response, config, config.thresholdMaxWait, config.predictCallback)
                }
                timeout.enter()
                config.maxWaitTimeout = timeout
            }

            // 设置超时回调
            if (config.thresholdQuickResponse > 0 && config.quickTimeout == null) {
                // Fires after thresholdQuickResponse ms as trigger type 1.
                val timeout = PredictFailTimeout(config.thresholdQuickResponse, TimeUnit.MILLISECONDS) {
                    handleWaitNetTimeout(true, request, response, config, config.thresholdQuickResponse, config.predictCallback)
                }
                timeout.enter()
                config.quickTimeout = timeout
            }

            // Worked example: quick 300 and maxWait 800 give a timeout of 800. With probeTime 200
            // and offset 100, the remainder is 500. After mockTimeout, setProbeTimeout(500) is
            // called. mockTimeout is passed without a TimeUnit, so PredictFailTimeout's default
            // unit applies.
            if (initConfig.probeEnabled) {
                val baseOffset = initConfig.probeOffset
                val mockTimeout = initConfig.probeTime.coerceAtLeast(0).toLong()
                val timeout = max(config.thresholdQuickResponse, config.thresholdMaxWait)
                if(timeout > 0) {
                    // This shadows the outer timeout. Because of coerceAtLeast(0) and the check
                    // below, the probe is armed only when some time remains after probe and
                    // offset.
                    val timeout = (timeout - mockTimeout - baseOffset).coerceAtLeast(0)
                    XHSLog.debugAppLog("requestPredict", "probeTime=${mockTimeout}, offset=${baseOffset}, timeout=${timeout}")
                    if (timeout > 0 && config.fallbackTimeout == null) {
                        val probeTimeout = PredictFailTimeout(mockTimeout) {
                            failDependency.setProbeTimeout(timeout)
                        }
                        probeTimeout.enter()
                        config.fallbackTimeout = probeTimeout
                    }
                }

            }

        } else {
            // In the duration-strategy branch, no TTFB timers are armed. handleQuickMaxTimer runs
            // only when the listener tag was found.
            if (eventListener != null) {
                handleQuickMaxTimer(config, eventListener.feature)
            }
        }


        // 设置超时回调
        if (config.thresholdOOSResponse > 0 && config.asFailTimeout == null) {
            XHSLog.debugAppLog("requestPredict", "oosResponseTimeout is null, create new one, threshold: ${config.thresholdOOSResponse}")
            val timeout = PredictFailTimeout(config.thresholdOOSResponse, TimeUnit.MILLISECONDS) {
                handleOosResponse(config, response)
            }
            timeout.enter()
            config.asFailTimeout = timeout
        }

        if (config.thresholdTimeoutAsFail > 0 && config.oosTimeout == null) {
            // Fires handleTimeoutAsFail after thresholdTimeoutAsFail ms. The handle is stored in
            // config.oosTimeout, which is the field this null check reads.
            val timeout = PredictFailTimeout(config.thresholdTimeoutAsFail, TimeUnit.MILLISECONDS) {
                handleTimeoutAsFail(config, failDependency)
            }
            timeout.enter()
            config.oosTimeout = timeout
        }


        // The pre-timeout fires delta ms before the fallback timer; for example, fallback 3000 and
        // delta 500 fire at 2500. It marks a make-up prediction with result 2 and source 4,
        // passing 0 or 1 for whether the response had arrived.
        if (config.thresholdTimeoutFallback > 0 && config.thresholdPreTimeoutDelta > 0 && config.delayTimeout == null) {
            val duration = config.thresholdTimeoutFallback - config.thresholdPreTimeoutDelta
            val timeout = PredictFailTimeout(duration, TimeUnit.MILLISECONDS) {
                XHSLog.infoAppLog("requestPredict", "onPreTimeout, duration: " + duration + ", request: " + "hash:" + request.hashCode() + " , url:" + "hash:" + request.url().hashCode() + ", "+ request.url())
                val tracker = config.tracker
                completePredict(tracker, config, config.predictCallback, 2, 4, if (response == null) 0 else 1)
                if (config.tracker.makeUpPredict) {
                    failDependency.recordFallback("preTimeout", config.tracker.clone())
                }
            }
            timeout.enter()
            config.delayTimeout = timeout
        }


        // 设置超时回调
        if (config.thresholdTimeoutFallback > 0 && config.preTimeout == null) {
            // On the fallback timeout, the failure callback runs when timeout-as-fail is enabled
            // and the tracker's result is 1, or when thresholdTimeoutAsFail is negative. A value
            // of 0 sends no failure callback. handlePatienceTimeout runs in every case.
            val timeout = PredictFailTimeout(config.thresholdTimeoutFallback, TimeUnit.MILLISECONDS) {
                XHSLog.infoAppLog("requestPredict", "onTimeout, timeout: " +  config.thresholdTimeoutFallback + ", request: " + "hash:" + request.hashCode() + " , url:" + "hash:" + request.url().hashCode() + ", "+ request.url())

                config.cancelOosFallbackTimers()
                if (config.thresholdTimeoutAsFail > 0 && config.tracker.predictResult == 1) {
                    config.predictCallback.onPredictFailure()
                } else if (config.thresholdTimeoutAsFail < 0) {
                    config.predictCallback.onPredictFailure()
                }

                handlePatienceTimeout(config, failDependency)
            }
            timeout.enter()
            config.preTimeout = timeout
        }

        // 执行请求
        response = chain.proceed(request)

        // The header is parsed as seconds and stored as milliseconds in dnsDuration; for example,
        // "0.123" becomes 123. getNetTransportDuration later uses that value as the server time.
        val ttfbDuration = response.header("xhs-request-time")
        applyRequestTimeHeader(config.tracker.durationFeature, ttfbDuration)

        XHSLog.infoAppLog("requestPredict", "onGetResponse, request: " + "hash:" + request.hashCode() + " , url:" + "hash:" + request.url().hashCode() + ", "+ request.url())
        // 记录统计信息
        onResponseEnd(request, response)
        return response
    }

    /**
     * Must run before chain.proceed so that the static hooks and the listener find the feature.
     * The method registers the feature under the full URL, forwards InterceptorStart, and returns
     * a copy of the request that carries the listener.
     */
    private fun prepareTrackedRequest(request: Request, call: Call): Request {
        // 记录请求开始时间
        val feature = DurationFeature().apply {
            isHttps = request.isHttps
            method = request.method()
            // Engine 2 marks a Cronet call and 1 marks any other call.
            engine = if(call is CronetCallFactory.CronetCall) 2 else 1
            val tracker =  request.tag(XhsNetOkhttpTracker::class.java) as SkynetXhsNetOkhttpTracker?
            if (tracker != null) {
                requestFrom = tracker.requestFrom
            }
            interceptorStartTs = System.currentTimeMillis()
            // The size is approximated as the length of the headers' string form plus the body's
            // contentLength. For example, 120 characters of headers and a 40-byte body give 160.
            // OkHttp reports -1 for a body of unknown length.
            requestSize = request.headers().toString().length.toLong() + (request.body()?.contentLength() ?: 0)
            requestStage = RequestStage.InterceptorStart
            // requestId is host plus path with no query, whereas the map key above is the full
            // URL.
            requestId = "${request.url().host()}${request.url().encodedPath()}"
            extraData["path"] = request.url().encodedPath()
        }

        durationFeatures[request.url().toString()] = feature
        notifyStage(request, RequestStage.InterceptorStart, feature)

        // 注册事件监听器
        val listener =
            object : RequestStageEventListener(feature) {
                override fun onConnectStart(timeStamp: Long) {
                    feature.connectEndTs = timeStamp
                    feature.connectDuration = feature.connectEndTs - feature.connectStartTs

                    feature.requestStage = RequestStage.ConnectEnd
                    notifyStage(request, RequestStage.ConnectEnd, feature)
                }

                override fun onDnsStart(timeStamp: Long) {
                    feature.connectStartTs = timeStamp
                    feature.requestStage = RequestStage.ConnectStart
                    notifyStage(request, RequestStage.ConnectStart, feature)
                }

                override fun onConnectEnd(timeStamp: Long) {
                    feature.receiveStartEndTs = timeStamp
                    feature.requestStage = RequestStage.ResponseBodyStart
                    notifyStage(request, RequestStage.ResponseBodyStart, feature)
                }

                override fun onSendStart(timeStamp: Long) {
                    feature.receiveHeaderEndTs = timeStamp
                    feature.requestStage = RequestStage.ResponseHeaderEnd
                    feature.sslDuration = feature.receiveHeaderEndTs - feature.sendStartTs
                    notifyStage(request, RequestStage.ResponseHeaderEnd, feature)
                }

                override fun onSendEnd(timeStamp: Long) {
                    feature.receiveHeaderStartTs = timeStamp
                    feature.requestStage = RequestStage.ResponseHeaderStart
                    notifyStage(request, RequestStage.ResponseHeaderStart, feature)
                }

                override fun onResponseHeaderStart(timeStamp: Long) {
                    feature.sendEndTs = timeStamp
                    feature.sendDuration = feature.sendEndTs - feature.sendStartTs
                    feature.requestStage = RequestStage.SendEnd
                    notifyStage(request, RequestStage.SendEnd, feature)
                }

                override fun onConnectionAcquired(timeStamp: Long, serverIp: String?, isReused: Boolean) {
                    feature.serverIp = serverIp ?: ""
                    feature.sendStartTs = timeStamp
                    feature.connectionReuse = isReused
                    feature.requestStage = RequestStage.SendStart
                    notifyStage(request, RequestStage.SendStart, feature)
                }

                override fun onResponseBodyStart(timeStamp: Long) {
                    feature.receiveBodyEndTs = timeStamp
                    feature.receiveDuration = feature.receiveBodyEndTs - feature.receiveHeaderStartTs

                    feature.requestStage = RequestStage.ResponseBodyEnd
                    val tracker =  request.tag(XhsNetOkhttpTracker::class.java) as SkynetXhsNetOkhttpTracker?
                    if (tracker != null) {
                        feature.url = tracker.lastHttpTrace?.cdnName ?: ""
                    }

                    notifyStage(request, RequestStage.ResponseBodyEnd, feature)
                }

            }

        // 更新请求实例并设置tag
        return request.newBuilder()
            .tag(eventListenerTagClass, listener)
            .build()
    }

    private fun notifyStage(request: Request, stage: RequestStage, feature: DurationFeature) {
        failDependency.onRequestStage(request, stage, feature)
    }

    /**
     * Used only for predict requests. It arms the max-wait timer that runs handleDurationStrategy,
     * plus an optional probe timer, and stores thresholds on the feature.
     */
    private fun handleQuickMaxTimer(config: RequestPredictConfig, feature: DurationFeature) {
        if (config.maxWaitTimeout == null) {
            val timeout = PredictFailTimeout(config.thresholdMaxWait, TimeUnit.MILLISECONDS) {
                handleDurationStrategy(config, feature, config.predictCallback)
            }
            timeout.enter()
            config.maxWaitTimeout = timeout
        }

        // For example, maxWait 800, probeTime 200 and offset 100 give 500. Because the check is >=
        // 0, a result of exactly 0 still arms the probe. When the probe fires, it records
        // predictProbeTime on the feature and passes it to failDependency.
        val timeout = config.thresholdMaxWait - initConfig.predictProbeTime - initConfig.predictProbeOffset
        if ( timeout >= 0 && config.fallbackTimeout == null) {
            val fallback = PredictFailTimeout(timeout) {
                feature.dnsStartTs = initConfig.predictProbeTime
                failDependency.setProbeTimeoutForFeature(initConfig.predictProbeTime, feature)
            }
            fallback.enter()
            config.fallbackTimeout = fallback
        }

        // dnsEndTs stores the max-wait threshold itself. surplusDuration is the as-fail threshold
        // minus max wait; for example, 2000 - 800 = 1200.
        feature.dnsEndTs = config.thresholdMaxWait
        feature.extraData["surplusDuration"] = config.thresholdTimeoutAsFail - config.thresholdMaxWait
    }

    /**
     * Acts only when tracker.makeUpPredict is set. It then marks the tracker failed and records a
     * clone under "patienceTimeout".
     */
    private fun handlePatienceTimeout(
        config: RequestPredictConfig, dependency: IPredictFailDependency
    ) {
        val tracker = config.tracker
        if (!tracker.makeUpPredict) return
        tracker.markFailed()
        dependency.recordFallback("patienceTimeout", tracker.clone())
    }

    /**
     * The three helpers below all mark the tracker and cancel the quick and as-fail timers.
     * completePredict uses the make-up mark, while the other two use markPredict. Callers pair
     * result 2 with the success callback and result 1 with markPredictResult, which has no
     * callback. Sources used here are the trigger type (1 or 2), 2 for the duration strategy, 3
     * for OOS and 4 for the pre-timeout.
     */
    private fun completePredict(tracker: PredictTracker, config: RequestPredictConfig, predictCallback: IRequestPredictCallback, predictRes: Int, predictSrc: Int, ttfbFinished: Int) {
        tracker.markMakeUpPredict(predictRes, predictSrc, ttfbFinished)
        config.cancelQuickAsFailTimers()
        predictCallback.onPredictSuccess()
    }

    private fun finishPredict(tracker: PredictTracker, config: RequestPredictConfig, predictCallback: IRequestPredictCallback, predictRes: Int, predictSrc: Int, hasTtfb: Int) {
        tracker.markPredict(predictRes, predictSrc, hasTtfb)
        config.cancelQuickAsFailTimers()
        predictCallback.onPredictSuccess()
    }

    private fun markPredictResult(tracker: PredictTracker, config: RequestPredictConfig, predictRes: Int, predictSrc: Int, hasTtfb: Int) {
        tracker.markPredict(predictRes, predictSrc, hasTtfb)
        config.cancelQuickAsFailTimers()
    }

    /**
     * Any of the three dependency states forces the duration to Int.MAX_VALUE. Otherwise the
     * predicted duration from failDependency is used. Unlike finishPredict, this path cancels no
     * timers and always records a fallback.
     */
    private fun handleDurationStrategy(
        config: RequestPredictConfig,
        feature: DurationFeature,
        predictFailCallback: IRequestPredictCallback
    ) {
        val type = DurationPredictType.STRATEGY
        val tracker = config.tracker

        val duration = when {
            failDependency.isEnabled() ->{
                tracker.resultFrom = "airMode"
                Int.MAX_VALUE.toLong()
            }
            failDependency.isPredictEnabled() ->{
                tracker.resultFrom = "offline"
                Int.MAX_VALUE.toLong()
            }
            failDependency.isDegraded() ->{
                tracker.resultFrom = "probeException"
                Int.MAX_VALUE.toLong()
            }
            else ->{
                tracker.resultFrom = type.desc
                failDependency.getPredictedDuration(feature, type)
            }
        }


        val predictRes: Int
        val predictSrc: Int
        // Worked example: timeout 3000 and maxWait 800 give a limit of 2200. A predicted 2500
        // yields result 2 and the success callback, while 1000 yields result 1.
        if (duration > tracker.timeout - tracker.thresholdMaxWait) {
            predictRes = 2
            predictSrc = 2
            predictFailCallback.onPredictSuccess()
        } else {
            predictRes = 1
            predictSrc = 2
        }

        tracker.markPredict(predictRes, predictSrc, -1)
        tracker.makePredict = true

        failDependency.recordFallback("durationStrategy", tracker.clone())
    }

    /**
     * Trigger type 1 is the quick-response timer and 2 is the max-wait timer. A null response
     * means TTFB has not finished, so the unfinished path runs. A fallback is recorded only when
     * tracker.makePredict is set.
     */
    private fun handleWaitNetTimeout(
        isQuickResponse: Boolean,
        request: Request,
        response: Response?,
        config: RequestPredictConfig,
        observeTime: Long,
        predictFailCallback: IRequestPredictCallback
    ) {
        val tracker = config.tracker
        XHSLog.infoAppLog("requestPredict", "handleWNTimeoutCb, isQuickResponse: :" + isQuickResponse + " , responseNull:" + (response == null) + ", url:"+ "hash:" + response?.request()?.url().hashCode())
        val triggerType = if (isQuickResponse) 1 else 2
        if (response == null) {
            handleTtfbUnfinished(tracker, config, predictFailCallback, observeTime, triggerType)
        } else {
            handleResponseTrigger(request, tracker, config, predictFailCallback, observeTime, triggerType)
        }
        if (tracker.makePredict) {
            failDependency.recordFallback("ttfbStrategy", tracker.clone())
        }
    }

    /**
     * Checks run in order: strategy disabled, or failDependency asking to fail, gives result 2. A
     * positive pre-timeout delta defers to that timer. If net check is off or not passed, max-wait
     * gives result 2 and quick-response does nothing. A passed net check gives result 1. With the
     * defaults, a quick trigger does nothing and a max-wait trigger gives result 2, because
     * maxWaitResponseEnabled is false.
     */
    private fun handleTtfbUnfinished(
        tracker: PredictTracker,
        config: RequestPredictConfig,
        predictFailCallback: IRequestPredictCallback,
        observeTime: Long,
        triggerType: Int
    ) {
        val isTtfbStrategyEnabled = when (triggerType) {
            1 -> quickResponseEnabled
            2 -> maxWaitResponseEnabled
            else -> false
        }
        val isNetCheckEnabled = when (triggerType) {
            1 -> quickResponseNetCheckEnabled
            2 -> maxWaitNetCheckEnabled
            else -> false
        }
        val triggerTypeDesc = when (triggerType) {
            1 -> "quickResponse"
            2 -> "maxWaitResponse"
            else -> "unknown"
        }

        if (!isTtfbStrategyEnabled) {
            finishPredict(tracker, config, predictFailCallback, 2, triggerType, 0)
            return
        }

        if (failDependency.shouldPredictFail(observeTime, tracker, triggerType)) {
            finishPredict(tracker, config, predictFailCallback, 2, triggerType, 0)
            return
        }

        if (config.thresholdPreTimeoutDelta > 0) {
            XHSLog.debugAppLog("requestPredict", "$triggerTypeDesc, ttfb unfinished preTimeout is set, do nothing here")
            return
        }

        if (!isNetCheckEnabled || !failDependency.shouldSkipPredict(observeTime, tracker, triggerType)) {
            if (triggerType == 2) {
                finishPredict(tracker, config, predictFailCallback, 2, triggerType, 0)
            } else {
                    XHSLog.debugAppLog("requestPredict", "$triggerTypeDesc, ttfb unfinished good net check not pass, do nothing here")
            }
        } else {
            markPredictResult(tracker, config, 1, triggerType, 0)
        }
    }

    /**
     * Computes TTFB (sslDuration) minus server time (dnsDuration); for example, 250 - 123 = 127.
     * The result is -1 when TTFB is not positive, when server time is negative, or when server
     * time exceeds TTFB.
     */
    private fun getNetTransportDuration(feature: DurationFeature?): Long {
        if (feature == null){
            XHSLog.debugAppLog("requestPredict", "getNetTransportDuration, feature is null")
            return -1
        }
        val ttfb = feature.sslDuration
        val server = feature.dnsDuration
        XHSLog.debugAppLog("requestPredict", "getNetTransportDuration, ttfb is $ttfb, server is $server")
        return if (ttfb > 0 && server >= 0 && ttfb >= server) {
            ttfb - server
        } else {
            -1
        }
    }


    /**
     * The response has already arrived here. Checks run in order: response check disabled gives 1;
     * failDependency timed out gives 2; then the RT threshold, then the received-bytes threshold;
     * a positive pre-timeout delta defers. Otherwise quick-response does nothing and max-wait
     * gives 1.
     */
    private fun handleResponseTrigger(
        request: Request?,
        tracker: PredictTracker,
        config: RequestPredictConfig,
        predictFailCallback: IRequestPredictCallback,
        observeTime: Long,
        triggerType: Int
    ) {
        val triggerTypeDesc = when (triggerType) {
            1 -> "quickResponse"
            2 -> "maxWaitResponse"
            else -> "unknown"
        }

        val responseRTThreshold = when (triggerType) {
            1 -> initConfig.quickResponseRTThreshold
            2 -> initConfig.maxWaitResponseRTThreshold
            else -> -1L
        }
        // A missing Cronet tag gives -1, which always fails the bytes threshold below.
        val receivedBytes = request?.tag(CronetReceivedBodyTag::class.java)?.receivedBytes ?: -1L

        tracker.resultFrom = when (triggerType) {
            1 ->"quickResponse"
            2 -> "maxWaitResponse"
            else ->"unknown"
        }

        if (!initConfig.responseCheckEnabled) {
            markPredictResult(tracker, config, 1, triggerType, 1)
            return
        }

        if(failDependency.isTimedOut(observeTime, tracker)) {
            finishPredict(tracker, config, predictFailCallback, 2, triggerType, 1)
            return
        }

        // For example, a threshold of 150 with rt 127 gives result 1. rt -1, or any value of 150
        // or more, gives result 2.
        if (responseRTThreshold > 0) {
            val rt = getNetTransportDuration(tracker.durationFeature)
            XHSLog.debugAppLog("requestPredict", "${triggerTypeDesc}RTThreshold is $responseRTThreshold, rt is $rt")
            if (rt > 0 && rt < responseRTThreshold) {
                markPredictResult(tracker, config, 1, triggerType, 1)
            } else {
                finishPredict(tracker, config, predictFailCallback, 2, triggerType, 1)
            }
            return
        }

        if (initConfig.receivedBytesThreshold > 0) {
            val receivedBytesThreshold = initConfig.receivedBytesThreshold
            XHSLog.debugAppLog("requestPredict", "$triggerTypeDesc ReceivedBytesThreshold is $receivedBytesThreshold, receivedBytes is $receivedBytes")
            if (receivedBytes > 0 && receivedBytes >= receivedBytesThreshold) {
                markPredictResult(tracker, config, 1, triggerType, 1)
            } else {
                finishPredict(tracker, config, predictFailCallback, 2, triggerType, 1)
            }
            return
        }

        if (config.thresholdPreTimeoutDelta > 0) {
            XHSLog.debugAppLog("requestPredict","$triggerTypeDesc, preTimeout is set, do nothing here")
            return
        }

        if (triggerType == 1) {
            XHSLog.debugAppLog("requestPredict", "$triggerTypeDesc, ttfb finished $triggerTypeDesc" + "RTThreshold not set, do nothing here")
        } else {
            markPredictResult(tracker, config, 1, triggerType, 1)
        }
    }

    /**
     * Acts only after a prediction has been made. It marks the tracker as waiting and records a
     * clone under "timeoutAsFail".
     */
    private fun handleTimeoutAsFail(config: RequestPredictConfig, dependency: IPredictFailDependency) {
        val tracker = config.tracker
        if (!tracker.makePredict) return
        tracker.markWaiting()
        dependency.recordFallback("timeoutAsFail", tracker.clone())
    }

    /**
     * When either dependency flag is set, the prediction finishes with result 2 and source 3,
     * passing 0 or 1 for whether the response had arrived. A fallback is recorded whenever
     * makePredict is set, regardless of that flag check.
     */
    private fun handleOosResponse(config: RequestPredictConfig, response: Response?) {
        val res = failDependency.isEnabled() || failDependency.isPredictEnabled()
        XHSLog.debugAppLog("requestPredict", "handlePredictFailCbWithOOSResponse, res = $res")
        if (res) {
            finishPredict(config.tracker, config, config.predictCallback, 2, 3, if (response == null) 0 else 1)
        }
        if (config.tracker.makePredict) {
            XHSLog.debugAppLog("requestPredict", "handlePredictFailCbWithOOSResponse, tracker is ${config.tracker}")
            failDependency.recordFallback("oosTimeout", config.tracker.clone())
        }
    }

    /**
     * Does not remove the map entry; onCallEnd does that. The protocol enum's name, such as
     * HTTP_2, is stored as httpVersion before InterceptorEnd is forwarded.
     */
    private fun onResponseEnd(request: Request, response: Response) {
        val listenerTag = request.tag(eventListenerTagClass)
        val eventListener = (if (listenerTag is RequestStageEventListener) listenerTag else null) ?: return
        eventListener.feature.httpVersion = response.protocol().name
        eventListener.feature.interceptorEndTs = System.currentTimeMillis()
        notifyStage(request, RequestStage.InterceptorEnd, eventListener.feature)
    }

    /**
     * Reports only for bizTags listed in Skynet's prediction stats while those stats are enabled.
     * The value passed is whether prediction is enabled, not the outcome of a prediction.
     */
    fun reportPredictionStats(bizTag: String, success: Boolean) {
        if (Skynet.getPredictionStats() != null
            && Skynet.getPredictionStats()!!.getEnable()
            && Skynet.getPredictionStats()!!.getBizTags().contains(bizTag)) {
                XHSLog.debugAppLog("requestPredict", "RequestPredictInterceptor is enable=$success, but find bizTag=$bizTag request, report to apm")
                Skynet.getPredictionStats()!!.setBizFuncEnable(bizTag, success)
        }
    }

    /**
     * A missing feature or header leaves the feature untouched. A string that does not parse as a
     * number also leaves dnsDuration unchanged, because the exception is caught.
     */
    @TryCatchReviewed
    fun applyRequestTimeHeader(feature: DurationFeature?, requestTime: String?) {
        if (feature == null || requestTime == null) return
        try {
            feature.dnsDuration = (requestTime.toDouble() * 1000L).toLong()
        } catch (_: Exception) {
            // ignore parsing error
        }
    }
}
