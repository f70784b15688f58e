/*
 * Collects client settings and custom interceptors, then build() assembles an OkHttpClient with a
 * fixed interceptor chain and wraps it in XYOkHttpClient. The setters either record values in
 * fields or, for timeouts, forward them to the shared okHttpBuilder. Interceptors, the dispatcher,
 * DNS and the event listener reach OkHttp only when build runs, so settings made after build do
 * not affect that client. Application interceptors go in a set order from a head tracker to a tail
 * tracker, with optional slots between the built-in ones. Network interceptors follow the same
 * head, custom, tail pattern, and every interceptor first passes through wrapInterceptor.
 */
package com.lorvodex.skynet.client

import com.lorvodex.cny.CnyDegradeInterceptor
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.NetLogTrackerInterceptor
import com.lorvodex.skynet.args.ApiCommonParametersProvider
import com.lorvodex.skynet.base.XYOkHttpEventListenerProxy
import com.lorvodex.skynet.base.XYOkHttpEventObserver
import com.lorvodex.skynet.entities.SkynetConfig
import com.lorvodex.skynet.interceptors.CronetBackupInterceptor
import com.lorvodex.skynet.interceptors.CronetDoubleRoutesInterceptor
import com.lorvodex.skynet.interceptors.FailoverCronetInterceptor
import com.lorvodex.skynet.interceptors.MockRequestInterceptor
import com.lorvodex.skynet.interceptors.RefererHeaderInterceptor
import com.lorvodex.skynet.interceptors.RequestInternalInterceptor
import com.lorvodex.skynet.interceptors.ServerLimitInterceptor
import com.lorvodex.skynet.interceptors.UserAgentInterceptor
import com.lorvodex.skynet.interceptors.UserAgentProvider
import com.lorvodex.skynet.interceptors.ValueRewriteInterceptor
import com.lorvodex.skynet.interceptors.XhsHeadTrackerInterceptor
import com.lorvodex.skynet.interceptors.XhsNetworkHeadTrackerInterceptor
import com.lorvodex.skynet.interceptors.XhsNetworkTailTrackerInterceptor
import com.lorvodex.skynet.interceptors.XhsTailTrackerInterceptor
import com.lorvodex.skynet.retry.DefaultRetryInterceptor
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class XYOkHttpClientBuilder {
    /**
     * Timeouts are written here as soon as they are set; interceptors, dispatcher, dns and the
     * event listener are added only inside build.
     */
    internal val okHttpBuilder = OkHttpClient.Builder()
    internal var userAgent: String? = null
    /**
     * Only used when userAgent is non-null, because build creates UserAgentInterceptor only inside
     * the userAgent let block.
     */
    internal var userAgentProvider: UserAgentProvider? = null
    internal var forceRewriteUserAgent: Boolean = true
    /**
     * When set, build adds a ValueRewriteInterceptor using the provider's isEnabled and
     * excludedKeys as read at build time; each setter call replaces the previous provider.
     */
    private var commonParametersProvider: ApiCommonParametersProvider? = null

    /**
     * Placed directly after DefaultRetryInterceptor, or after preUserAgentInterceptor when default
     * retry is disabled.
     */
    internal var preRetryInterceptor: Interceptor? = null
    /**
     * Placed directly after MockRequestInterceptor and before FailoverCronetInterceptor.
     */
    internal var postMockInterceptor: Interceptor? = null
    /**
     * Placed after CronetDoubleRoutesInterceptor (or RequestInternalInterceptor when double routes
     * are off) and before lowTrackerInterceptor.
     */
    internal var preTailInterceptor: Interceptor? = null


    /**
     * Added in list order, right after topTrackerInterceptor and before the common-parameter
     * rewrite.
     */
    internal val interceptors = ArrayList<Interceptor>()

    /**
     * When null, build gives the Dispatcher no executor of its own; otherwise the Dispatcher runs
     * async calls on this one.
     */
    internal var dispatcherExecutor: ExecutorService? = null

    /**
     * Null keeps OkHttp's default DNS resolver.
     */
    internal var dns: Dns? = null
    /**
     * Registered as network interceptors in list order, between topTrackerNetworkInterceptor and
     * XhsNetworkTailTrackerInterceptor.
     */
    internal val networkInterceptors = ArrayList<XYOkHttpInterceptor>()

    /**
     * Second application interceptor, right after XhsHeadTrackerInterceptor.
     */
    internal var topTrackerInterceptor: XYOkHttpInterceptor? = null

    /**
     * Last optional application interceptor, just before XhsTailTrackerInterceptor.
     */
    internal var lowTrackerInterceptor: XYOkHttpInterceptor? = null
    /**
     * First optional network interceptor, right after XhsNetworkHeadTrackerInterceptor.
     */
    internal var topTrackerNetworkInterceptor: XYOkHttpInterceptor? = null

    /**
     * Placed after both UserAgentInterceptor and RefererHeaderInterceptor, so on the request path
     * it sees the headers they set.
     */
    internal var preUserAgentInterceptor: XYOkHttpInterceptor? = null
    /**
     * Placed after the common-parameter rewrite and before UserAgentInterceptor.
     */
    internal var preRefererInterceptor: XYOkHttpInterceptor? = null

    internal var cronetDoubleRoutesEnabled = true
    internal var defaultRetryEnabled = true

    /**
     * Copied into XYOkHttpEventListenerProxy at build, so observers added afterwards do not reach
     * that client.
     */
    internal val eventObservers = ArrayList<XYOkHttpEventObserver>()

    /**
     * When true, build refuses to run unless all three tracker interceptor fields are set.
     */
    internal var trackersEnforced = false
    /**
     * Not read by build's check; it is only handed on to XYOkHttpClient.
     */
    var trackersRequired = false
    /**
     * Read by wrapInterceptor at the moment each interceptor is wrapped, so its value during build
     * is what counts.
     */
    internal var netLogEnabled = false
    internal var refererUrl: String? = null

    /**
     * 64 and 8 match OkHttp's own Dispatcher defaults; build applies them to whichever Dispatcher
     * it creates.
     */
    internal var maxRequests = 64
    internal var maxRequestsPerHost = 8
    /**
     * clientType, debugMode and skynetConfig are passed unchanged to XYOkHttpClient.
     */
    internal var clientType = 0
    internal var debugMode = false
    internal var skynetConfig: SkynetConfig? = null


    fun build(): XYOkHttpClient {
        // If PatchProxy reports the call as supported, its result is returned and none of the
        // steps below run; the same guard opens every method in this class.
        PatchProxy.proxy0Para(this, XYOkHttpClientBuilder::class.java, 34831).apply {
            if (isSupported) {
                return result as XYOkHttpClient
            }
        }
        // Because && binds tighter than ||, this passes when enforcement is off or all three
        // trackers are non-null; otherwise it throws IllegalStateException with the message below.
        check(!trackersEnforced || lowTrackerInterceptor != null && topTrackerInterceptor != null && topTrackerNetworkInterceptor != null) {
            "lowTrackerInterceptor,topTrackerInterceptor,topTrackerNetworkInterceptor must be not null."
        }

        // OkHttp runs application interceptors in the order added, so this head tracker is
        // outermost: it sees the request first and the response last.
        okHttpBuilder.addInterceptor(wrapInterceptor(XhsHeadTrackerInterceptor))
        topTrackerInterceptor?.let { okHttpBuilder.addInterceptor(wrapInterceptor(it)) }
        // 用户自定义的application interceptor
        interceptors.forEach {
            okHttpBuilder.addInterceptor(wrapInterceptor(it))
        }
        // Runs after user interceptors, so parameter rewriting sees any changes they made to the
        // request.
        commonParametersProvider?.let {
            okHttpBuilder.addInterceptor(
                    wrapInterceptor(
                            ValueRewriteInterceptor(
                                    it,
                                    it.isEnabled,
                                    it.excludedKeys
                            )
                    )
            )
        }
        // preReferer interceptor
        preRefererInterceptor?.let { okHttpBuilder.addInterceptor(wrapInterceptor(it)) }
        // user agent interceptor
        userAgent?.let {
            // Receives forceRewriteUserAgent and the provider captured by setUserAgent, as
            // described in its KDoc.
            okHttpBuilder.addInterceptor(
                    wrapInterceptor(
                            UserAgentInterceptor(
                                    it,
                                    forceRewriteUserAgent,
                                    userAgentProvider
                            )
                    )
            )
        }
        // referer header interceptor
        refererUrl?.let {
            okHttpBuilder.addInterceptor(
                    wrapInterceptor(
                            RefererHeaderInterceptor(
                                    it
                            )
                    )
            )
        }
        // Its position after UserAgentInterceptor and RefererHeaderInterceptor does not depend on
        // whether either of them was added.
        preUserAgentInterceptor?.let { okHttpBuilder.addInterceptor(wrapInterceptor(it)) }
        // default retry interceptor
        if (defaultRetryEnabled)
            // Sits inside every interceptor above, so each retry it performs passes through the
            // interceptors below it again.
            okHttpBuilder.addInterceptor(wrapInterceptor(DefaultRetryInterceptor()))
        preRetryInterceptor?.let { okHttpBuilder.addInterceptor(wrapInterceptor(it)) }

        // CronetBackupInterceptor as a part of failover mechanism for cronet.
        okHttpBuilder.addInterceptor(wrapInterceptor(CronetBackupInterceptor()))
        // ServerLimit, CnyDegrade and Mock interceptors are always added, in this order, between
        // the cronet backup and failover interceptors.
        okHttpBuilder.addInterceptor(wrapInterceptor(ServerLimitInterceptor()))
        okHttpBuilder.addInterceptor(wrapInterceptor(CnyDegradeInterceptor()))
        okHttpBuilder.addInterceptor(wrapInterceptor(MockRequestInterceptor()))
        postMockInterceptor?.let {
            okHttpBuilder.addInterceptor(wrapInterceptor(it))
        }
        // failover interceptor
        okHttpBuilder.addInterceptor(wrapInterceptor(FailoverCronetInterceptor()))
        okHttpBuilder.addInterceptor(wrapInterceptor(RequestInternalInterceptor()))
        // CronetDoubleRoutesInterceptor must after RequestInternalInterceptor
        if (cronetDoubleRoutesEnabled) {
            okHttpBuilder.addInterceptor(wrapInterceptor(CronetDoubleRoutesInterceptor()))
        }
        preTailInterceptor?.let { okHttpBuilder.addInterceptor(wrapInterceptor(it)) }
        lowTrackerInterceptor?.let { okHttpBuilder.addInterceptor(wrapInterceptor(it)) }
        // Innermost application interceptor, closest to OkHttp's own retry, redirect and network
        // handling.
        okHttpBuilder.addInterceptor(wrapInterceptor(XhsTailTrackerInterceptor))

        // Both branches apply the same limits, for example 64 requests in total and 8 per host
        // unless these fields were changed.
        if (dispatcherExecutor == null) {
            okHttpBuilder.dispatcher(Dispatcher().also {
                it.maxRequests = maxRequests
                it.maxRequestsPerHost = maxRequestsPerHost
            })
        } else {
            okHttpBuilder.dispatcher(Dispatcher(dispatcherExecutor!!).also {
                it.maxRequests = maxRequests
                it.maxRequestsPerHost = maxRequestsPerHost
            })
        }

        // Skipped when dns is null, so an earlier resolver set on okHttpBuilder would stay.
        dns?.let { okHttpBuilder.dns(it) }
        // 跟在重定向后面，所以每次重定向都会添加额外header
        okHttpBuilder.addNetworkInterceptor((wrapInterceptor(XhsNetworkHeadTrackerInterceptor)))
        // Network interceptors run once per network attempt, unlike the application interceptors
        // above that run once per call.
        topTrackerNetworkInterceptor?.let { okHttpBuilder.addNetworkInterceptor(wrapInterceptor(it)) }
        // user's network interceptor
        networkInterceptors.forEach {
            okHttpBuilder.addNetworkInterceptor(wrapInterceptor(it))
        }
        okHttpBuilder.addNetworkInterceptor((wrapInterceptor(XhsNetworkTailTrackerInterceptor)))

        // toList takes a snapshot, so the proxy holds the observers present at this point.
        val observerProxy = XYOkHttpEventListenerProxy(eventObservers.toList())
        okHttpBuilder.eventListener(observerProxy)

        // Freezes everything configured on okHttpBuilder into the OkHttpClient handed to
        // XYOkHttpClient.
        val okHttpClient = okHttpBuilder.build()
        return XYOkHttpClient(okHttpClient, clientType, debugMode, skynetConfig, trackersRequired)
    }


    @Suppress("UNCHECKED_CAST")
    internal fun wrapInterceptor(interceptor: Interceptor): Interceptor {
        PatchProxy.proxy1Para(interceptor, this, XYOkHttpClientBuilder::class.java, 34854).apply {
            if (isSupported) {
                return result as Interceptor
            }
        }
        // Each interceptor is wrapped separately, so with net logging on every chain element gets
        // its own NetLogTrackerInterceptor.
        return if (netLogEnabled) {
            NetLogTrackerInterceptor(interceptor)
        } else {
            interceptor
        }
    }

    /**
     * 设置请求固定使用的 User-Agent
     *
     * @param userAgent 指定请求使用的user-agent
     * @param forceRewriteUserAgent 是否强制替换 业务方手写的user-agent
     *  - 不设置或false且业务方的请求配置user-agent：用业务方配置的user-agent（优先级高）
     *  - 不设置或false且业务方的请求不配置user-agent：使用默认createSystemUserAgent（优先级低）
     *  - true：直接使用用户设置的userAgent
     * @param userAgentProvider 使用 userAgentProvider 动态提供 user-agent（优先级高）
     */
    fun setUserAgent(
            userAgent: String,
            forceRewriteUserAgent: Boolean = true,
            userAgentProvider: UserAgentProvider? = null
    ): XYOkHttpClientBuilder {
        PatchProxy.proxy3Para(userAgent, forceRewriteUserAgent, userAgentProvider, this, XYOkHttpClientBuilder::class.java, 34800).apply {
            if (isSupported) {
                return result as XYOkHttpClientBuilder
            }
        }
        // Only stored here; UserAgentInterceptor is created in build and only if this user agent
        // is non-null at that time.
        this.userAgent = userAgent
        this.forceRewriteUserAgent = forceRewriteUserAgent
        this.userAgentProvider = userAgentProvider
        return this
    }

    fun addInterceptor(interceptor: Interceptor): XYOkHttpClientBuilder {
        PatchProxy.proxy1Para(interceptor, this, XYOkHttpClientBuilder::class.java, 34785).apply {
            if (isSupported) {
                return result as XYOkHttpClientBuilder
            }
        }
        // Call order becomes chain order, since build adds this list in sequence.
        this.interceptors.add(interceptor)
        return this
    }

    fun setCommonParametersProvider(argumentsLoader: ApiCommonParametersProvider): XYOkHttpClientBuilder {
        PatchProxy.proxy1Para(argumentsLoader, this, XYOkHttpClientBuilder::class.java, 34786).apply {
            if (isSupported) {
                return result as XYOkHttpClientBuilder
            }
        }
        commonParametersProvider = argumentsLoader
        return this
    }

    fun connectTimeout(dur: Long, unit: TimeUnit): XYOkHttpClientBuilder {
        PatchProxy.proxy2Para(dur, unit, this, XYOkHttpClientBuilder::class.java, 34820).apply {
            if (isSupported) {
                return result as XYOkHttpClientBuilder
            }
        }
        // Applied to okHttpBuilder immediately, unlike interceptor settings that wait for build.
        okHttpBuilder.connectTimeout(dur, unit)
        return this
    }

    fun disableDefaultRetry(): XYOkHttpClientBuilder {
        PatchProxy.proxy0Para(this, XYOkHttpClientBuilder::class.java, 34784).apply {
            if (isSupported) {
                return result as XYOkHttpClientBuilder
            }
        }
        // build then skips DefaultRetryInterceptor, so preRetryInterceptor follows
        // preUserAgentInterceptor directly.
        defaultRetryEnabled = false
        return this
    }

    fun disableCronetDoubleRoutes(): XYOkHttpClientBuilder {
        PatchProxy.proxy0Para(this, XYOkHttpClientBuilder::class.java, 34783).apply {
            if (isSupported) {
                return result as XYOkHttpClientBuilder
            }
        }
        // build then skips CronetDoubleRoutesInterceptor, so preTailInterceptor follows
        // RequestInternalInterceptor directly.
        cronetDoubleRoutesEnabled = false
        return this
    }

    fun disableGlobalEventListener(): XYOkHttpClientBuilder {
        PatchProxy.proxy0Para(this, XYOkHttpClientBuilder::class.java, 34782).apply {
            if (isSupported) {
                return result as XYOkHttpClientBuilder
            }
        }
        // OkHttp 3.14 has no global event listener to turn off.
        return this
    }

    fun readTimeout(dur: Long, unit: TimeUnit): XYOkHttpClientBuilder {
        PatchProxy.proxy2Para(dur, unit, this, XYOkHttpClientBuilder::class.java, 34816).apply {
            if (isSupported) {
                return result as XYOkHttpClientBuilder
            }
        }
        okHttpBuilder.readTimeout(dur, unit)
        return this
    }

    fun writeTimeout(dur: Long, unit: TimeUnit): XYOkHttpClientBuilder {
        PatchProxy.proxy2Para(dur, unit, this, XYOkHttpClientBuilder::class.java, 34817).apply {
            if (isSupported) {
                return result as XYOkHttpClientBuilder
            }
        }
        okHttpBuilder.writeTimeout(dur, unit)
        return this
    }
}
