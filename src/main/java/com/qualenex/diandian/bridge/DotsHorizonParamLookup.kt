/*
 * Wraps an untyped params object, which must be a JSONObject since it is cast without a check, as
 * a lookup from a key to a key–value pair.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import org.json.JSONObject

/**
 * 把 trackCustomEvent 的 params 当作 JSONObject 包装成 `(String) -> Pair<String,String>?`。
 * 缺失的 key 返回 null。
 */
class DotsHorizonParamLookup(
    private val params: Any
) : (String) -> Pair<String, String>? {
    override fun invoke(key: String): Pair<String, String>? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(key, this, DotsHorizonParamLookup::class.java, 55266)
        if (result.isSupported) {
            return result.result as Pair<String, String>?
        }
        val jsonObject = params as JSONObject
        // The null fallback makes a missing key yield null, so the lookup returns null instead of
        // a pair.
        val value = jsonObject.optString(key, null as String?)
        if (value == null) {
            return null
        }
        return key to value
    }
}
