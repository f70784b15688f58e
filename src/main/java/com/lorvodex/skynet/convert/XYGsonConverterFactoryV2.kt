/*
 * Builds request and response converters for each call, choosing an implementation from the
 * annotations on the method or return type. resolveStrategy turns the recognized annotations into
 * an XYAnalysisStrategy, and both converter factory methods read its flags along with the shared
 * config. initConfig must run before either converter method, because config is lateinit and
 * reading it earlier throws. Response converters are chosen in a fixed order: String type first,
 * then DeserializationOpt, then deferred adapter lookup, then kotlinx.serialization, and finally
 * an eager Gson adapter.
 */
package com.lorvodex.skynet.convert

import com.google.gson.reflect.TypeToken
import com.lorvodex.skynet.Skynet
import com.lorvodex.skynet.annotations.DataNullNotThrowException
import com.lorvodex.skynet.annotations.DeserializationOpt
import com.lorvodex.skynet.annotations.GetAdapterOnResponseConvert
import com.lorvodex.skynet.annotations.JsonOpt
import com.lorvodex.skynet.annotations.NoParseArray
import com.lorvodex.skynet.convert.base.XYAnalysisStrategy
import com.lorvodex.skynet.convert.base.XYConvertConfig
import com.lorvodex.skynet.convert.base.XYConverter
import com.lorvodex.skynet.logger.SkynetLogger
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Retrofit

class XYGsonConverterFactoryV2 : XYConverter.XYFactory() {
    lateinit var config: XYConvertConfig

    companion object {
        const val TAG = "XYGsonConverterFactoryV2"
    }

    override fun initConfig(config: XYConvertConfig) {
        this.config = config
    }

    /**
     * 加载一些注解配置，作为多种 Convert 解析策略的选择依据
     */
    fun resolveStrategy(type: Type, annotations: Array<out Annotation>?): XYAnalysisStrategy {
        // Starts from XYAnalysisStrategy defaults and only changes flags for the annotations
        // found; unrecognized annotations are ignored, a null array keeps every default, and a
        // repeated annotation just sets the same value again.
        val strategy = XYAnalysisStrategy()
        annotations?.forEach {
            if (it.annotationClass == NoParseArray::class) {
                SkynetLogger.logDebugIfEnabled(TAG, "Got NoParseArray annotation. type:" + type)
                strategy.parseArray = false
            } else if (it.annotationClass == DataNullNotThrowException::class) {
                SkynetLogger.logDebugIfEnabled(TAG, "Got DataNullNotThrowException annotation. type:" + type)
                // This annotation turns dataNullReturnNullBody off, unlike the others, which turn
                // a flag on.
                strategy.dataNullReturnNullBody = false
            } else if(it.annotationClass == GetAdapterOnResponseConvert::class) {
                strategy.getAdapterOnResponseConvert = true
            } else if (it.annotationClass == DeserializationOpt::class) {
                strategy.deserializationOpt = true
            } else if (it.annotationClass == JsonOpt::class) {
                strategy.jsonOpt = true
            }
        }
        return strategy
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): XYConverter<*, RequestBody> {
        // Only method annotations are consulted here; annotations on the body parameter have no
        // effect on the choice.
        val strategy = resolveStrategy(type, methodAnnotations)

        // With GetAdapterOnResponseConvert the adapter is looked up on each convert call;
        // otherwise getAdapter runs once, now, when the converter is created.
        return if (strategy.getAdapterOnResponseConvert) {
            XYGsonRequestBodyConverterO(config.gson, TypeToken.get(type))
        } else {
            XYGsonRequestBodyConverter(config.gson, config.gson.getAdapter(TypeToken.get(type)))
        }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): XYConverter<ResponseBody, *> {
        // String return types skip strategy resolution entirely, so annotations such as JsonOpt or
        // DeserializationOpt are ignored for them.
        if (type == String::class.java) {
            return XYStringResponseBodyConverter(config.jsonInterceptors, config.parseLogger, config.gson)
        }

        val strategy = resolveStrategy(type, annotations)

        // DeserializationOpt takes precedence over every branch below, including JsonOpt.
        if (strategy.deserializationOpt) {
            return XYGsonResponseBodyConverterV2N(config.gson, TypeToken.get(type), config.jsonInterceptors, strategy, config.parseLogger)
        }

        // 在响应解析时再获取 gson adapter
        if (strategy.getAdapterOnResponseConvert || Skynet.getConfig().coldLaunchConfig?.callerGsonAdapterLabEnable == true) {
            // This branch also runs when the global coldLaunchConfig flag is on, even without the
            // annotation; the strategy is resolved again, giving an equal but separate object.
            return XYGsonResponseBodyConverterV2O(config.gson, TypeToken.get(type), config.jsonInterceptors, resolveStrategy(type, annotations), config.parseLogger)
        }

        // 是否使用 kotlinx.serialization 进行解析
        if (strategy.jsonOpt && config.json != null) {
            // JsonOpt only applies when config.json is set; otherwise the call falls through to
            // the Gson converter below.
            return XYJsonResponseBodyConverter<Any>(config.json!!, type, config.jsonInterceptors, strategy, config.parseLogger)
        }

        // 使用 gson 进行解析
        return XYGsonResponseBodyConverterV2(
            config.gson, config.gson.getAdapter(TypeToken.get(type)),
            config.jsonInterceptors, resolveStrategy(type, annotations), config.parseLogger
        )
    }

    override fun stringConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): XYConverter<*, String>? {
        return null
    }
}
