/*
 * Builds the app's networking stack in one pass, driven by initialize. First, one shared call
 * factory is made with common parameters, 60-second timeouts, the user agent and a chain of
 * interceptors. Six Retrofit clients are then built on that factory and registered on RebekaApi,
 * each with its own base URL and response error checker. Last, a separate OkHttpClient is built
 * from the React Native client builder and kept in a private field for getOkHttpClient. That
 * client has its own interceptor list, so changes to createCallFactory do not reach it.
 */
package com.qualenex.diandian.net

import android.content.Context

import com.facebook.react.modules.network.OkHttpClientProvider
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.constant.NetworkConstant
import com.qualenex.common.utils.AppUtils
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.security.SecurityHelper
import com.lorvodex.cloudbursting.CloudBurstingDrainConnectionInterceptor
import com.lorvodex.net.nqev2.NQEHttpInterceptor
import com.lorvodex.net.nqev2.download.ProgressInterceptor
import com.lorvodex.push.PushEnvManager
import com.lorvodex.skynet.client.XYCall
import com.lorvodex.skynet.client.XYOkHttpClientBuilder
import com.lorvodex.skynet.client.XYRetrofitBuilder
import com.lorvodex.skynet.error.ErrorHandler
import com.lorvodex.skynet.gateway.edith.XYEdithCallAdapterFactory
import com.lorvodex.skynet.gateway.edith.XYEdithJsonConverterFactory
import com.lorvodex.skynet.interceptors.CustomResponseInterceptor
import com.lorvodex.skynet.interceptors.ValueRewriteInterceptor
import com.lorvodex.skynet.okhttpfix.XYFixOkhttpInterceptor
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.utils.XYUtilsCenter

import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.internal.Util
import okhttp3.internal.platform.Platform

object SkynetInitiator {
    /**
     * The platform's default trust manager, and an SSL context initialised with it and no key
     * managers; both are built when the object is first used and serve only the client from
     * setupOkHttpClient.
     */
    private val trustManager = Util.platformTrustManager()
    private val sslSocketFactory = Platform.get().getSSLContext().apply { init(null, arrayOf(trustManager), null) }.socketFactory

    /**
     * Stays null until setupOkHttpClient finishes, and stays null for good if the React Native
     * builder comes back null.
     */
    private var okHttpClient: OkHttpClient? = null

    /**
     * 初始化网络框架
     */
    fun initialize() {
        val app = XYUtilsCenter.getApp()
        // 初始化创建网络请求实例方法
        initNetwork(app)

    }

    private fun initNetwork(context: Context) {
        val ua = AppUtils.getUserAgent()
        // The call factory must exist before any Retrofit client, since all six share it and so
        // share its interceptors and timeouts.
        val xyCallFactory = createCallFactory(context, ua)
        // Callback executor for every Retrofit client except the push one.
        val executor = NetThreadPool.executor

        // 分别为每个域名构建独立的Retrofit实例
        // - rebekaApi: 设置通用业务接口，使用NetServerErrorChecker处理错误
        setupRebekaApi(xyCallFactory, ErrorHandlerImpl(context), executor)
        // - edithApi: 使用NetServerErrorCheckerV2处理错误
        setupEdithApi(xyCallFactory, ErrorHandlerImpl(context), executor)
        // - mallApi: 商城业务相关请求，使用NetServerErrorCheckerV2处理错误
        setupMallApi(xyCallFactory, ErrorHandlerImpl(context), executor)
        // - jarvisApi: Jarvis业务请求，使用NetServerErrorCheckerV2处理错误
        setupJarvisApi(xyCallFactory, ErrorHandlerImpl(context), executor)
        // - pushApi: 推送相关请求，使用NetServerErrorChecker处理错误
        setupPushApi(xyCallFactory, ErrorHandlerImpl(context), executor)
        // - nothingApi: 其他域名请求，使用NetServerErrorChecker处理错误
        setupOtherDomainApi(xyCallFactory, ErrorHandlerImpl(context), executor)
        // Runs last and is independent of the call factory; it builds the client returned by
        // getOkHttpClient.
        setupOkHttpClient(context)
    }


    /**
     * 创建统一的请求工厂
     * 
     * 创建包含认证、签名等功能的OkHttp客户端工厂。
     * 该工厂被所有Retrofit实例共享。
     * 
     * @param context 应用上下文
     * @param ua User-Agent字符串
     * @return 配置好的XYCall.XYFactory实例
     */
    private fun createCallFactory(context: Context, ua: String): XYCall.XYFactory {
        // 创建OkHttpClient构建器，配置超时、拦截器等
        val builder = XYOkHttpClientBuilder()
        // The same loader feeds exactly one of two paths, chosen by the config flag: a rewriting
        // interceptor or the builder's common-parameter provider, never both.
        val commParamsLoader = NetComArgumentsLoadFactory.getNetArgumentsLoader(context)
        // When enabled, ValueRewriteInterceptor is added before every interceptor in the chain
        // below and receives the loader's own isEnabled flag.
        if (DianDianConfigs.isChangeCommonParamsEnabled()) {
            builder.addInterceptor(
                ValueRewriteInterceptor(
                    commParamsLoader,
                    commParamsLoader.isEnabled
                )
            )
        } else {
            builder.setCommonParametersProvider(commParamsLoader)
        }
        // Connect, read and write timeouts are 60 seconds each; the anti-spam, common, login, APM,
        // shield and API-request interceptors are added in that order after any rewrite
        // interceptor.
        return builder
            // 连接超时时间：60秒
            .connectTimeout(60L, TimeUnit.SECONDS)
            // 读取超时时间：60秒
            .readTimeout(60L, TimeUnit.SECONDS)
            // 写入超时时间：60秒
            .writeTimeout(60L, TimeUnit.SECONDS)
            // 设置User-Agent
            .setUserAgent(ua, false)
            // 添加拦截器
            // 反爬虫拦截器
            .addInterceptor(AntiSpamNativeInterceptor())
            // 公共OkHttp拦截器
            .addInterceptor(CommonOkHttpInterceptor())
            // 登录拦截器
            .addInterceptor(LoginInterceptor())
            // HTTP APM拦截器
            .addInterceptor(HttpApmInterceptor())
            // 安全防护拦截器
            .addInterceptor(SecurityHelper.createShieldInterceptor())
            .addInterceptor(SecurityHelper.createApiRequestInterceptor())
            .build()
    }

    /**
     * 设置rebekaApi实例
     * 使用NetServerErrorChecker处理错误
     */
    private fun setupRebekaApi(
        callFactory: XYCall.XYFactory,
        errorHandler: ErrorHandler,
        executor: ExecutorService
    ) {
        // General business client on NetworkConstant.httpEnv with the V2 Gson converter and
        // NetServerErrorChecker.
        val rebekaApiBuilder = XYRetrofitBuilder()
            .baseUrl(NetworkConstant.httpEnv)
            .callFactory(callFactory)
            .callbackExecutor(executor)
            .errorHandler(errorHandler)
            .setUseV2GsonConverter(true)
            .addRespInterceptor(NetServerErrorChecker())
        RebekaApi.setRebekaApi(rebekaApiBuilder.build())
    }

    /**
     * 设置edithApi实例
     * 使用NetServerErrorCheckerV2处理错误
     */
    private fun setupEdithApi(
        callFactory: XYCall.XYFactory,
        errorHandler: ErrorHandler,
        executor: ExecutorService
    ) {
        // Same setup as the rebeka client, but on NetworkConstant.editHttpEnv and with
        // NetServerErrorCheckerV2.
        val edithApiBuilder = XYRetrofitBuilder()
            .baseUrl(NetworkConstant.editHttpEnv)
            .callFactory(callFactory)
            .callbackExecutor(executor)
            .errorHandler(errorHandler)
            .setUseV2GsonConverter(true)
            .addRespInterceptor(NetServerErrorCheckerV2())
        RebekaApi.setEdithApiClient(edithApiBuilder.build())
    }

    /**
     * 设置mallApi实例
     * 商城业务相关请求，使用NetServerErrorCheckerV2处理错误
     */
    private fun setupMallApi(
        callFactory: XYCall.XYFactory,
        errorHandler: ErrorHandler,
        executor: ExecutorService
    ) {
        // Of the six clients, only this one adds the Edith JSON converter and call adapter
        // factories, next to the V2 Gson converter and NetServerErrorCheckerV2.
        val mallApiBuilder = XYRetrofitBuilder()
            .baseUrl(NetworkConstant.mallEnv)
            .callFactory(callFactory)
            .callbackExecutor(executor)
            .errorHandler(errorHandler)
            .addConverterFactory(XYEdithJsonConverterFactory())
            .addCallAdapterFactory(XYEdithCallAdapterFactory())
            .setUseV2GsonConverter(true)
            .addRespInterceptor(NetServerErrorCheckerV2())
        RebekaApi.setMallApiClient(mallApiBuilder.build())
    }

    /**
     * 设置jarvisApi实例
     * Jarvis业务请求，使用NetServerErrorCheckerV2处理错误
     */
    private fun setupJarvisApi(
        callFactory: XYCall.XYFactory,
        errorHandler: ErrorHandler,
        executor: ExecutorService
    ) {
        // Unlike the other clients, the base URL here is a fixed literal rather than a value from
        // NetworkConstant or an environment manager.
        val jarvisApiBuilder = XYRetrofitBuilder()
            .baseUrl("https://api.example")
            .callFactory(callFactory)
            .callbackExecutor(executor)
            .errorHandler(errorHandler)
            .setUseV2GsonConverter(true)
            .addRespInterceptor(NetServerErrorCheckerV2())
        RebekaApi.setJarvisApiClient(jarvisApiBuilder.build())
    }

    /**
     * 设置pushApi实例
     * 推送相关请求，使用NetServerErrorChecker处理错误
     */
    private fun setupPushApi(
        callFactory: XYCall.XYFactory,
        errorHandler: ErrorHandler,
        executor: ExecutorService
    ) {
        // Base URL comes from PushEnvManager, and callbacks for this client run on
        // XYThreadPools.tenthPool rather than on the shared network executor.
        val pushApiBuilder = XYRetrofitBuilder()
            .baseUrl(PushEnvManager.getBaseUrl())
            .setUseV2GsonConverter(true)
            .addRespInterceptor(NetServerErrorChecker())
            .callFactory(callFactory)
            .errorHandler(errorHandler)
            .callbackExecutor(XYThreadPools.tenthPool)
        RebekaApi.setPushApiClient(pushApiBuilder.build())
    }

    /**
     * 设置其他域名的api实例
     * 其他域名请求，使用NetServerErrorChecker处理错误
     */
    private fun setupOtherDomainApi(
        callFactory: XYCall.XYFactory,
        errorHandler: ErrorHandler,
        executor: ExecutorService
    ) {
        // Shares httpEnv with the rebeka client; it is the only client with the V2 Gson converter
        // switched off.
        val nothingApiBuilder = XYRetrofitBuilder()
            .baseUrl(NetworkConstant.httpEnv)
            .callFactory(callFactory)
            .callbackExecutor(executor)
            .errorHandler(errorHandler)
            .setUseV2GsonConverter(false)
            .addRespInterceptor(NetServerErrorChecker())
        RebekaApi.setOtherDomainApi(nothingApiBuilder.build())
    }

    private fun setupOkHttpClient(context: Context) {
        // If the React Native provider yields no builder, the method returns early and
        // okHttpClient stays null.
        val builder: OkHttpClient.Builder = OkHttpClientProvider.createClientBuilder(context) ?: return
        // The cloud-bursting interceptor is the only network interceptor, so it sees requests
        // after the connection is made; the rest are application interceptors run in the order
        // added. ValueRewriteInterceptor uses CommonParamsLoader with false here. Timeouts are
        // 60000 ms (60 s), pings go every 30 s, and callTimeout caps the whole call at 60 s.
        builder.addNetworkInterceptor(CloudBurstingDrainConnectionInterceptor)
            // 反爬虫拦截器
            .addInterceptor(AntiSpamNativeInterceptor())
            .addInterceptor(RNRequestDevInterceptor())
            .addInterceptor(ValueRewriteInterceptor(CommonParamsLoader, false))
            .addInterceptor(XYFixOkhttpInterceptor())
            .addInterceptor(ProgressInterceptor())
            .addInterceptor(CustomResponseInterceptor())
            .addInterceptor(UserTokenOkHttpInterceptor())
            .addInterceptor(HttpApmInterceptor())
            .addInterceptor(NQEHttpInterceptor())
            .addInterceptor(SecurityHelper.createShieldInterceptor())
            .addInterceptor(SecurityHelper.createApiRequestInterceptor())
            .connectTimeout(60000, TimeUnit.MILLISECONDS)
            .pingInterval(30000, TimeUnit.MILLISECONDS)
            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .writeTimeout(60000, TimeUnit.MILLISECONDS)
            .callTimeout(60000, TimeUnit.MILLISECONDS)
            // 使用平台默认的TrustManager设置SSLSocketFactory
            .sslSocketFactory(sslSocketFactory, trustManager)
        okHttpClient = builder.build()
    }


    /**
     * Returns null before initialize has run, or when the React Native builder was null.
     */
    fun getOkHttpClient(): OkHttpClient? {
        return okHttpClient
    }


}
