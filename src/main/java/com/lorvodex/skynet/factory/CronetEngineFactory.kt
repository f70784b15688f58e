/*
 * Builds and configures a Cronet engine from a SkynetConfig, then collects per-request timing and
 * connection data when Cronet reports a finished request. createCronetEngine applies the builder
 * settings and either points Cronet at a cache subdirectory or schedules that directory's
 * background deletion. It packs the non-null experimental options into one JSON string and fills
 * the shared whitelist map through parseWhiteList. The built engine gets a finished-request
 * listener that routes into onRequestFinished, which copies Cronet metrics into the OkHttp
 * request's tracker trace and then hands the trace to FailoverCronetInterceptor. Listeners must be
 * in netLogListeners before createCronetEngine runs to be passed to that engine.
 */
package com.lorvodex.skynet.factory

import com.google.common.collect.Iterables
import com.google.common.util.concurrent.MoreExecutors
import com.lorvodex.cronet_transport_for_okhttp.CronetCallFactory
import com.lorvodex.cronet_transport_for_okhttp.CronetUtils
import com.lorvodex.net.utils.XYIpFormatUtil
import com.lorvodex.skynet.entities.SkynetConfig
import com.lorvodex.skynet.interceptors.FailoverCronetInterceptor
import com.lorvodex.skynet.logger.SkynetLogger
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker
import java.io.File
import okhttp3.HttpUrl
import okhttp3.Request
import org.chromium.net.ExperimentalCronetEngine
import org.chromium.net.NetLogListener
import org.chromium.net.NetworkException
import org.chromium.net.RequestFinishedInfo
import org.chromium.net.UrlResponseInfo
import org.chromium.net.impl.CronetMetrics
import org.json.JSONException
import org.json.JSONObject

/**
 * Cronet Engine 管理
 */
object CronetEngineFactory {
    /**
     * Keyed by host, or by host plus path when the URL has a path beyond "/". parseWhiteList fills
     * it and nothing in this object clears it, so entries from earlier configs stay and a later
     * URL with the same key replaces the earlier one.
     */
    private var whiteListUrls: MutableMap<String, HttpUrl> = mutableMapOf()
    /**
     * Read only inside createCronetEngine, and only when both net-log lists in the config are
     * non-empty. Each entry is then passed to the newly built engine, so a listener added
     * afterwards is not passed to an engine that already exists.
     */
    val netLogListeners: MutableList<NetLogListener> = mutableListOf()

    /**
     * 获取白名单 URL
     */
    fun getWhiteListUrls(): Map<String, HttpUrl> {
        // Hands out the same map instance that parseWhiteList writes into, so later parses show up
        // through a reference returned earlier.
        return whiteListUrls
    }

    /**
     * 创建 Cronet Engine
     */
    @Throws(JSONException::class)
    fun createCronetEngine(skynetConfig: SkynetConfig): ExperimentalCronetEngine? {
        // The config's context is used when present, otherwise the application from XYUtilsCenter;
        // the function declares JSONException because the org.json put calls below declare it.
        val builder = ExperimentalCronetEngine.Builder(skynetConfig.context ?: XYUtilsCenter.getApp())
            .enableHttp2(skynetConfig.enableH2)
            .enableHttpCache(skynetConfig.httpCache, skynetConfig.cacheMaxSize)
            .enableQuic(skynetConfig.enableQuic)
            .setThreadPriority(skynetConfig.netThreadPriority)
        builder.enableBrotli(skynetConfig.enableBrotli)
        skynetConfig.dns?.let {
            builder.t(it)
        }
        skynetConfig.bridge?.let {
            builder.s(it)
        }

        val experimentalOptions = skynetConfig.experimentalOptions
        // Only an explicit true turns the disk cache on. A null options object, null QUIC options
        // or a false flag all take the cleanup branch; for example, a null experimentalOptions
        // gives null == true, which is false.
        val enableDiskCache = experimentalOptions?.quicExperimentalOptions?.kXhsEnableDiskCache == true
        if (enableDiskCache) {
            // getCronetDirectory creates the subdirectory under the app cache dir if it is missing
            // and returns its absolute path.
            builder.setStoragePath(getCronetDirectory())
        } else {
            // With the disk cache off, files left in the same subdirectory by a run that had it on
            // are deleted on a background scheduler rather than on this thread.
            scheduleStorageCleanup()
        }

        // 添加 QUIC hint 域名
        skynetConfig.quicHintDomainList.forEach {
            // Each configured domain is hinted on port 443 for both the origin port and the
            // alternate port.
            builder.addQuicHint(it, 443, 443)
        }


        if (experimentalOptions != null) {
            // Top-level keys are added only for options that are non-null, so Cronet gets no entry
            // for an unset option. Each nested object comes from that option's converToJsonObject.
            val cronetJsonConfig = JSONObject()
            // quic 配置
            experimentalOptions.quicExperimentalOptions?.let {
                cronetJsonConfig.put("QUIC", it.converToJsonObject())
            }
            // failover 配置
            experimentalOptions.failoverExperimentalOptions?.let {
                cronetJsonConfig.put("Failover", it.converToJsonObject())
            }
            // composite
            experimentalOptions.compositeExperimentalOptions?.let {
                cronetJsonConfig.put("Composite", it.converToJsonObject())
            }
            // dynamic timeouts
            experimentalOptions.dynamicTimeoutOptions?.let {
                cronetJsonConfig.put("DynamicTimeout", it.converToJsonObject())
            }
            // quic health
            experimentalOptions.quicHealthOptions?.let {
                cronetJsonConfig.put("QuicHealthOptions", it.converToJsonObject())
            }
            // 主动重试
            experimentalOptions.retryExperimentalOptions?.let {
                cronetJsonConfig.put("Retry", it.converToJsonObject())
            }
            experimentalOptions.singleTcpIpConnTimeoutMs?.let {
                cronetJsonConfig.put("single_tcp_ip_conn_timeout_ms", it.toLong())
            }
            // read timeout options
            experimentalOptions.readTimeoutMs?.let {
                cronetJsonConfig.put("read_timeout_ms", it.toLong())
            }
            // write timeout options
            experimentalOptions.writeTimeoutMs?.let {
                cronetJsonConfig.put("write_timeout_ms", it.toLong())
            }
            // max sockets per group
            experimentalOptions.maxSocketsPerGroup?.let {
                cronetJsonConfig.put("max_sockets_per_group", it.toInt())
            }
            experimentalOptions.supportBrPaths?.let {
                cronetJsonConfig.put("support_br_paths", it)
            }
            // Unlike the keys around it, this one is written without a null check whenever
            // experimentalOptions exists.
            cronetJsonConfig.put("enable_base_ip_pooling", experimentalOptions.enableIPBasePooling)
            // cronet 排序策略
            experimentalOptions.ipsUseOriginalSort?.let {
                cronetJsonConfig.put("ips_use_original_sort", it)
            }
            // 流状态事件回调
            experimentalOptions.xhsEventStateCbEnabled?.let {
                cronetJsonConfig.put("xhs_event_state_cb_enable", it)
            }
            // ping not idempotent
            experimentalOptions.xhsPingNotIdempotentDisabled?.let {
                cronetJsonConfig.put("xhs_ping_not_idempotent_disabled", it)
            }
            // QUIC not idempotent
            experimentalOptions.xhsQuicNotIdempotentDisabled?.let {
                cronetJsonConfig.put("xhs_quic_not_idempotent_disabled", it)
            }
            // TCP_INFO metrics
            experimentalOptions.xhsTcpInfoMetricsEnable?.let {
                cronetJsonConfig.put("xhs_tcp_info_metrics_enable", it)
            }
            // SSL metrics
            experimentalOptions.xhsSslMetricsEnable?.let {
                cronetJsonConfig.put("xhs_ssl_metrics_enable", it)
            }
            // The whole object goes to Cronet as one string; when experimentalOptions is null,
            // setExperimentalOptions is not called at all.
            builder.setExperimentalOptions(cronetJsonConfig.toString())
        }
        // 解析白名单
        this.parseWhiteList(skynetConfig)
        // dns
        skynetConfig.dns?.let {
            builder.t(it)
        }
        // parseWhiteList has already run at this point, so the whitelist map is filled even if
        // build throws.
        val cronetEngine = builder.build()
        // 请求结束时采集指标
        cronetEngine.addRequestFinishedListener(object : RequestFinishedInfo.Listener(MoreExecutors.directExecutor()) {
            // The listener is registered with Guava's direct executor, so this callback and all
            // the tracker work in onRequestFinished run inline on whichever thread delivers the
            // event, which is the time collect_tracker_cost measures. A null info is dropped.
            override fun onRequestFinished(requestInfo: RequestFinishedInfo?) {
                if (requestInfo == null) return
                this@CronetEngineFactory.onRequestFinished(requestInfo)
            }
        })

        // Both lists must be non-empty; if either one is empty, the net-log calls are skipped and
        // no listener from netLogListeners is passed to this engine.
        if (skynetConfig.netLogTypeList.isNotEmpty() && skynetConfig.netLogSourceTypeList.isNotEmpty()) {
            cronetEngine.j(skynetConfig.netLogTypeList, skynetConfig.netLogSourceTypeList, false)
            for (netLogListener in netLogListeners) {
                cronetEngine.a(netLogListener)
            }
        }
        // Set through CronetUtils rather than through the builder or the engine, using the
        // upload-data-provider executor size from the config.
        CronetUtils.setConcurrencyLimit(skynetConfig.uploadDataProviderExecutorSize)
        cronetEngine.i(
            skynetConfig.sslErrorRetryEnable,
            skynetConfig.sslErrorMaxRetry,
            skynetConfig.sslErrorRetryDomainList,
            skynetConfig.sslErrorRetryErrorList
        )
        return cronetEngine
    }

    fun clearCronetStorage() {
        // Runs on the calling thread; scheduleStorageCleanup is the path that moves it to a
        // background thread. It targets the same directory that getCronetDirectory returns, built
        // from the app cache dir and CRONET_DIR_NAME.
        val cacheDir = XYUtilsCenter.getApp().cacheDir.absolutePath
        XHSLog.debugAppLog("Skynet", "deleteStoragePathAsync cacheDir: $cacheDir")
        val cronetDir = File(cacheDir, CRONET_DIR_NAME)

        // A missing directory is only logged, so running the cleanup again after a deletion just
        // writes a log line.
        if (cronetDir.exists()) {
            deleteDirectory(cronetDir)
        } else {
            XHSLog.debugAppLog("Skynet", "deleteStoragePathAsync cronetDir not exists")
        }
    }


    /**
     * 解析白名单 URL
     */
    @TryCatchReviewed
    fun parseWhiteList(skynetConfig: SkynetConfig) {
        // Each entry is parsed on its own, so an entry that throws is logged and skipped without
        // stopping the rest.
        skynetConfig.whiteList.forEach {
            try {
                // HttpUrl.parse returns null for strings it cannot read as http or https URLs.
                // Those entries are dropped without the log line that the catch branch writes.
                val httpUrl = HttpUrl.parse(it)
                if (httpUrl != null) {
                    val host = if (httpUrl.encodedPath() == "/") {
                        httpUrl.url().host
                    } else {
                        httpUrl.url().host + httpUrl.url().path
                    }
                    // When a later entry or a later call produces the same key, it overwrites the
                    // earlier HttpUrl.
                    whiteListUrls[host] = httpUrl
                }
            } catch (e: Exception) {
                SkynetLogger.logError("Skynet", "parseWhiteListUrl error:$it", e)
            }
        }
    }

    /**
     * 获取 Cronet 的缓存目录
     */
    fun getCronetDirectory(): String {
        // The result of mkdirs is ignored, so the path is returned even if creation failed, and an
        // existing directory is left as it is.
        val cronetDir = File(XYUtilsCenter.getApp().cacheDir.absolutePath, CRONET_DIR_NAME)
        if (!cronetDir.exists()) {
            cronetDir.mkdirs()
        }
        return cronetDir.absolutePath
    }

    /**
     * Works depth-first, so children are removed before their parent; File.delete fails on a
     * non-empty directory. Every delete result is ignored, so anything that cannot be deleted
     * stays without an error. A null or missing path returns at once.
     */
    fun deleteDirectory(dir: File?) {
        if (dir == null || !dir.exists()) {
            return
        }

        // listFiles returns null for a plain file or on an I/O error. In that case only the final
        // delete of dir itself is attempted, which also removes a plain file that was passed in.
        val files = dir.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    deleteDirectory(file)
                } else {
                    file.delete()
                }
            }
        }
        dir.delete()
    }

    /**
     * Only errors thrown while creating or submitting the task are caught and logged here. The
     * deletion itself runs later on the scheduler from LightExecutor.createShortIoSchedulerAlt.
     */
    fun scheduleStorageCleanup() {
        try {
            LightExecutor.createShortIoSchedulerAlt().scheduleDirect {
                clearCronetStorage()
            }
        } catch (e: Exception) {
            XHSLog.debugAppLog("Skynet", "deleteStoragePathAsync error: ${e.message}")
        }
    }

    /**
     * Returns null both when the header is absent and when its value list is empty; otherwise it
     * returns the value that Iterables.i takes from the list. onRequestFinished uses it for
     * Content-Type and xhs-request-time.
     */
    fun getHeaderValue(name: String, originalInfo: UrlResponseInfo): String? {
        return originalInfo.allHeaders[name]?.run {
            if (any()) {
                Iterables.i(this)
            } else {
                null
            }
        }
    }

    @TryCatchReviewed
    fun onRequestFinished(requestInfo: RequestFinishedInfo) {
        // Starts the collection clock; the elapsed time is written as collect_tracker_cost at the
        // end of the tracker branch.
        val startTime = System.currentTimeMillis()
        // A finished request can carry several annotations. An OkHttp Request gets its tracker
        // filled, a CronetCallFactory.CronetCall has finish() called on it, and other annotation
        // types are ignored.
        requestInfo.annotations.forEach { annotation ->
            if (annotation is Request) {
                val request = annotation
                // Only a tracker whose runtime type is SkynetXhsNetOkhttpTracker is used; a
                // missing tag or another tracker type makes the as? cast yield null, and the
                // annotation is skipped.
                val networkTracker =
                    request.tag(XhsNetOkhttpTracker::class.java) as? SkynetXhsNetOkhttpTracker
                if (networkTracker != null) {
                    val trace = networkTracker.getLastHttpTrace()
                    // Without a last HTTP trace, no metrics are copied and only the extras below
                    // are written.
                    if (trace != null) {
                        val metrics = requestInfo.metrics
                        networkTracker.setClient("CRONET")
                        // Every timestamp field below takes the returned object's time, or -1 when
                        // the metric returns null.
                        trace.cronetRealStart =
                            metrics.p()?.time ?: -1L
                        trace.domainLookupStart =
                            metrics.g()?.time ?: -1L
                        trace.domainLookupEnd =
                            metrics.f()?.time ?: -1L
                        trace.firstConnectStart =
                            metrics.h()?.time ?: -1L
                        trace.connectStart =
                            metrics.e()?.time ?: -1L
                        trace.connectEnd =
                            metrics.c()?.time ?: -1L
                        trace.connectFailed =
                            metrics.d()?.time ?: -1L
                        trace.firstSecureConnectStart =
                            metrics.i()?.time ?: -1L
                        trace.secureConnectStart =
                            metrics.y()?.time ?: -1L
                        trace.secureConnectEnd =
                            metrics.x()?.time ?: -1L
                        metrics.a()?.let {
                            // addressList is replaced with the new list, but failedAddressList is
                            // appended to, so failed addresses from earlier finishes on the same
                            // trace accumulate.
                            trace.addressList = XYIpFormatUtil.toInetAddressList(it)
                        }
                        metrics.b()?.let {
                            trace.failedAddressList.addAll(XYIpFormatUtil.toInetAddressList(it))
                        }
                        trace.isReusedConnection = metrics.w()
                        trace.requestStart =
                            metrics.u()?.time ?: -1L
                        // Header-write start has no metric of its own and is copied from
                        // requestStart, so both fields hold the same value, -1 included.
                        trace.andrWriteRequestHeaderStart =
                            trace.requestStart
                        trace.andrWriteRequestHeaderEnd =
                            metrics.o()?.time ?: -1L
                        trace.andrWriteRequestBodyStart =
                            metrics.m()?.time ?: -1L
                        trace.andrWriteRequestBodyEnd =
                            metrics.l()?.time ?: -1L
                        trace.requestEnd =
                            metrics.t()?.time ?: -1L
                        networkTracker.url(request.url())
                        networkTracker.method(request.method())
                        // responseInfo is null when no response arrived. Protocol, status code,
                        // MIME type and server time are then left as they were.
                        val originalInfo = requestInfo.responseInfo
                        if (originalInfo != null) {
                            networkTracker.protocol(originalInfo.negotiatedProtocol)
                            networkTracker.statusCode(originalInfo.httpStatusCode)
                            // A missing header, or one with no values, is recorded as "unknown".
                            val mime =
                                getHeaderValue("Content-Type", originalInfo) ?: "unknown"
                            networkTracker.responseMime(mime)
                            getHeaderValue("xhs-request-time", originalInfo)?.let {
                                try {
                                    // The header holds seconds as a decimal. For example, "0.125"
                                    // gives 0.125 * 1000 = 125 ms, and "0.0019" gives 1.9, which
                                    // is truncated to 1 ms. A non-numeric value throws
                                    // NumberFormatException and nothing is recorded.
                                    val nginxMillis = (it.toDouble() * 1000).toLong()
                                    networkTracker.nginxDuration(nginxMillis)
                                } catch (ignore: NumberFormatException) {
                                    // 忽略解析失败
                                }
                            }
                        }
                        val b3TraceId = request.header("X-B3-TraceId")
                        // Trace IDs are copied only when the request header is present and
                        // non-empty, so an earlier value on the trace is never cleared here.
                        if (!b3TraceId.isNullOrEmpty()) {
                            trace.b3TraceId = b3TraceId
                        }
                        val xrayTraceId = request.header("x-xray-traceid")
                        if (!xrayTraceId.isNullOrEmpty()) {
                            trace.xrayTraceId = xrayTraceId
                        }
                        trace.requestEnd =
                            metrics.t()?.time ?: -1L
                        trace.responseStart =
                            metrics.j()?.time ?: -1L
                        trace.andrReadResponseHeaderStart =
                            trace.responseStart
                        // isHasResponse is only ever set to true here; a responseStart of -1 or 0
                        // leaves its previous value.
                        if (trace.responseStart > 0) {
                            trace.isHasResponse = true
                        }
                        trace.andrReadResponseHeaderEnd =
                            metrics.s()?.time ?: -1L
                        trace.andrReadResponseBodyStart =
                            metrics.r()?.time ?: -1L
                        trace.andrReadResponseBodyEnd =
                            metrics.q()?.time ?: -1L
                        // sentByteCount and receivedByteCount are nullable Java Longs, and null
                        // becomes -1.
                        trace.andrSendBytesTotal =
                            metrics.sentByteCount ?: -1L
                        trace.andrReceivedBytesTotal =
                            metrics.receivedByteCount ?: -1L
                        trace.responseEnd =
                            metrics.n()?.time ?: -1L
                        // The TCP, QUIC and extra-info fields come only from the CronetMetrics
                        // implementation. For any other metrics type they and the SSL phase fields
                        // keep their previous values, which the extras block below still reads.
                        if (metrics is CronetMetrics) {
                            val tcpInfo = metrics.B()
                            val quicInfo = metrics.A()
                            val cronetExtraInfo = metrics.z()
                            trace.cronetTcpInfo = tcpInfo
                            trace.cronetQuicInfo = quicInfo
                            // A null extra-info object leaves the IP, failover, retry,
                            // dynamic-timeout, handshake and SSL phase fields untouched, although
                            // tcpInfo and quicInfo are still assigned.
                            if (cronetExtraInfo != null) {
                                trace.remoteIp = cronetExtraInfo.getRemoteIp()
                                trace.setAnotherTransactionRemoteIp(cronetExtraInfo.getAnotherTransactionIp())
                                trace.localIp = cronetExtraInfo.getLocalIp()
                                trace.peerPrincipal = cronetExtraInfo.getPeerPrincipal()
                                trace.httpStreamRaceResult = cronetExtraInfo.getHttpStreamRaceResult()
                                trace.alterJobLoadFlag = cronetExtraInfo.getAlterJobLoadFlag()
                                trace.alterJobLoadError = cronetExtraInfo.getAlterJobLoadError()
                                trace.mainJobLoadFlag = cronetExtraInfo.getMainJobLoadFlag()
                                trace.mainJobLoadError = cronetExtraInfo.getMainJobLoadError()
                                trace.failoverTypeUsed = cronetExtraInfo.getFailoverTypeUsed()
                                trace.failoverTypeTryed = cronetExtraInfo.getFailoverTypeTryed()
                                trace.dnsIsoLateTag = cronetExtraInfo.getDnsIsolationTag()
                                trace.customIsolateTag = cronetExtraInfo.getCustomIsolationTag()
                                trace.ipRaceResult = cronetExtraInfo.getIpRaceResult()
                                networkTracker.setCompositeConnectIpIndex(cronetExtraInfo.getCompositeConnectIndex())
                                networkTracker.tlsVersion(cronetExtraInfo.getTlsVersion())
                                trace.retryIndex = cronetExtraInfo.getRetryIndex()
                                trace.retryStrategy = cronetExtraInfo.getRetryStrategy()
                                trace.retryStrategyUsed = cronetExtraInfo.getRetryStrategyUsedName()
                                trace.retryErrorCodes = cronetExtraInfo.getRetryErrorCodes()

                                trace.dynamicTotalTimeout = cronetExtraInfo.getDynamicTotalTimeoutMs()
                                trace.dynamicConnTimeout = cronetExtraInfo.getDynamicConnTimeoutMs()
                                trace.dynamicTTFBTimeout = cronetExtraInfo.getDynamicTtfbTimeoutMs()
                                trace.quicErrorCode = cronetExtraInfo.getQuicErrorCode()

                                trace.handShakeType = cronetExtraInfo.getHandshakeType()
                                trace.earlyDataReason = cronetExtraInfo.getEarlyDataReason()
                                trace.sessionWaitDuration = cronetExtraInfo.getSessionWaitMs()

                                trace.sslClientHelloToServerHelloMs = cronetExtraInfo.getSslClientHelloToServerHelloMs()
                                trace.sslServerHelloToCertificateMs = cronetExtraInfo.getSslServerHelloToCertificateMs()
                                trace.sslCertificateToCertVerifyStartMs = cronetExtraInfo.getSslCertificateToCertVerifyStartMs()
                                trace.sslCertVerifyMs = cronetExtraInfo.getSslCertVerifyMs()
                                trace.sslCertVerifyEndToFinishedMs = cronetExtraInfo.getSslCertVerifyEndToFinishedMs()
                                trace.sslFinishedToSslEndMs = cronetExtraInfo.getSslFinishedToSslEndMs()
                            }

                            if (quicInfo != null) {
                                // The QUIC counters are narrowed with toInt() before they are
                                // stored.
                                trace.quicPacketsSent = quicInfo.getPacketsSent().toInt()
                                trace.quicPacketsLost = quicInfo.getPacketsLost().toInt()
                                trace.quicMinRttUs = quicInfo.getMinRttUs().toInt()
                                trace.quicSrttUs = quicInfo.getSrttUs().toInt()
                                trace.quicEstimatedBandwidth = quicInfo.getEstimatedBandwidth().toInt()
                            }
                        }

                        // Placed after the extra-info copy so that failoverTypeUsed holds this
                        // request's value when one was reported. Any positive value marks the
                        // trace, while zero or a negative value leaves the flag unchanged.
                        if (trace.failoverTypeUsed > 0) {
                            trace.isUseFailoverStrategy = true
                        }

                        val exception = requestInfo.exception
                        // Only a NetworkException carries a Cronet internal error code; other
                        // exception types, or no exception, record none.
                        if (exception is NetworkException) {
                            networkTracker.cronetErrorCode(
                                exception.cronetInternalErrorCode
                            )
                        }
                        // Called last so that FailoverCronetInterceptor receives the fully
                        // populated trace together with the request's host.
                        FailoverCronetInterceptor.notifyFailoverResult(
                            trace,
                            request.url().host()
                        )
                    }

                    // 将 SSL 阶段耗时与采集耗时写入扩展信息
                    val latestExtras = networkTracker.getExtraInfo()
                    // Reads the trace again, so the SSL phase timings set above are also copied
                    // into the tracker's extra info. With no trace, only collect_tracker_cost is
                    // added.
                    networkTracker.getLastHttpTrace()?.let { trace ->
                        latestExtras.put("ssl_client_hello_to_server_hello_ms", trace.sslClientHelloToServerHelloMs)
                        latestExtras.put("ssl_server_hello_to_certificate_ms", trace.sslServerHelloToCertificateMs)
                        latestExtras.put("ssl_certificate_to_cert_verify_start_ms", trace.sslCertificateToCertVerifyStartMs)
                        latestExtras.put("ssl_cert_verify_ms", trace.sslCertVerifyMs)
                        latestExtras.put("ssl_cert_verify_end_to_finished_ms", trace.sslCertVerifyEndToFinishedMs)
                        latestExtras.put("ssl_finished_to_ssl_end_ms", trace.sslFinishedToSslEndMs)
                    }
                    // Elapsed wall-clock milliseconds since startTime, covering every annotation
                    // handled so far in this call.
                    latestExtras.put("collect_tracker_cost", (System.currentTimeMillis() - startTime))
                }
            } else {
                // Only non-Request annotations reach this branch, and only a CronetCall is acted
                // on.
                if (annotation is CronetCallFactory.CronetCall) {
                    annotation.finish()
                }
            }
        }
    }

    /**
     * Name of the subdirectory under the app cache dir that getCronetDirectory and
     * clearCronetStorage share; cleanup only ever deletes the directory with this exact name.
     */
    private const val CRONET_DIR_NAME = "cronet_v114"
}
