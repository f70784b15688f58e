/*
 * Supplies a response-body converter only for types whose raw class is BaseResponse, built from
 * the Gson instance and parse logger in the config set by initConfig. For any other type, and for
 * every request-body and string conversion, it returns null and so declines the type.
 */
package com.lorvodex.skynet.gateway.edith

import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.lorvodex.skynet.convert.base.XYConvertConfig
import com.lorvodex.skynet.convert.base.XYConverter
import com.lorvodex.skynet.gateway.base.XYGatewayGsonResponseBodyConvert
import com.lorvodex.skynet.gateway.utils.XYTypeUtil
import com.lorvodex.skynet.logger.SkynetLogger
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Retrofit
import java.lang.reflect.Type

class XYEdithJsonConverterFactory : XYConverter.XYFactory() {

    /**
     * initConfig must run before responseBodyConverter. Otherwise reading config throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: XYConvertConfig

    override fun initConfig(config: XYConvertConfig) {
        this.config = config
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): XYConverter<ResponseBody, *>? {
        SkynetLogger.logDebugIfEnabled(TAG, "type is $type")
        // The raw type drops generic arguments, so BaseResponse<User> and BaseResponse<List<Item>>
        // both match here, while the full type still selects the adapter below.
        if (XYTypeUtil.getRawType(type) != BaseResponse::class.java) {
            SkynetLogger.logDebugIfEnabled(TAG, "not match XYEdithJsonConvertFactory")
            return null
        }
        SkynetLogger.logDebugIfEnabled(TAG, "matched XYEdithJsonConvertFactory")
        // The adapter is looked up for the full parameterized type, so Gson decodes the inner
        // payload type; the cast to TypeAdapter<Any> lets it go to the shared gateway converter.
        @Suppress("UNCHECKED_CAST")
        val typeAdapter = config.gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any>
        return XYGatewayGsonResponseBodyConvert(config.gson, typeAdapter, config.parseLogger)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): XYConverter<*, RequestBody>? {
        return null
    }

    override fun stringConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): XYConverter<*, String>? {
        return null
    }

    companion object {
        private const val TAG = "XYEdithJsonConverterF"
    }
}
