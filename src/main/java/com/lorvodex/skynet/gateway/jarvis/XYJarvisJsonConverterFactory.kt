/*
 * Supplies Gson response converters only for BaseResponse types, which is the type
 * XYJarvisCallAdapter.responseType reports. The whole envelope is therefore parsed before
 * XYJarvisCallBodyImpl unwraps it. initConfig must run before responseBodyConverter reads the
 * lateinit config.
 */
package com.lorvodex.skynet.gateway.jarvis

import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.lorvodex.skynet.convert.base.XYConvertConfig
import com.lorvodex.skynet.convert.base.XYConverter
import com.lorvodex.skynet.gateway.base.XYGatewayGsonResponseBodyConvert
import com.lorvodex.skynet.gateway.utils.XYTypeUtil
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Retrofit

/**
 * Json Converter Factory
 * 解析 [BaseResponse] 包装的响应
 */
class XYJarvisJsonConverterFactory : XYConverter.XYFactory() {
    private lateinit var config: XYConvertConfig

    override fun initConfig(config: XYConvertConfig) {
        this.config = config
    }

    /**
     * 创建[responseBodyConverter]
     */
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): XYConverter<ResponseBody, *>? {
        //如果获取类型失败或者类型不对，不进行处理
        if (XYTypeUtil.getRawType(type) !== BaseResponse::class.java) return null

        // The adapter covers the full parameterized type. For BaseResponse<List<String>>, for
        // example, data is parsed as List<String>.
        val adapter = config.gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any>

        return XYGatewayGsonResponseBodyConvert(
            config.gson,
            adapter,
            config.parseLogger
        )
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): XYConverter<*, RequestBody>? {
        // Returning null leaves request bodies to other converter factories.
        return null
    }

    override fun stringConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): XYConverter<*, String>? {
        // Returning null leaves string conversion to other converter factories.
        return null
    }
}
