/*
 * Wraps another Retrofit Converter.Factory so that each converter it returns is timed and has its
 * failures logged. Both factory and config are lateinit and must be assigned (config through
 * initConfig) before Retrofit asks for a converter, or reading them throws. Each of the three
 * converter lookups forwards to the wrapped factory and, when that yields a converter, wraps it in
 * XYConvertProxy; a null result stays null, so Retrofit moves on to its next factory.
 */
package com.lorvodex.skynet.convert

import com.lorvodex.skynet.convert.base.XYConvertConfig
import com.lorvodex.skynet.convert.base.XYConverter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class XYConvertFactoryProxy : XYConverter.XYFactory() {

    lateinit var factory: Converter.Factory

    lateinit var config: XYConvertConfig

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): XYConverter<*, RequestBody>? {
        return factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)?.let {
            XYConvertProxy(it, config)
        }
    }

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): XYConverter<ResponseBody, *>? {
        return factory.responseBodyConverter(type, annotations, retrofit)?.let {
            XYConvertProxy(it, config)
        }
    }

    override fun stringConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): XYConverter<*, String>? {
        return factory.stringConverter(type, annotations, retrofit)?.let {
            XYConvertProxy(it, config)
        }
    }

    override fun initConfig(config: XYConvertConfig) {
        this.config = config
    }

    class XYConvertProxy<F, T>(@JvmField val delegate: Converter<F, T>, @JvmField val config: XYConvertConfig) : XYConverter<F, T> {

        @TryCatchReviewed
        override fun convert(value: F): T? {
            val startMills = System.currentTimeMillis()
            // Any Exception from the delegate is logged and rethrown so the call fails.
            return try {
                delegate.convert(value)
            } catch (e: Exception) {
                XHSLog.debugAppLog("XYConvertFactoryProxy", "convert error: ${e.message}")
                throw e
            } finally {
                // The duration is reported in finally, so failed conversions are timed as well as
                // successful ones; nothing is reported when parseLogger is null.
                config.parseLogger?.let {
                    it.onParseDuration(startMills, System.currentTimeMillis())
                }
            }
        }
    }
}
