/*
 * Holds per-method argument specs for hybrid bridge calls in two concurrent maps, regular and JSI,
 * filled by ApiParamsConsumer. It validates call params and returned params against those specs
 * and reports each result as a Triple of (passed, message, ERROR_CODE). Checks stop at the first
 * failure, and nested properties are handled by the recursive detectParams. After each fill, both
 * maps are written as JSON to a key-value store under the app build label. It also has helpers
 * that turn JSON into the HashMap form the checks take.
 */
package com.lorvodex.rn.bridge.bridgedetect

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentHashMap

object HybridBridgeArgsDetectManager {

    /**
     * Specs for non-JSI bridge methods, keyed by methodName; a lookup with isReturn false reads
     * this map.
     */
    internal val apiParamsInfoMap = ConcurrentHashMap<String, HybridBridgeArgsData>()
    /**
     * Specs whose type is "JSI"; both detect methods read this map when isReturn is true, so that
     * flag picks the map and not only the message wording.
     */
    internal val jsiApiParamsInfoMap = ConcurrentHashMap<String, HybridBridgeArgsData>()
    /**
     * Read once when the object is set up, with a default RNBridgeExceptDetectConfig as fallback;
     * since it is a val, later config changes are not seen and bridgeParamsMaxSize stays fixed.
     */
    private val exceptDetectConfig: RNBridgeExceptDetectConfig = defaultCenter.getValueJustOnceNotNull(
        "rn_bridge_except_detect_config",
        object : TypeToken<RNBridgeExceptDetectConfig>() {}.type,
        RNBridgeExceptDetectConfig()
    )

    /**
     * Built while the object is set up, so a null networkDelegate makes the !! throw there, and
     * the first access to any member of this object then fails.
     */
    private val jsbService: JSBService = AppProviderManager.getInstance().networkDelegate!!.createNetworkService(
        JSBService::class.java
    )

    /**
     * Converts a Gson JsonObject through ReactBridgeUtils.jsonObjectToMap; any Throwable,
     * including a null result that hits the !!, is logged and gives an empty map.
     */
    fun jsonObjectToHashMap(jsonObject: JsonObject): HashMap<String, Any?> {
        // When PatchProxy reports the call as supported, its result is returned in place of the
        // body; every method in this object opens with the same guard.
        val result = PatchProxy.proxy1Para(jsonObject, this, HybridBridgeArgsDetectManager::class.java, 58603)
        if (result.isSupported) {
            return result.result as HashMap<String, Any?>
        }
        var jsonMap = HashMap<String, Any?>()
        try {
            val jsonObjectMap: Map<String, Any?> = com.lorvodex.rn.bridge.react.ReactBridgeUtils.jsonObjectToMap(jsonObject)!!
            // Copied into a new HashMap so the result is mutable and its top level is separate
            // from the converter's map.
            jsonMap = HashMap(jsonObjectMap)
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(
                BusinessType.COMMON_LOG,
                "HybridBridgeArgsDetectManager",
                "JsonObjectToHashMap exception=${e.message}",
                e
            )
        }

        return jsonMap
    }

    /**
     * Recursively checks the types, enum values and required sub keys of [params] against [apiParamsProperties].
     */
    private fun detectParams(
        apiParamsProperties: Map<String, HybridBridgeArgsProperty>?,
        methodName: String,
        params: HashMap<String, Any?>?,
        isReturn: Boolean = false
    ): Triple<Boolean, String, ERROR_CODE> {
        val result = PatchProxy.proxy4Para(
            apiParamsProperties, methodName, params, isReturn, this,
            HybridBridgeArgsDetectManager::class.java, 58642
        )
        if (result.isSupported) {
            return result.result as Triple<Boolean, String, ERROR_CODE>
        }

        // A null spec, or a value at this level that is missing or not a Map, counts as a pass;
        // this is also what ends the recursion.
        if (apiParamsProperties == null || params == null) {
            return Triple(true, "", ERROR_CODE.ERROR_CODE_NO_ERROR)
        }
        // Walks the spec's keys and not the params' keys, so extra params never fail, and the
        // first failing key returns at once.
        for ((key, value) in apiParamsProperties) {
            if (params.containsKey(key)) {
                // Fails on a type mismatch, and also whenever enumMap is set on a type other than
                // "string", even if the value matches that type.
                if (!checkParamType(params[key], value.type) || (value.enumMap != null && value.type != "string")) {
                    return Triple(
                        false,
                        if (isReturn)
                            "detectReturnBridgeParams detect type mismatched params=$key in $methodName"
                        else "detectBridgeParams detect type mismatched params=$key in $methodName",
                        ERROR_CODE.ERROR_CODE_INVALID_PARAM_TYPE
                    )
                }
                // Only string-typed keys get this far with an enumMap, so the cast holds. For
                // example, enumMap ["a","b"] with the value "c" fails.
                val enumList = value.enumMap
                if (enumList != null) {
                    val p = params[key] as String?
                    if (p == null || !enumList.contains(p)) {
                        return Triple(
                            false,
                            if (isReturn)
                                "detectReturnBridgeParams detect type mismatched, the enum list is not empty while the params is not in the enum list params=$key in $methodName"
                            else "detectBridgeParams detect type mismatched, the enum list is not empty while the params is not in the enum list params=$key in $methodName",
                            ERROR_CODE.ERROR_CODE_INVALID_PARAM_TYPE
                        )
                    }
                }
            }
            // Nested checks look into any Map value, copied into a HashMap; a list or other value
            // leaves errorParamsMap null.
            val errorParamsMap =
                (params[key] as? Map<*, *>)?.let { HashMap(it as Map<String, Any?>) }
            // Runs only when key is present in params: a property listing required sub keys fails
            // whenever its value is not a Map.
            if (params.containsKey(key)) value.required?.forEach { requiredKey ->
                if (!(errorParamsMap != null && errorParamsMap.containsKey(requiredKey))) {
                    return Triple(
                        false,
                        if (isReturn)
                            "detectReturnBridgeParams detect lack of required params=$requiredKey in $methodName"
                        else "detectBridgeParams detect lack of required params=$requiredKey in $methodName",
                        ERROR_CODE.ERROR_CODE_INVALID_PARAM_TYPE
                    )
                }
            }
            // Recurses with the nested Map copy. For example, spec
            // {user:{subProperties:{id:string}}} with params {user:{id:5}} fails with "type
            // mismatched params=id".
            val subPropertiesResult = detectParams(value.subProperties, methodName, errorParamsMap, isReturn)
            if (!subPropertiesResult.first) {
                return subPropertiesResult
            }
        }
        return Triple(true, "", ERROR_CODE.ERROR_CODE_NO_ERROR)
    }


    /**
     * Validates an incoming call's params in this order: spec lookup, host support, minimum app
     * version, serialized size, top-level required keys, then the recursive property checks.
     */
    fun detectBridgeParams(
        host: String,
        methodName: String,
        params: HashMap<String, Any?>,
        isReturn: Boolean
    ): Triple<Boolean, String, ERROR_CODE> {
        val result = PatchProxy.proxy4Para(
            host, methodName, params, isReturn, this,
            HybridBridgeArgsDetectManager::class.java, 58626
        )
        if (result.isSupported) {
            return result.result as Triple<Boolean, String, ERROR_CODE>
        }

        // isReturn only chooses the map here; detectParams below runs with isReturn false, so
        // nested messages keep the detectBridgeParams wording.
        val apiParamsInfo =
            if (isReturn) jsiApiParamsInfoMap[methodName] else apiParamsInfoMap[methodName]
        if (apiParamsInfo == null) {
            return Triple(
                false,
                "detectBridgeParams detect the api params is not found in $methodName",
                ERROR_CODE.ERROR_CODE_INVALID_PARAM_TYPE
            )
        }

        if (!apiParamsInfo.host.contains(host)) {
            return Triple(
                false,
                "this bridge was not supported in $host with  $methodName",
                ERROR_CODE.ERROR_CODE_INVALID_PARAM_TYPE
            )
        }

        val versionName = AppUtils.getVersionName(XYUtilsCenter.getApp())
        // An empty supportAppVersion skips this check. Otherwise, a negative compareVersionNames
        // result, where the running version sorts below the minimum, rejects the call.
        if (apiParamsInfo.supportAppVersion.isNotEmpty() && AppUtils.compareVersionNames(versionName, apiParamsInfo.supportAppVersion) < 0) {
            return Triple(
                false,
                "detectBridgeParams detect the app version is not supported in $methodName, current version is $versionName",
                ERROR_CODE.ERROR_CODE_INVALID_PARAM_TYPE
            )
        }

        // Size is checked before any key walk, and it is the only check here that returns
        // ERROR_CODE_INVALID_PARAM_SIZE.
        if (!checkParamSize(params)) {
            return Triple(
                false,
                "detectBridgeParams detect the params size is too large in $methodName",
                ERROR_CODE.ERROR_CODE_INVALID_PARAM_SIZE
            )
        }

        // Top-level required keys only need to be present, so a key mapped to null passes here and
        // its type is then judged by detectParams.
        apiParamsInfo.args?.required?.forEach { requiredKey ->
            if (!params.containsKey(requiredKey)) {
                return Triple(
                    false,
                    "detectBridgeParams detect lack of required params=$requiredKey in $methodName",
                    ERROR_CODE.ERROR_CODE_INVALID_PARAM_TYPE
                )
            }
        }

        val detectResult = detectParams(apiParamsInfo.args?.properties, methodName, params)
        if (!detectResult.first) {
            return detectResult
        }

        return Triple(true, "", ERROR_CODE.ERROR_CODE_NO_ERROR)
    }

    /**
     * Validates a bridge method's returned params against returnParams: spec lookup, required
     * keys, then recursive checks with isReturn true. Unlike detectBridgeParams, it skips the
     * host, version and size checks.
     */
    fun detectBridgeReturnParams(
        methodName: String,
        params: HashMap<String, Any?>,
        isReturn: Boolean
    ): Triple<Boolean, String, ERROR_CODE> {
        val result = PatchProxy.proxy3Para(
            methodName, params, isReturn, this,
            HybridBridgeArgsDetectManager::class.java, 58637
        )
        if (result.isSupported) {
            return result.result as Triple<Boolean, String, ERROR_CODE>
        }

        // As in detectBridgeParams, isReturn chooses between the JSI map and the regular map.
        val apiParamsInfo =
            if (isReturn) jsiApiParamsInfoMap[methodName] else apiParamsInfoMap[methodName]
        if (apiParamsInfo == null) {
            return Triple(
                false,
                "detectBridgeReturnParams detect the api params is not found in $methodName",
                ERROR_CODE.ERROR_CODE_INVALID_PARAM_TYPE,
            )
        }

        // Required keys are checked before types, so a missing key is reported even when another
        // key is also mistyped.
        apiParamsInfo.returnParams?.required?.forEach { requiredKey ->
            if (!params.containsKey(requiredKey)) {
                return Triple(
                    false,
                    "detectBridgeReturnParams detect lack of required params=$requiredKey in $methodName",
                    ERROR_CODE.ERROR_CODE_INVALID_PARAM_TYPE
                )
            }
        }

        val detectResult =
            detectParams(apiParamsInfo.returnParams?.properties, methodName, params, true)
        if (!detectResult.first) {
            return detectResult
        }

        return Triple(true, "", ERROR_CODE.ERROR_CODE_NO_ERROR)
    }

    /**
     * Rejects params whose UTF-16 encoded JSON is larger than the configured maximum.
     */
    private fun checkParamSize(params: HashMap<String, Any?>): Boolean {
        val result = PatchProxy.proxy1Para(params, this, HybridBridgeArgsDetectManager::class.java, 58641)
        if (result.isSupported) {
            return result.result as Boolean
        }

        // Gson serializes the map, and UTF-16 then writes a 2-byte byte-order mark plus 2 bytes
        // per char. For example, a 100-char JSON string measures 202 bytes.
        val byteArray = Gson().toJson(params).toString().toByteArray(StandardCharsets.UTF_16)
        val size = byteArray.size
        // The test is strictly greater, so a payload exactly at bridgeParamsMaxSize passes.
        if (size > exceptDetectConfig.bridgeParamsMaxSize) {
            XHSLog.error(
                BusinessType.COMMON_LOG,
                "HybridBridgeArgsDetectManager",
                "checkParamSize detect the params size is too large, size = $size"
            )
            return false
        }
        return true
    }


    /**
     * Maps a spec type name to a runtime type test on the decoded value; a null value passes only
     * for "null" and "any", and an unknown type name always fails.
     */
    private fun checkParamType(params: Any?, paramsType: String): Boolean {
        val result = PatchProxy.proxy2Para(params, paramsType, this, HybridBridgeArgsDetectManager::class.java, 58644)
        if (result.isSupported) {
            return result.result as Boolean
        }

        return when (paramsType) {
            "string" -> {
                params is String
            }

            "number", "integer" -> {
                // "number" and "integer" share this test, so a value of 1.5 passes as "integer".
                params is Number
            }

            "boolean" -> {
                params is Boolean
            }

            "array" -> {
                // A List and a Map are what Gson produces for JSON arrays and objects when it
                // decodes untyped values, as jsonStringToHashMap does.
                params is List<*>
            }

            "object" -> {
                params is Map<*, *>
            }

            "null" -> {
                params == null
            }

            "any" -> {
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * Parses a JSON object string into a HashMap; parse failures are logged and give an empty map.
     */
    fun jsonStringToHashMap(jsonString: String): HashMap<String, Any?> {
        val result = PatchProxy.proxy1Para(jsonString, this, HybridBridgeArgsDetectManager::class.java, 58606)
        if (result.isSupported) {
            return result.result as HashMap<String, Any?>
        }

        var hashMap = HashMap<String, Any?>()
        // Blank input, including whitespace only, returns the empty map without calling Gson.
        if (jsonString.isBlank()) {
            return hashMap
        }
        try {
            // Gson decodes untyped JSON numbers as Double, which checkParamType accepts for both
            // "number" and "integer".
            hashMap = Gson().fromJson<HashMap<String, Any?>>(
                jsonString,
                object : TypeToken<HashMap<String, Any?>>() {}.type
            )
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(
                BusinessType.COMMON_LOG,
                "HybridBridgeArgsDetectManager",
                "jsonStringToHashMap exception=${e.message}",
                e
            )
        }

        return hashMap
    }

    /**
     * Serializes both spec maps into one HybridBridgeArgsDetectConfig and stores its JSON in the
     * "hybrid_schema" store under the app build label, so each build has one entry and a new save
     * replaces it.
     */
    internal fun saveBridgeConfigs() {
        if (PatchProxy.proxyVoid0Para(this, HybridBridgeArgsDetectManager::class.java, 58621)) return

        val kv = XhsKV.getKV("hybrid_schema")
        // A missing store is logged and the write is skipped.
        if (kv == null) {
            XHSLog.error(
                BusinessType.COMMON_LOG,
                "HybridBridgeArgsDetectManager",
                "getBridgeConfigFile detect the kv is null"
            )
            return
        }
        try {
            val appBuildLabel = AppUtils.getAppBuildLabel()
            // Regular specs come first and JSI specs follow, each copied to a list before
            // serializing; each entry keeps its own methodName and type.
            val allParamsInfoList = apiParamsInfoMap.values.toList().plus(jsiApiParamsInfoMap.values.toList())
            val configJson = Gson().toJson(HybridBridgeArgsDetectConfig(data = allParamsInfoList))
            kv.putString(appBuildLabel, configJson)
        } catch (e: Throwable) {
            XHSLog.errorWithThrowable(
                BusinessType.COMMON_LOG,
                "HybridBridgeArgsDetectManager",
                "saveBridgeConfigs exception=${e.message}",
                e
            )
        }
        // Logged whether or not the write above threw, with the current sizes of both maps.
        XHSLog.debug(
            BusinessType.COMMON_LOG,
            "HybridBridgeArgsDetectManager",
            "saveBridgeConfigs sucesss with apiMap size ${apiParamsInfoMap.size}, jsiApiMap size ${jsiApiParamsInfoMap.size}"
        )
    }
}
