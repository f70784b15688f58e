/*
 * Decodes a response body with kotlinx.serialization instead of Gson. With parseArray off the byte
 * stream is decoded straight into T and interceptors are not called; with it on, the body is first
 * decoded to a JsonElement, its object is passed to each interceptor via onJsonObject, and the
 * payload is chosen from "data", then "array", then the whole element before being decoded. A
 * target whose raw class is a JsonObject gets the chosen element back without decoding.
 * Serializers are resolved from the Json's module and kept per Type for the converter's lifetime.
 */
package com.lorvodex.skynet.convert

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.convert.base.XYAnalysisStrategy
import com.lorvodex.skynet.convert.base.XYConverter
import com.lorvodex.skynet.logger.SkynetLogger
import com.lorvodex.skynet.plugins.SkynetParseLogger
import com.lorvodex.skynet.utils.ServerError
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.lang.reflect.Array
import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializer
import okhttp3.ResponseBody

class XYJsonResponseBodyConverter<T>(
    private val json: Json,
    private val type: Type,
    private val interceptors: List<RespInterceptor>,
    private val strategy: XYAnalysisStrategy,
    private val parseLogger: SkynetParseLogger?
) : XYConverter<ResponseBody, T> {
    /**
     * Both lookups pass the constructor's type, so this map holds at most one entry.
     */
    private val serializerCache = mutableMapOf<Type, KSerializer<T>>()

    @Suppress("UNCHECKED_CAST")
    @TryCatchReviewed
    @Throws(ServerError::class)
    override fun convert(value: ResponseBody): T? {
        // A supported proxy result short-circuits parsing and is returned after an unchecked cast.
        val result: PatchProxyResult = PatchProxy.proxy1Para(value, this, XYJsonResponseBodyConverter::class.java, 35256)
        if (result.isSupported) {
            return result.result as T?
        }
        val start = System.currentTimeMillis()
        var element: JsonElement? = null
        try {
            val ips = value.byteStream()
            // Direct path: the stream is decoded into T in one step, and no interceptor sees the
            // response.
            if (!strategy.parseArray) {
                val serializer = getSerializer(type)
                val target = json.decodeFromStream(serializer, ips)
                parseLogger?.onParseDuration(start, System.currentTimeMillis())
                return target
            }
            // Kept in element so the catch block can log the parsed tree.
            element = json.decodeFromStream(JsonElement.serializer(), ips)
            // A body whose top level is not an object fails here with IllegalArgumentException
            // rather than SerializationException.
            val jsonObj = element.jsonObject
            for (interceptor in interceptors) {
                interceptor.onJsonObject(jsonObj)
            }
            val dataObj: JsonElement
            // A null or JsonNull "data" becomes an empty object, so {"data":null} is decoded from
            // {} and fails only if T has required fields; an "array" value of JsonNull is kept as
            // is.
            when {
                // 获取data对象
                jsonObj.containsKey("data") ->
                    // 如果数据为空，则封装为一个空的JsonObject。
                    dataObj = jsonObj["data"]?.takeIf { it !is JsonNull } ?: JsonObject(emptyMap())
                // 兼容 array 外层数据结构
                jsonObj.containsKey("array") ->
                    dataObj = jsonObj["array"] ?: JsonObject(emptyMap())
                else ->
                    dataObj = element
            }
            //如果type的类型是JsonObject:
            if (JsonObject::class.java.isAssignableFrom(type.toRawClass())) {
                // The chosen payload must itself be an object here; an array payload makes the
                // jsonObject cast throw.
                parseLogger?.onParseDuration(start, System.currentTimeMillis())
                return dataObj.jsonObject as T
            }
            // The serializer is resolved only after the JsonObject case, which needs none.
            val serializer = getSerializer(type)
            // 直接解析data中的数据
            val target = json.decodeFromJsonElement(serializer, dataObj)
            parseLogger?.onParseDuration(start, System.currentTimeMillis())
            return target
        } catch (e: SerializationException) {
            // element is null when decoding failed on the direct path or in the initial parse.
            parseLogger?.onParseError(element?.toString(), e)
            SkynetLogger.logError(TAG, "转换异常 - type:$type", e)
            throw e
        }
    }

    /**
     * Maps a reflective Type to the class used in the JsonObject check: List<String> gives List, a
     * generic array gives the array class of its component, a type variable gives Object so the
     * check fails, and a wildcard uses its first upper bound.
     */
    private fun Type.toRawClass(): Class<*> {
        val result: PatchProxyResult = PatchProxy.proxy1Para(this, this@XYJsonResponseBodyConverter, XYJsonResponseBodyConverter::class.java, 35277)
        if (result.isSupported) {
            return result.result as Class<*>
        }
        return when (this) {
            is Class<*> -> this
            is ParameterizedType -> rawType as Class<*>
            is GenericArrayType -> Array.newInstance(genericComponentType.toRawClass(), 0).javaClass
            is TypeVariable<*> -> Any::class.java
            is WildcardType -> upperBounds[0].toRawClass()
            else -> throw IllegalArgumentException("Unsupported type: $this")
        }
    }

    /**
     * Returns the cached serializer for the type, otherwise resolves one from the Json's
     * serializers module; if the lookup throws, the exception propagates and nothing is cached.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getSerializer(type: Type): KSerializer<T> {
        val result: PatchProxyResult = PatchProxy.proxy1Para(type, this, XYJsonResponseBodyConverter::class.java, 35273)
        if (result.isSupported) {
            return result.result as KSerializer<T>
        }
        val serializer = serializerCache[type]
        if (serializer != null) {
            return serializer
        }
        val newSerializer = try {
            json.serializersModule.serializer(type) as KSerializer<T>
        } catch (e: Exception) {
            throw e
        }
        // Stored only after a successful lookup, so later calls skip resolution.
        serializerCache[type] = newSerializer
        return newSerializer
    }

    companion object {
        private const val TAG = "XYJsonResponseBodyConverter"
    }
}
