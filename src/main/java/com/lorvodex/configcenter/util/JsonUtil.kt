/*
 * Turns configuration JSON text into typed values and back, choosing RedJson or Gson for each
 * call. parseValue is the entry point: it checks the useRedJson switch and the RedJsonType
 * annotation on the target's class, then delegates. Failures are logged through Logger and end in
 * a null result once every retry has failed, except that strict mode lets RedJson's own exception
 * reach the caller. Both switches are plain mutable fields shared by all callers.
 */
package com.lorvodex.configcenter.util

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.MalformedJsonException
import com.lorvodex.redjson.RedJson
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.utils.annotation.TryCatchReviewed
import io.sentry.android.core.SentryLogcatAdapter
import java.lang.reflect.Type

object JsonUtil {

    /**
     * 开关：是否使用 RedJson 进行解析
     */
    @JvmField
    var useRedJson = false

    /**
     * When true, a RedJsonException thrown by RedJson is rethrown to the caller of
     * parseValueByRedJson instead of starting the fallbacks; any other exception still falls back.
     */
    @JvmField
    var redJsonStrict = false

    fun setRedJsonStrict(enabled: Boolean) {
        redJsonStrict = enabled
    }

    /**
     * 配置开关
     */
    fun setUseRedJson(enabled: Boolean) {
        useRedJson = enabled
    }

    /**
     * 解析配置 JSON 到指定泛型类型 T
     */
    fun <T> parseValue(string: String, type: Type, gson: Gson): T? {
        // Only the erased class is inspected, so for a type such as List<Foo> the annotation check
        // looks at List, not Foo.
        val rawType: Class<T?> = TypeToken.get(type).rawType as Class<T?>
        val shouldUseRedJson = (useRedJson && rawType.isAnnotationPresent(RedJsonType::class.java))
        if (shouldUseRedJson) {
            return parseValueByRedJson(gson, string, type)
        } else {
            return parseValueByGson(gson, string, type)
        }
    }

    /**
     * 解析配置 JSON 到指定泛型类型 T
     */
    @TryCatchReviewed
    fun <T> parseValueByGson(gson: Gson, string: String, type: Type): T? {
        // Stays null unless an attempt succeeds, so callers get null for input that cannot be
        // parsed.
        var result: T? = null
        try {
            result = gson.fromJson(string, type)
        } catch (e: MalformedJsonException) {
            // The retry treats the whole input as text: gson.toJson on a String gives a quoted
            // JSON string literal, so abc becomes "abc", which can then parse into a String
            // target.
            try {
                val jsonString: String? = gson.toJson(string)
                result = gson.fromJson<T>(jsonString, type)
            } catch (e2: Exception) {
                Logger.logException("parse json by type error: " + e2.message, e2)

            }
        } catch (e: JsonSyntaxException) {
            try {
                val jsonString: String? = gson.toJson(string)
                result = gson.fromJson<T>(jsonString, type)
            } catch (e2: Exception) {
                Logger.logException("parse json by type error: " + e2.message, e2)
            }
        } catch (e3: Exception) {
            // Any other exception is logged and not retried.
            Logger.logException("parse json by type error: " + e3.message, e3)
        }
        return result
    }

    @TryCatchReviewed
    fun <T> parseValueByRedJson(gson: Gson, string: String, type: Type): T? {
        var result: T? = null
        try {
            val rawType: Class<T?> = TypeToken.get(type).rawType as Class<T?>
            Log.d("RedJson", "parseValueByRedJson  " + rawType!!.getSimpleName() + "   string: " + string)
            result = RedJson.fromJson<T?>(string, rawType)
            Log.d("JsonUtil", "  success parse json by RedJson  baen: " + result)
        } catch (e3: Exception) {
            if (redJsonStrict && e3 is RedJson.RedJsonException) {
                throw e3
            } else {
                try {
                    SentryLogcatAdapter.e(
                        "RedJson",
                        ("   parseValueByRedJson" + type.javaClass.getName() + " catch Unsupported type: " + type + ", fallback to Gson")
                    )
                    // The first fallback re-encodes the input as a JSON string literal and parses
                    // it with RedJson again; if that also throws, the Gson path in the inner catch
                    // gets the original text.
                    val json = gson.toJson(string)
                    val rawType: Class<T?> = TypeToken.get(type).rawType as Class<T?>
                    result = RedJson.fromJson<T?>(json, rawType)
                    Logger.logErrorWithTag("JsonUtil", " Exception after  success parse json by  RedJson  bean: " + result)
                } catch (e4: Exception) {
                    Log.i(
                        "JsonUtil",
                        ("   parseValueByRedJson" + type.javaClass.getName() + " parse json by RedJson error: " + e4.message + ", fallback to Gson")
                    )
                    Logger.logException("parse json by RedJson error: " + e4.message + ", fallback to Gson", e4)
                    result = parseValueByGson(gson, string, type)
                }
            }
        }
        return result
    }

    @TryCatchReviewed
    fun <T> toJson(gson: Gson, data: T): String {
        // Starts as empty, so a failed serialization returns "" instead of throwing; null data
        // also returns "".
        var jsonString: String? = ""
        if (data == null) {
            return ""
        }
        try {
            jsonString = gson.toJson(data)
        } catch (e: Exception) {
            Logger.logException("Gson call toJson error: " + e.message, e)
        }
        return jsonString!!
    }
}
