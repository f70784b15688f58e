/*
 * Turns JSON parameter strings into calls on one NativeBindingX that is created from the host
 * finder. Apply and unbind both read the "config" object. Apply converts the whole config into
 * plain maps, lists and values, then returns the token from bind's result. Unbind passes only
 * eventType and token, then returns the token. Failures are logged and give an empty string for
 * apply and null for unbind.
 */
package com.lorvodex.android.xycanvas.bindingx.paser

import android.view.View
import com.lorvodex.android.xycanvas.bindingx.NativeBindingX
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXNativeCallback
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONArray
import org.json.JSONObject

class DslBindingXParamsParser(private val finder: IBindingXHostDependency?) {

    /**
     * Created once per parser, so the same instance serves every bind, unbind and unbindAll call
     * made through this parser.
     */
    private var nativeBindingX = NativeBindingX.create(finder)

    /**
     * Recursively copies a JSONObject into a mutable map, turning nested objects into maps and
     * arrays into lists, e.g. {"a":{"b":[1]}} becomes {a={b=[1]}}.
     */
    private fun jsonObjectToMap(jsonObject: JSONObject): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // 将每个值放入 Map，递归处理 JSONObject 或 JSONArray
            val value = jsonObject[key]
            map[key] = when (value) {
                is JSONObject -> jsonObjectToMap(value) // 递归
                is JSONArray -> jsonArrayToList(value)  // 递归
                // Continue jumps to the next key before the assignment happens, so a JSON null
                // leaves its key out of the map: {"x":null,"y":1} becomes {y=1}.
                JSONObject.NULL -> continue // 跳过 JSONObject.NULL
                else -> value
            }
        }
        return map
    }

    private fun jsonArrayToList(jsonArray: JSONArray): List<Any> {
        val list = mutableListOf<Any>()
        for (i in 0 until jsonArray.length()) {
            val value = jsonArray[i]
            list.add(
                when (value) {
                    is JSONObject -> jsonObjectToMap(value)
                    is JSONArray -> jsonArrayToList(value)
                    // Here continue skips the add, so nulls are dropped and later items move down:
                    // [1,null,2] becomes [1,2].
                    JSONObject.NULL -> continue
                    else -> value
                }
            )
        }
        return list
    }

    fun parserApplyConfigInvokeParams(rootView: View?, jsonParams: String, callback: IBindingXNativeCallback? = null): String {
        // A null root view returns an empty token at once, the same value callers get for any
        // parse or bind failure.
        if (rootView == null) {
            Logger.logError(TAG,message = { "rootView is null" })
            return ""
        }
        try {
            val root = JSONObject(jsonParams)
            val configJson = root.optJSONObject("config") ?: run {
                Logger.logError(TAG, message = { "No config found in params" })
                return ""
            }

            // 提取基本字段
            val anchor = configJson.optString("anchor", "")      // 元素ID
            val eventType = configJson.optString("eventType", "") // 事件类型
            // The whole config is passed as options, anchor and eventType included, not just the
            // remaining fields.
            val options = jsonObjectToMap(configJson)
            val returnParams = nativeBindingX.bind(rootView, anchor, options, callback)
            // A missing token gives "". A non-string token throws ClassCastException, which the
            // catch below turns into "" as well.
            return returnParams["token"] as String? ?: ""
        } catch (e: Exception) {
            Logger.logError(TAG, throwable = e, message = { "Failed to parse applyConfig params: $jsonParams" })
            return ""
        }
    }

    /**
     * Returns null for a null root view, a missing config or any Throwable. Otherwise it returns
     * the token as sent, which is "" when absent.
     */
    fun parserUnbindInvokeParams(rootView: View?, jsonParams: String): String? {
        if (rootView == null) {
            Logger.logError(TAG, message = { "rootView is null" })
            return null
        }
        try {
            val root = JSONObject(jsonParams)
            val configJson = root.optJSONObject("config") ?: run {
                Logger.logError(TAG, message = { "No config found in params" })
                return null
            }

            // 提取基本字段
            val bindingId = configJson.optString("bindingId", "")
            val token = configJson.optString("token", "")
            val eventType = configJson.optString("eventType", "")
            // An absent eventType or token is sent as an empty string rather than left out.
            nativeBindingX.unbind(hashMapOf("eventType" to eventType, "token" to token))
            return token
        } catch (e: Throwable) {
            Logger.logError(TAG, throwable = e, message = { "Failed to parse unbind params: $jsonParams" })
            return null
        }
    }

    /**
     * Needs no root view or params, since it acts on the instance created at construction.
     */
    fun unbindAllInvoke() {
        nativeBindingX.unbindAll()
    }

    /**
     * Each operation name has a plain form and an Async form.
     */
    companion object {
        const val TAG = "DslBindingXParamsParser"

        const val FUNCTION_BIND = "bind"

        // 绑定异步方法
        const val METHOD_BIND_ASYNC = "bindAsync"

        // 移除指定绑定
        const val FUNCTION_UNBIND = "unbind"

        const val METHOD_UNBIND_ASYNC = "unbindAsync"

        const val FUNCTION_UNBIND_ALL = "unbindAll"

        const val METHOD_UNBIND_ALL_ASYNC = "unbindAllAsync"
    }
}
