/*
 * Exposes native functions to JavaScript through JSI: it looks up AB experiment flags, runs a
 * JSON-dispatched call for the getItem and preRequestWithClient handlers, and loads a JS chunk
 * file for a bundle segment into the running catalyst instance. Each public entry point first
 * records the call with RNBridgeExceptDetectManager, then runs a private Inner method that does
 * the work and reports its own APM track. After that it reports the arguments, the return value
 * and the elapsed time. The ReactInstanceManager is held only weakly, so every use goes through
 * get() and may find no manager, context or catalyst instance.
 */
package com.lorvodex.xhsreactnative.utils

import androidx.annotation.Keep
import com.facebook.react.ReactInstanceManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hammerbridge.HammerBridge
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.prefetch.external.XyJSChunkPrefetchApi
import com.lorvodex.rn.bridge.bridgedetect.RNBridgeExceptDetectManager
import com.lorvodex.rn.tracker.JSIApmTrack
import com.lorvodex.rn.tracker.ReactNativeLoadTrack
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.entities.ReactManifest
import com.lorvodex.xhsreactnative.entities.TrackInfo
import com.lorvodex.xhsreactnative.ui.XhsReactActivity
import java.io.File
import java.lang.ref.WeakReference
import com.facebook.react.bridge.extraInfo

/**
 * The WeakReference keeps the bridge from holding the manager alive, so each access re-reads get()
 * and handles a null result.
 */
@Keep
class JSIBridge(
    private val reactInstanceManager: WeakReference<ReactInstanceManager>) : HammerBridge {
    companion object {
        /**
         * Module name passed to every detect-manager call; nativeRequire's recordJsiInvokeInfo
         * uses the same value as a literal.
         */
        const val MODULE_NAME = "JsiBridge"
    }

    /**
     * Returns the weak reference itself, not the manager, so callers still have to call get().
     */
    fun getReactInstanceManager() = reactInstanceManager


    /**
     * Searches the JSON experiment layers in key-set order, and the first layer holding the key
     * wins. Otherwise it falls back to the flat experiment map, and otherwise it returns null.
     * Each path reports the track exactly once.
     */
    private fun getABFlagInner(key: String): Any? {
        val track = JSIApmTrack()
        track.params = key
        track.bridgeName = "getABFlag"
        val layers = getXyExperiment().getJsonExperimentMap()
        for (layerName: String in layers.keys) {
            val layer = layers[layerName]
            if (layer?.has(key) == true) {
                // Gson casts the member to JsonPrimitive, so an object or array value throws
                // ClassCastException, which getABFlag catches and turns into the execError JSON.
                val res = layers[layerName]?.getAsJsonPrimitive(key)
                res?.let {
                    // Booleans and numbers keep their type and any other primitive is returned as
                    // a string, e.g. true → Boolean true, 3 → Number 3, "on" → "on".
                    val obj: Any = when {
                        res.isBoolean -> {
                            res.asBoolean
                        }
                        res.isNumber -> {
                            res.asNumber
                        }
                        else -> {
                            res.asString
                        }
                    }
                    try {
                        track.response = obj.toString()
                        track.isSuccess = "1"
                    } catch (e: Exception) {
                        track.errorMsg = e.message
                        track.isSuccess = "0"
                    }
                    track.track()
                    return obj
                }
            }
        }

        // A key that is present but mapped to null still counts as found, and its response is
        // recorded as the text "null".
        val activals = getXyExperiment().getExperimentMap()
        if (activals.containsKey(key)) {
            try {
                track.response = activals[key].toString()
                track.isSuccess = "1"
            } catch (e: Exception) {
                track.errorMsg = e.message
                track.isSuccess = "0"
            }
            track.track()
            return activals[key]
        }
        track.response = ""
        track.isSuccess = "0"
        track.errorMsg = "AB Flag not exist"
        track.track()
        return null
    }


    /**
     * Dispatches on the method name. Every branch reports the track built by invokeJSI and returns
     * a JsiResult serialized to JSON, and an unknown name yields notImpl (-10000).
     */
    private fun invokeJSIInner(method: String, jsonArgument: JsonObject?,
                               track: JSIApmTrack): String {
        track.bridgeName = method
        return when (method) {
            "getItem" -> {
                val res = getStoreItem(jsonArgument).toJson()
                track.response = res
                track.isSuccess = "1"
                track.track()
                res
            }
            "preRequestWithClient" -> {
                // If the manager is gone, there is no context, or extraInfo is not a map, the cast
                // yields null and preloadRequest falls back to an empty map.
                val res = preloadRequest(jsonArgument,
                    (reactInstanceManager.get()?.currentReactContext?.catalystInstance?.extraInfo as? Map<String, Any>))
                    .toJson()
                track.response = res
                track.isSuccess = "1"
                track.track()
                res
            }
            else -> {
                track.response = JsiResult.notImpl.toJson()
                track.isSuccess = "0"
                track.errorMsg = "no such method"
                track.track()
                JsiResult.notImpl.toJson()
            }
        }
    }

    /**
     * Resolves the file for chunk segmentId of the bundle named by extraInfo["bundleType"]. It
     * tries the local .hbc file, then the local .jsbundle, then the prefetch cache located through
     * the manifest's content hash. It loads the file synchronously and returns true only when a
     * load was issued.
     */
    private fun nativeRequireInner(localId: Long, segmentId: Long): Boolean {
        val track = ReactNativeLoadTrack()
        val startTime = System.currentTimeMillis()
        // Failure reasons accumulate, each prefixed with ";", e.g. ";reactManifest is
        // null;chunkInfo is null;chunkFile is null or not exists".
        var errorMsg = ""

        val extraInfo = reactInstanceManager.get()?.currentReactContext?.catalystInstance?.extraInfo
        if (extraInfo is Map<*, *>) {
            // A missing bundleType returns false at once, before any load track is reported.
            extraInfo["bundleType"] ?: return false
            val bundleType = extraInfo["bundleType"] as? String ?: ""
            track.bundleName = bundleType
            val activity = reactInstanceManager.get()?.currentReactContext?.currentActivity as? XhsReactActivity
            track.pageName = activity?.getPageName() ?: ""
            track.bundleVersion = activity?.bundleVersion ?: ""
            track.bundleHash = activity?.getMatchedPath() ?: ""
            val filesPath = XYUtilsCenter.getAppContext().filesDir.absolutePath
            // E.g. bundleType "home", segmentId 3 gives
            // filesDir/rnbundle_072/home/chunk.3.jsbundle.hbc, then chunk.3.jsbundle.
            var chunkFile: String? = "${filesPath}/rnbundle_072/${bundleType}/chunk.${segmentId}.jsbundle.hbc"
            if (!File(chunkFile).exists()) {
                chunkFile = "${filesPath}/rnbundle_072/${bundleType}/chunk.${segmentId}.jsbundle"
            }
            if (!File(chunkFile).exists()) {
                // A manifest already attached to extraInfo is preferred. Otherwise manifest.json
                // in the same bundle directory is parsed with Gson and tagged with TrackInfo from
                // the current activity.
                val rn = extraInfo["manifest"] as? ReactManifest ?: run {
                    val manifestPath = "${XYUtilsCenter.getApplication()?.filesDir?.absolutePath}/rnbundle_072/${bundleType}/manifest.json"
                    val manifestFile = File(manifestPath)
                    if (manifestFile.exists()) {
                        val modulesString = manifestFile.readText()
                        val manifest = Gson().fromJson(modulesString, ReactManifest::class.java)
                        manifest.trackInfo = TrackInfo(
                                artifactName = bundleType,
                                contextArtifactVersion = activity?.bundleVersion ?: "",
                                contextRoute = activity?.getPageName() ?: "",
                                contextMatchedPath = activity?.getMatchedPath() ?: "")
                        manifest
                    } else {
                        null
                    }
                }
                // Missing data is only noted here and resolution continues, because the null-safe
                // lookups below just propagate null.
                if (rn == null) {
                    errorMsg += ";reactManifest is null"
                }
                // Chunks are keyed by the segment id as a decimal string, e.g. "3".
                val chunkInfo = rn?.remote?.chunks?.get(segmentId.toString())
                XHSLog.debugAppLog("JSIUtils", "bundleType:$bundleType nativeRequire: $chunkInfo")
                if (chunkInfo == null) {
                    errorMsg += ";chunkInfo is null"
                }
                // The prefetch API is initialized lazily, on the first call that needs the cache.
                if (!XyJSChunkPrefetchApi.isInitialized()) {
                    ReactInstanceUtil.initJsChunkPrefetch()
                }
                val cachedChunkFile = XyJSChunkPrefetchApi.getCachedFile(chunkInfo?.contentHash ?: "")
                if (cachedChunkFile == null || !cachedChunkFile.exists()) {
                    errorMsg += ";chunkFile is null or not exists"
                }
                // The cached path is taken even if that file does not exist; only a null path
                // prevents the load below.
                chunkFile = cachedChunkFile?.absolutePath
            }
            XHSLog.debugAppLog("JSIUtils", "nativeRequire: $chunkFile")

            val instance = reactInstanceManager.get()?.currentReactContext?.catalystInstance
            if (instance != null) {
                if (chunkFile != null) {
                    // The chunk path serves as both file name and source URL, and true requests a
                    // synchronous load.
                    reactInstanceManager.get()?.currentReactContext?.catalystInstance?.loadScriptFromFile(
                            chunkFile, chunkFile, true)
                    // The elapsed time starts at entry, so it includes path resolution and any
                    // manifest parsing.
                    val loadTime = System.currentTimeMillis() - startTime
                    track.loadtime = loadTime.toString()
                    track.success = "1"
                    track.report()
                    return true
                }
            } else {
                errorMsg += ";catalystInstance is null"
            }
        } else {
            errorMsg += ";extraInfo is not Map"
        }
        // This is reached when no catalyst instance exists, when no path was resolved, or when
        // extraInfo is not a map.
        track.success = "0"
        track.errorMsg = errorMsg
        track.report()
        return false
    }

    /**
     * Returns the raw flag value (Boolean, Number, String or null) to JS, while the detect manager
     * receives a success-shaped model wrapping it. Any exception returns the execError JSON string
     * instead of a flag.
     */
    @JsiMethod
    @Keep
    fun getABFlag(key: String): Any? {
        try {
            val invokeTime = System.currentTimeMillis()
            val detectManager = RNBridgeExceptDetectManager
            detectManager.recordJsiInvokeInfo(MODULE_NAME, "getABFlag", invokeTime)
            val getABFlag = getABFlagInner(key)
            val params = hashMapOf(
                "key" to key
            )
            val resultModel = hashMapOf(
                "result" to 0,
                "message" to "suc",
                "value" to getABFlag
            )
            // Arguments and the return value are reported only after the lookup has finished, and
            // the cost covers the whole call.
            detectManager.startDetectBridgeArgs(null, MODULE_NAME, "getABFlag", params, true)
            detectManager.startDetectBridgeReturnParams(null, MODULE_NAME, "getABFlag", resultModel, true)
            detectManager.recordJsiApiCost(MODULE_NAME, "getABFlag", invokeTime, System.currentTimeMillis() - invokeTime)
            return getABFlag
        } catch (e: Exception) {
            e.printStackTrace()
            return JsiResult.execError.toJson()
        }
    }

    /**
     * Expects JSON such as {"method":"getItem","args":{"key":"k"}}, where args is optional but
     * must be an object. A parse failure returns error (-1) carrying the exception message and
     * reports the track.
     */
    @Keep
    fun invokeJSI(jsonParam: String): String {
        try {
            val invokeTime = System.currentTimeMillis()
            val track = JSIApmTrack()
            track.params = jsonParam
            val data: Pair<String, JsonObject?>
            try {
                val parser = JsonParser()
                val jsonObject = parser.parse(jsonParam).asJsonObject
                // A missing "method" member makes get return null, so asString throws and the
                // catch returns an error result.
                val method = jsonObject["method"].asString

                track.bridgeName = method
                data = method to (if (jsonObject.has("args")) jsonObject["args"].asJsonObject else null)
            } catch (e: Exception) {
                track.params = jsonParam
                track.response = e.message
                track.isSuccess = "0"
                track.track()
                return JsiResult.error(e.message).toJson()
            }
            val method = data.first
            val args = data.second ?: null
            val detectManager = RNBridgeExceptDetectManager
            detectManager.recordJsiInvokeInfo(MODULE_NAME, method, invokeTime)
            args?.let {
                detectManager.startDetectBridgeArgs(null, MODULE_NAME, method, args, true)
            }
            // The inner call reports the APM track, so this level only adds the return detection
            // and the cost.
            val invokeJSIInner = invokeJSIInner(method, args, track)
            detectManager.startDetectBridgeReturnParams(null, MODULE_NAME, method, invokeJSIInner, true)
            detectManager.recordJsiApiCost(MODULE_NAME, method, invokeTime, System.currentTimeMillis() - invokeTime)
            return invokeJSIInner
        } catch (e: Exception) {
            e.printStackTrace()
            return JsiResult.execError.toJson()
        }
    }

    @JsiMethod
    @Keep
    override fun nativeRequire(localId: Long, segmentId: Long): Boolean {
        try {
            //记录jsi调用耗时信息
            val startTime = System.currentTimeMillis()
            val detectManager = RNBridgeExceptDetectManager
            detectManager.recordJsiInvokeInfo("JsiBridge", "nativeRequire", startTime)

            detectManager.startDetectBridgeArgs(null, MODULE_NAME, "nativeRequire", hashMapOf("localId" to localId, "segmentId" to segmentId), true)
            val result = nativeRequireInner(localId, segmentId)

            detectManager.startDetectBridgeReturnParams(null, MODULE_NAME, "nativeRequire", hashMapOf("result" to 0, "message" to "suc", "value" to result), true)
            detectManager.recordJsiApiCost(MODULE_NAME, "nativeRequire", startTime, System.currentTimeMillis() - startTime)

            return result
        } catch (e: Exception) {
            return false
        }
    }

}
