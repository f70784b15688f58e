/*
 * Steers Cronet requests for configured hosts toward a backup ("failover") connection and tracks
 * per host whether that connection has proved itself. For hosts in the config's failoverOption,
 * intercept adds isolation tag headers while a failover window is open. Otherwise, once
 * backupTaskIntervals has passed since the last detection, it adds an X-XHS-Ext-Failover probe
 * header. notifyFailoverResult feeds finished traces into the per-host bean on a serial background
 * task, and the bean is locked while it changes.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.cronet_transport_for_okhttp.CronetCallFactory
import com.lorvodex.skynet.client.XYOkHttpInterceptor
import com.lorvodex.skynet.entities.FailoverCronetConfig
import com.lorvodex.skynet.metrics.SkynetXYHttpTrace
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.ConcurrentHashMap

class FailoverCronetInterceptor : XYOkHttpInterceptor {
    companion object {
        private const val TAG = "FailoverCronetInterceptor"

        private var config: FailoverCronetConfig? = null

        // key为目标host
        private val failoverBeans = ConcurrentHashMap<String, FailoverCronetInternalBean>()

        /**
         * Hosts without a bean are ignored. Each trace that used the failover connection counts
         * one success, and reaching timeToUseStrategyConnection (1 without config) opens the
         * window at the trace's end time. A trace that tried failover, or any trace while
         * successes sit between 1 and the threshold, resets the bean. For example, with a
         * threshold of 3, two successes followed by a plain request drop the count back to 0.
         */
        fun notifyFailoverResult(trace: SkynetXYHttpTrace, domain: String) {
            val bean = failoverBeans[domain]
            if (bean != null) {
                if (trace.failoverTypeUsed > 0) { // 使用了备用服务连接
                    LightExecutor.submitNamedFunctionSerial("failover_success") {
                      synchronized(bean) {
                        // Once the window is open, further successes are not counted and only
                        // logged.
                        if (!bean.timeToUseFailoverConnection) {
                            bean.attemptSuccessTimes++
                            if (bean.attemptSuccessTimes >= (config?.timeToUseStrategyConnection ?: 1)) {
                                // 到时间使用备用连接
                                bean.timeToUseFailoverConnection = true
                                bean.failoverStartTime = trace.requestEnd
                                bean.lastDetectTime = trace.requestEnd
                                bean.remoteIp = trace.remoteIp
                                bean.dnsIsolateTag = trace.dnsIsoLateTag
                                XHSLog.warnAppLog(
                                    TAG,
                                    "容灾策略: 后续请求使用备用连接: $bean"
                                )
                                trace.timeToUseFailoverConnection = true
                                return@submitNamedFunctionSerial
                            }
                        }
                        XHSLog.warnAppLog(
                            TAG,
                            "容灾策略成功一次: host: ${trace.host}, path:${trace.path}, remoteip:${trace.remoteIp}, failoverStarTime:${trace.requestEnd}, " +
                                    "remoteip:${trace.remoteIp}, attemptSuccessTimes:${bean.attemptSuccessTimes}, dnsIsolateTag:${trace.dnsIsoLateTag}"
                        )
                        return@submitNamedFunctionSerial
                      }
                    }
                } else if (trace.failoverTypeTryed > 0 || bean.attemptSuccessTimes > 0 && bean.attemptSuccessTimes < (config?.timeToUseStrategyConnection ?: 1)) {
                    LightExecutor.submitNamedFunctionSerial("failover_failed") {
                      synchronized(bean) {
                        // The failed request's end time is kept, so the next probe waits
                        // backupTaskIntervals from then.
                        bean.lastDetectTime = trace.requestEnd // 做请求重试间隔
                        bean.failoverStartTime = Long.MIN_VALUE
                        bean.attemptSuccessTimes = 0
                        bean.timeToUseFailoverConnection = false
                        bean.remoteIp = ""
                        bean.dnsIsolateTag = 0
                        XHSLog.warnAppLog(
                            TAG,
                            "容灾策略失败(path:${trace.path}): $bean"
                        )
                      }
                    }
                }
            }
        }

        /**
         * Returns the bean to idle. Unlike the failure path, it sets lastDetectTime to 0, so the
         * host's next request can carry a probe at once.
         */
        private fun resetBean(bean: FailoverCronetInternalBean) {
            bean.remoteIp = ""
            bean.failoverStartTime = Long.MIN_VALUE
            bean.lastDetectTime = 0L
            bean.dnsIsolateTag = 0
            bean.attemptSuccessTimes = 0
            bean.timeToUseFailoverConnection = false
        }
    }

    fun addTagHeader(builder: Request.Builder, customTag: String) {
        when (customTag) {
            "624" -> {
                builder.addHeader("X-XHS-Ext-CustomDnsQueryType", "1")
            }
            "121" -> {
                builder.addHeader("X-XHS-Ext-DisableAltSvc", "1")
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = request.url().host()

        config?.let {
            if (!it.enable) {
                return chain.proceed(request)
            }

            // 只处理Cronet发出去的请求
            if (chain.call() !is CronetCallFactory.CronetCall) {
                return chain.proceed(request)
            }

            // Hosts missing from failoverOption pass through; the mapped value becomes the probe
            // header's content.
            val selectedTag = it.failoverOption[host] ?: return chain.proceed(request)

            val builder = request.newBuilder()
            var hitCache = false
            // For hosts without a bean, a positive backupTaskIntervals makes the sum overflow to a
            // negative value, so the probe header is added.
            var lastDetectTime = Long.MAX_VALUE
            val now = System.currentTimeMillis()
            failoverBeans[host]?.let { bean ->
                if (bean.failoverStartTime + it.validDurationMs >= now) {
                    // 需要给备用服务连接发请求
                    // 透传dns隔离标
                    builder.addHeader("X-XHS-Ext-CustomIsolationTag", bean.customIsolationTag)
                    addTagHeader(builder, bean.customIsolationTag)
                    request.tag(SkynetXhsNetOkhttpTracker::class.java)?.let { t ->
                        t.lastHttpTrace?.run {
                            useFailoverStrategy = true
                        }
                    }
                    hitCache = true
                } else {
                    // 过期了
                    lastDetectTime = bean.lastDetectTime
                    // The check is repeated under the lock because notifyFailoverResult may open a
                    // new window meanwhile; only a window that is still expired gets reset.
                    if (bean.failoverStartTime > 0) {
                        synchronized(bean) {
                            if (bean.failoverStartTime > 0 && bean.failoverStartTime + it.validDurationMs < now) {
                                resetBean(bean)
                            }
                        }
                    }
                }
            }

            // For example, a last detection at 10000 with an interval of 5000 allows probes from
            // 15001 on.
            if (!hitCache && lastDetectTime + it.backupTaskIntervals < now) {
                builder.addHeader("X-XHS-Ext-Failover", selectedTag)
            }

            return chain.proceed(builder.build())
        }

        // Reached only while config is null.
        return chain.proceed(request)
    }

}
