/*
 * Gathers Retrofit settings, custom converter and call adapter factories and response
 * interceptors, then build() feeds them into a Retrofit.Builder and wraps the result in
 * XYRetrofit. Before registration, the custom converter factories all receive one XYConvertConfig
 * and the custom call adapter factories one XYAdapterConfig. They are registered ahead of the
 * built-in Gson converter and the XYRxJava2 and XYBasic adapters. Because Retrofit consults
 * factories in registration order, the custom ones get the first chance at each type.
 */
package com.lorvodex.skynet.client

import com.google.gson.Gson
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.adapter.XYBasicCallAdapterFactory
import com.lorvodex.skynet.adapter.XYRxJava2CallAdapterFactory
import com.lorvodex.skynet.adapter.base.XYAdapterConfig
import com.lorvodex.skynet.adapter.base.XYCallAdapter
import com.lorvodex.skynet.convert.RespInterceptor
import com.lorvodex.skynet.convert.XYGsonConverterFactoryV2
import com.lorvodex.skynet.convert.base.XYConvertConfig
import com.lorvodex.skynet.convert.base.XYConverter
import com.lorvodex.skynet.entities.RequestPriorityConfig
import com.lorvodex.skynet.error.ErrorHandler
import com.lorvodex.skynet.executor.SkynetExecutor
import com.lorvodex.skynet.plugins.SkynetParseLogger
import com.lorvodex.skynet.plugins.SkynetRxHooks
import java.util.concurrent.Executor
import kotlinx.serialization.json.Json
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class XYRetrofitBuilder {
    /**
     * baseUrl is forwarded to this delegate immediately; call factory, converters and adapters are
     * added only during build.
     */
    internal val retrofitBuilderDelegate = Retrofit.Builder()
    internal val converterFactories = ArrayList<XYConverter.XYFactory>()
    internal val callAdapterFactories = ArrayList<XYCallAdapter.XYFactory>()
    internal val respInterceptors = ArrayList<RespInterceptor>()

    /**
     * Picks the last converter: XYGsonConverterFactoryV2 with the shared config when true, plain
     * GsonConverterFactory otherwise.
     */
    internal var useV2GsonConverter = false

    /**
     * Becomes workExecutor in XYAdapterConfig; when null a SkynetExecutor named "rx2_net" is
     * created instead.
     */
    internal var callbackExecutor: Executor? = null
    /**
     * When null, a new Gson is created for the converter config, the plain Gson converter and the
     * adapter config.
     */
    internal var gson: Gson? = null
    internal var kotlinxJson: Json? = null
    internal var requestPriorityConfig: RequestPriorityConfig? = null
    internal var errorHandler: ErrorHandler? = null
    internal var rxHooks: SkynetRxHooks? = null
    internal var parseLogger: SkynetParseLogger? = null
    /**
     * Required by build, which wraps it in XYCallProxy together with rxHooks.
     */
    internal var callFactory: XYCall.XYFactory? = null


    /**
     * Throws IllegalStateException when callFactory was never set, and Retrofit.Builder.build
     * throws likewise when baseUrl was never called.
     */
    fun build(): XYRetrofit {
        PatchProxy.proxy0Para(this, XYRetrofitBuilder::class.java, 34898).apply {
            if (isSupported) {
                return result as XYRetrofit
            }
        }
        // basic info
        retrofitBuilderDelegate.callFactory(XYCallProxy(callFactory ?: error("Required value was null."), rxHooks));
        // converters
        addConverters()
        addCallAdapters()
        // one retrofit instance
        val retrofit = retrofitBuilderDelegate.build()
        return XYRetrofit(retrofit)
    }

    private fun addConverters() {
        if (PatchProxy.proxyVoid0Para(this, XYRetrofitBuilder::class.java, 34902)) {
            return
        }
        // 这里 gson 用传入的, 如果没有传入, 默认使用 Gson()
        val finalGson = gson ?: Gson()
        // One config instance is shared by every custom converter factory and the V2 factory, and
        // it holds the respInterceptors list itself.
        val config = XYConvertConfig(finalGson, parseLogger, respInterceptors, kotlinxJson)

        // initConfig runs before each factory is registered, and registration keeps the order in
        // which factories were added.
        converterFactories.forEach {
            it.initConfig(config)
            retrofitBuilderDelegate.addConverterFactory(it)
        }

        // third part converter factory
        if (useV2GsonConverter) {
            // Gets the same config as the custom factories, so parseLogger, respInterceptors and
            // kotlinxJson apply to it too.
            val gsonV2Factory = XYGsonConverterFactoryV2()
            gsonV2Factory.initConfig(config)
            retrofitBuilderDelegate.addConverterFactory(gsonV2Factory)
        } else {
            // Built only from the Gson instance, so parseLogger, respInterceptors and kotlinxJson
            // are not used on this path.
            retrofitBuilderDelegate.addConverterFactory(GsonConverterFactory.create(gson ?: Gson()))
        }
    }

    private fun addCallAdapters() {
        if (PatchProxy.proxyVoid0Para(this, XYRetrofitBuilder::class.java, 34904)) {
            return
        }
        // Shared by every call adapter factory registered below, custom and built-in alike.
        val config = XYAdapterConfig(
                errorHandler = errorHandler,
                workExecutor = callbackExecutor ?: SkynetExecutor("rx2_net"),
                hooks = rxHooks,
                gson = gson ?: Gson(),
                requestPriorityConfig = requestPriorityConfig
        )
        // Custom adapters are registered first, so they are asked before the built-in ones.
        callAdapterFactories.forEach {
            it.applyConfig(config)
            retrofitBuilderDelegate.addCallAdapterFactory(it)
        }

        // The RxJava2 adapter precedes the basic one, so return types it accepts are handled by
        // it.
        val factory = XYRxJava2CallAdapterFactory()
        factory.applyConfig(config)
        retrofitBuilderDelegate.addCallAdapterFactory(factory)

        // basic
        val basicFactory = XYBasicCallAdapterFactory()
        // Registered last, so it is asked only for types no earlier factory accepted.
        basicFactory.applyConfig(config)
        retrofitBuilderDelegate.addCallAdapterFactory(basicFactory)
    }

    fun addCallAdapterFactory(factory: XYCallAdapter.XYFactory): XYRetrofitBuilder {
        PatchProxy.proxy1Para(factory, this, XYRetrofitBuilder::class.java, 34893).apply {
            if (isSupported) {
                return result as XYRetrofitBuilder
            }
        }
        // Appended; registration order in build follows call order.
        this.callAdapterFactories.add(factory)
        return this
    }

    fun addConverterFactory(factory: XYConverter.XYFactory): XYRetrofitBuilder {
        PatchProxy.proxy1Para(factory, this, XYRetrofitBuilder::class.java, 34892).apply {
            if (isSupported) {
                return result as XYRetrofitBuilder
            }
        }
        // Appended; these factories are registered before the built-in Gson converter.
        this.converterFactories.add(factory)
        return this
    }

    fun addRespInterceptor(interceptor: RespInterceptor): XYRetrofitBuilder {
        PatchProxy.proxy1Para(interceptor, this, XYRetrofitBuilder::class.java, 34890).apply {
            if (isSupported) {
                return result as XYRetrofitBuilder
            }
        }
        // All response interceptors travel in the converter config shared by the custom and V2
        // converter factories.
        this.respInterceptors.add(interceptor)
        return this
    }


    fun baseUrl(baseUrl: String): XYRetrofitBuilder {
        PatchProxy.proxy1Para(baseUrl, this, XYRetrofitBuilder::class.java, 34891).apply {
            if (isSupported) {
                return result as XYRetrofitBuilder
            }
        }
        // Retrofit parses the URL here and rejects an invalid one or one whose path does not end
        // in a slash.
        retrofitBuilderDelegate.baseUrl(baseUrl)
        return this
    }

    fun callFactory(callFactory: XYCall.XYFactory): XYRetrofitBuilder {
        PatchProxy.proxy1Para(callFactory, this, XYRetrofitBuilder::class.java, 34896).apply {
            if (isSupported) {
                return result as XYRetrofitBuilder
            }
        }
        this.callFactory = callFactory
        return this
    }

    fun errorHandler(errorHandler: ErrorHandler): XYRetrofitBuilder {
        PatchProxy.proxy1Para(errorHandler, this, XYRetrofitBuilder::class.java, 34883).apply {
            if (isSupported) {
                return result as XYRetrofitBuilder
            }
        }
        this.errorHandler = errorHandler
        return this
    }

    @Suppress("UNUSED")
    fun callbackExecutor(executor: Executor): XYRetrofitBuilder {
        PatchProxy.proxy1Para(executor, this, XYRetrofitBuilder::class.java, 34884).apply {
            if (isSupported) {
                return result as XYRetrofitBuilder
            }
        }
        // Used as the adapter config's workExecutor, not set as Retrofit's own callback executor.
        this.callbackExecutor = executor
        return this
    }

    fun setUseV2GsonConverter(enable: Boolean): XYRetrofitBuilder {
        PatchProxy.proxy1Para(enable, this, XYRetrofitBuilder::class.java, 34886).apply {
            if (isSupported) {
                return result as XYRetrofitBuilder
            }
        }
        // Read in build when converters are added, so the last value before build wins.
        this.useV2GsonConverter = enable
        return this
    }
}
