/*
 * Reads experiment flag values, stored as JSON strings in expStore, and converts them to the
 * requested type. Entries in baseStore and overrideValues take precedence over the stored value.
 * getValueJustOnce caches the first resolved string for each key in pairCache, so later calls for
 * that key return it without reading the stores again. getValue2 reads the stores on every call.
 * getExperimentMap merges every source into one map, and hybrid flag objects are either preset or
 * parsed from hybridStore. A debug setting can force default values, and each read is logged to
 * ABStatisticsManager.
 */
package com.lorvodex.abtest.impl

import android.os.Trace
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.AB
import com.lorvodex.abtest.Constants
import com.lorvodex.abtest.ExpUpdateCallback
import com.lorvodex.abtest.XYExperiment
import com.lorvodex.abtest.entities.ExperimentPair
import com.lorvodex.abtest.extensions.getGson
import com.lorvodex.abtest.util.ABInvokeWithoutInitial
import com.lorvodex.abtest.util.ABLog
import com.lorvodex.abtest.util.ABStatisticsManager
import com.lorvodex.abtest.util.ExpDebugUtil
import com.lorvodex.abtest.util.JsonUtil
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class XYExperimentImpl : XYExperiment {

    companion object {
        var expStore: ABStore? = null

        var baseStore: ABStore? = null

        var hybridStore: ABStore? = null

        var shequHybridFlags: JsonObject? = null
        var fulisheHybridFlags: JsonObject? = null

        var experimentTag: String = ""

        /**
         * Checked after baseStore but before the stored value; getExperimentBucket reports these
         * keys as bucket 1.
         */
        val overrideValues = ConcurrentHashMap<String, String>()
        /**
         * Filled only by loadValue and read before any store lookup, so a key keeps its first
         * value; nothing in this class removes entries.
         */
        private val pairCache = ConcurrentHashMap<String, ExperimentPair>()

        val updateCallbacks: MutableList<ExpUpdateCallback> = CopyOnWriteArrayList()
    }

    override fun getSceneTag(): String = experimentTag

    override fun <T : Any> getValueJustOnce(key: String, type: Type, defaultValue: T): T {
        if (ExpDebugUtil.debugType == Constants.DebugType.ALWAYS_RETURN_DEFAULT_VALUE) {
            recordTrace(key)
            ABStatisticsManager.logFlag(key, Constants.MethodType.GET_VALUE_JUST_ONCE, defaultValue)
            return defaultValue
        }
        // A cache hit skips both checkInitialized and the stores.
        val pair = pairCache[key]
        if (pair != null) {
            val jsonStr = pair.value
            @Suppress("UNCHECKED_CAST")
            val result = JsonUtil.fromJson<T>(jsonStr, type) ?: defaultValue
            ABStatisticsManager.logFlag(key, Constants.MethodType.GET_VALUE_JUST_ONCE, result)
            return result
        }
        // On a cache miss, loadValue resolves the value and caches it for later calls.
        val result = loadValue(key, type, defaultValue)
        ABStatisticsManager.logFlag(key, Constants.MethodType.GET_VALUE_JUST_ONCE, result)
        return result
    }

    override fun <T : Any> getValue2(key: String, type: Type, defaultValue: T): T {
        // This only reports the problem in debug mode; the read still goes ahead.
        checkInitialized(key)
        if (ExpDebugUtil.debugType == Constants.DebugType.ALWAYS_RETURN_DEFAULT_VALUE) {
            recordTrace(key)
            ABStatisticsManager.logFlag(key, Constants.MethodType.GET_VALUE, defaultValue)
            return defaultValue
        }
        var result: T = defaultValue
        // For example, a key found only in overrideValues passes this check, storedValue is empty,
        // and resolveValue returns the override.
        if (hasValue(key)) {
            val storedValue = expStore?.getString(key, "") ?: ""
            val jsonStr = resolveValue(key, expStore?.toExperimentPair(storedValue)?.value)
            result = JsonUtil.fromJson<T>(jsonStr, type) ?: defaultValue
        }

        ABStatisticsManager.logFlag(key, Constants.MethodType.GET_VALUE, result)
        return result
    }

    /**
     * Sources are merged in the order expStore, pairCache, overrides, then baseStore, so later
     * ones overwrite. A key with override "o" and base value "b" therefore maps to "b".
     */
    @Synchronized
    override fun getExperimentMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        expStore?.getAll()?.forEach { (key, value) ->
            key as String
            map[key] = expStore!!.toExperimentPair(value.toString()).value
        }
        pairCache.forEach { (key, pair) -> map[key] = pair.value }
        overrideValues.forEach { (key, value) -> map[key] = value }
        baseStore?.getAll()?.forEach { (key, value) ->
            key as String
            map[key] = value.toString()
        }
        return map
    }

    /**
     * Returns 2 when baseStore has the key, 1 when only an override does, and 0 otherwise, even
     * when expStore holds the key.
     */
    override fun getExperimentBucket(key: String): Int = when {
        baseStore?.contains(key) == true -> 2
        overrideValues.containsKey(key) -> 1
        else -> 0
    }

    override fun getJsonExperimentMap(): HashMap<String, JsonObject> {
        // A fixed label stands in for the key, so the report names this method.
        checkInitialized("getHybridValue")
        // A preset shequHybridFlags object is used as it is. Otherwise the flags are parsed on
        // every call, and the result is not stored back.
        val shequJson: JsonObject = shequHybridFlags ?: let {
            val token = object : TypeToken<JsonObject>() {}.type
            val parser = Gson()
            try {
                // With no hybridStore or an empty string, Gson returns null, which becomes an
                // empty object.
                parser.fromJson<JsonObject>(hybridStore?.getString("hybrid_flags_shequ", ""), token)
                    ?: JsonObject()
            } catch (e: Exception) {
                ABLog.logException(
                    IOException(
                        "shequ数据解析异常：${e.message}\n${hybridStore?.getString(
                            "hybrid_flags_shequ",
                            ""
                        )}",
                        e
                    )
                )
                JsonObject()
            }
        }

        val fulisheJson: JsonObject = fulisheHybridFlags ?: let {
            val token = object : TypeToken<JsonObject>() {}.type
            val parser = Gson()
            try {
                parser.fromJson<JsonObject>(hybridStore?.getString("hybrid_flags_fulishe", ""), token)
                    ?: JsonObject()
            } catch (e: Exception) {
                ABLog.logException(
                    IOException(
                        "fulishe数据解析异常：${e.message}\n${hybridStore?.getString(
                            "hybrid_flags_fulishe",
                            ""
                        )}",
                        e
                    )
                )
                JsonObject()
            }
        }

        return hashMapOf<String, JsonObject>(
            "fulishe" to fulisheJson,
            "shequ" to shequJson
        )
    }

    private fun checkInitialized(key: String) {
        // Reporting happens only when debug is enabled and the SDK is not yet initialized;
        // execution continues either way.
        if (ExpDebugUtil.isDebugEnabled() && !AB.inited) {
            val errMsg = "[Key:$key] Exp cannot be used before the SDK is initialized, please use ColdStartSp"
            ABLog.logErrorMessage(errMsg)
            ExpDebugUtil.reportCustomError(
                "AB_not_initialized",
                1.0,
                ABInvokeWithoutInitial(errMsg),
                mutableMapOf("exp_error_key" to key),
                mutableMapOf()
            )
        }
    }

    private fun <T : Any> loadValue(key: String, type: Type, default: T): T {
        checkInitialized(key)
        if (hasValue(key)) {
            val pair = expStore?.toExperimentPair(expStore?.getString(key, "") ?: "")
                ?: ExperimentPair(exp = "", value = "")
            // Precedence is applied before caching, so the cached value reflects base and override
            // entries as they were at the first read.
            pair.value = resolveValue(key, pair.value)
            pairCache[key] = pair
            @Suppress("UNCHECKED_CAST")
            return JsonUtil.fromJson<T>(pair.value, type) ?: default
        } else {
            // With no value present, the default is serialized and cached, so it shows up in
            // getExperimentMap and is returned on later calls. An empty String default is cached
            // as an empty string, not a quoted JSON string.
            val jsonStr = try {
                default.let { if (it is String && it.isEmpty()) "" else getGson().toJson(it) }
            } catch (ignored: Exception) {
                // If serialization fails, nothing is cached, so the next call tries again.
                return default
            }
            pairCache[key] = ExperimentPair(exp = "", value = jsonStr)
            return default
        }
    }

    /**
     * True if any of the three sources holds the key.
     */
    private fun hasValue(key: String): Boolean =
        (expStore?.contains(key) ?: false) ||
                overrideValues.containsKey(key) ||
                (baseStore?.contains(key) ?: false)

    // A value in baseStore wins over an override, which wins over the stored value.
    private fun resolveValue(key: String, value: String?): String =
        when {
            // A null stored value with no base or override entry falls through to the trailing
            // elvis and yields an empty string.
            baseStore?.contains(key) == true -> baseStore?.getString(key, "") ?: ""
            overrideValues.containsKey(key) -> overrideValues[key]!!
            else -> value
        } ?: ""

    /**
     * Emits an empty trace section named after the key, marking in a system trace where a forced
     * default was returned.
     */
    fun recordTrace(key: String) {
        Trace.beginSection("exp_record_$key")
        Trace.endSection()
    }
}
