/*
 * Builds Gson-based Retrofit converters from the shared config's Gson instance, JSON interceptors
 * and parse logger. Request bodies are always serialized through a Gson adapter for the declared
 * type. Responses go either to a string converter or to a typed Gson converter, and no string
 * converter is offered.
 */
package com.lorvodex.skynet.convert

import com.google.gson.reflect.TypeToken
import com.lorvodex.skynet.annotations.NoParseArray
import com.lorvodex.skynet.convert.base.XYConvertConfig
import com.lorvodex.skynet.convert.base.XYConverter
import com.lorvodex.skynet.logger.SkynetLogger
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Retrofit

@Deprecated(message = "")
class XYGsonConverterFactory : XYConverter.XYFactory() {

    /**
     * Must be set through initConfig before any converter is created.
     */
    lateinit var config: XYConvertConfig

    /**
     * Returns false as soon as any annotation is NoParseArray and true otherwise, including for an
     * empty array; the result becomes the response converter's array-parsing flag.
     */
    fun shouldParseArray(annotations: Array<out Annotation>): Boolean {
        for (annotation in annotations) {
            if (annotation.annotationClass == NoParseArray::class) {
                SkynetLogger.logDebugIfEnabled("XYGsonConverterFactoryV2", "Got NoParseArray annotation.")
                return false
            }
        }
        return true
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): XYConverter<*, RequestBody> {
        val adapter = config.gson.getAdapter(TypeToken.get(type))
        return XYGsonRequestBodyConverter(config.gson, adapter)
    }

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): XYConverter<ResponseBody, *> {
        // Only an exact String return type takes the string converter, which gets no adapter;
        // every other type gets a Gson adapter resolved for it.
        return if (type == String::class.java) {
            XYStringResponseBodyConverter(config.jsonInterceptors, config.parseLogger, config.gson)
        } else {
            val adapter = config.gson.getAdapter(TypeToken.get(type))
            XYGsonResponseBodyConverter(config.gson, adapter, config.jsonInterceptors,
                    shouldParseArray(annotations), config.parseLogger)
        }
    }

    override fun stringConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): XYConverter<*, String>? {
        return null
    }

    override fun initConfig(config: XYConvertConfig) {
        this.config = config
    }

}
