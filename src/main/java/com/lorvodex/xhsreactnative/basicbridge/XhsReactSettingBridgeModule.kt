package com.lorvodex.xhsreactnative.basicbridge

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.bridge.react.ReactBridgeUtils
import com.lorvodex.rn.bridge.setting.ReactSettingModule
import com.lorvodex.rn.common.ReactDevConfig
import com.lorvodex.rn.common.entities.FrescoParams
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhsreactnative.entities.ReactBundle
import com.lorvodex.xhsreactnative.resource.ReactBundleManager
import com.lorvodex.xhsreactnative.resource.ReactFileManager
import com.lorvodex.xhsreactnative.resource.ReactUpdateManager
import java.util.HashMap

@ReactModule(name = "ReactSettings")
class XhsReactSettingBridgeModule(var xhsReactContext: ReactApplicationContext) : ReactSettingModule(xhsReactContext) {
  companion object {
    private const val TAG = "ReactSettings"
  }
  /**
   * Cached once found. While null, it is looked up again on every read until an active catalyst
   * instance carries FrescoParams.
   */
  private var mBundleType: String? = null

  // Bundle type is the first "|"-separated part of the FrescoParams content
  private val bundleType: String?
    get() {
      // A supported PatchProxy result replaces the body. Every method in this class follows the
      // same pattern.
      val result = PatchProxy.proxy0Para(this, XhsReactSettingBridgeModule::class.java, 62250)
      if (result.isSupported) {
        return result.result as String?
      }
      if (mBundleType == null && reactContext.hasActiveCatalystInstance()) {
        reactContext.catalystInstance?.imageCallerContext.let {
          if (it is FrescoParams) {
            val content = it.content
            // Example: content "home|1.0" gives "home". Content without "|" is kept whole, and
            // empty content gives "".
            mBundleType = if (content != null) content.split("|")[0] else null
          }
        }
      }
      return mBundleType
    }

  @ReactMethod
  fun addFakeBundle(projectName: String, promise: Promise) {
    if (PatchProxy.proxyVoid2Para(projectName, promise, this, XhsReactSettingBridgeModule::class.java, 62252)) {
      return
    }
    try {
      ReactFileManager.saveLocalBundle(ReactBundle(projectName, "", "", "localDev", ReactBundle.UPDATE_TIME_WIFI, ""))
      promise.resolve(null)
      // Tracking runs after the promise settles. The failure path also records the arguments and
      // the stack trace.
      ReactModuleTrack.trackBridge("addFakeBundle", bundleType)
    } catch (e: Exception) {
      promise.reject(e)
      ReactModuleTrack.trackBridge("addFakeBundle", bundleType, false, false, "{projectName=" + projectName + "}", Log.getStackTraceString(e), XYHorizonBridgeResult.failure(-1))
    }
  }

  @ReactMethod
  fun allBundle(promise: Promise) {
    if (PatchProxy.proxyVoid1Para(promise, this, XhsReactSettingBridgeModule::class.java, 62251)) {
      return
    }
    try {
      getAllBundles(promise)
      ReactModuleTrack.trackBridge("allBundle", bundleType)
    } catch (e: Exception) {
      promise.reject(e)
      ReactModuleTrack.trackBridge("allBundle", bundleType, false, false, null, Log.getStackTraceString(e), XYHorizonBridgeResult.failure(-1))
    }
  }

  @ReactMethod
  fun downloadBundle(projectName: String, branchName: String, promise: Promise) {
    if (PatchProxy.proxyVoid3Para(projectName, branchName, promise, this, XhsReactSettingBridgeModule::class.java, 62253)) {
      return
    }
    try {
      val url: String =
        "https://bundle-storage.example/data/formula-static/hammer/72/"+
              projectName + "/branch/" + branchName + "/output_android_hbc.zip"
      // The local copy is removed before the download starts, so a throw from startDownload leaves
      // no local bundle for this project.
      ReactFileManager.deleteLocalBundle(projectName)
      ReactBundleManager.startDownload(url, projectName, branchName)
      // Resolves as soon as startDownload returns.
      promise.resolve("success")
      ReactModuleTrack.trackBridge("downloadBundle", bundleType)
    } catch (e: Exception) {
      // The caller receives a string either way: "success" or the exception text.
      promise.resolve(e.toString())
      ReactModuleTrack.trackBridge("downloadBundle", bundleType, false, false, "{projectName=$projectName, branchName=$branchName}", Log.getStackTraceString(e), XYHorizonBridgeResult.failure(
        -1))
    }
  }

  fun getAllBundles(promise: Promise) {
    if (PatchProxy.proxyVoid1Para(promise, this, XhsReactSettingBridgeModule::class.java, 62259)) {
      return
    }
    val localBundlesMap = ReactFileManager.loadLocalBundleMap()
    // HashMap, so the key order in the JSON is not fixed.
    val allBundlesMap: MutableMap<String, String> = HashMap()
    for ((key) in localBundlesMap) {
      // A bundle listed locally but unknown to ReactBundleManager is reported as version "0.0.0".
      val version = ReactBundleManager.getLocalBundle(key)?.version ?: "0.0.0"
      allBundlesMap[key] = version
    }
    val jsonString: String = ReactBridgeUtils.mapToJsonObject(allBundlesMap).toString()
    promise.resolve(jsonString)
  }

  @ReactMethod
  fun resetAllBundle(promise: Promise) {
    if (PatchProxy.proxyVoid1Para(promise, this, XhsReactSettingBridgeModule::class.java, 62254)) {
      return
    }
    try {
      ReactFileManager.clearLocalBundles()
      ReactUpdateManager.updateResources(3)
      promise.resolve(null)
      ReactModuleTrack.trackBridge("resetAllBundle", bundleType)
    } catch (e: Exception) {
      promise.reject(e)
      ReactModuleTrack.trackBridge("resetAllBundle", bundleType, false, false, null, Log.getStackTraceString(e), XYHorizonBridgeResult.failure(-1))
    }
  }

  @ReactMethod
  fun triggerHotUpdate(promise: Promise) {
    if (PatchProxy.proxyVoid1Para(promise, this, XhsReactSettingBridgeModule::class.java, 62257)) {
      return
    }
    try {
      ReactDevConfig.isHotUpdateEnabled = true
      ReactBundleManager.updateBundles("updateinterval", true)
      promise.resolve(null)
      ReactModuleTrack.trackBridge("triggerHotUpdate", bundleType)
    } catch (e: Exception) {
      promise.reject(e)
      ReactModuleTrack.trackBridge("triggerHotUpdate", bundleType, false, false, null, Log.getStackTraceString(e), XYHorizonBridgeResult.failure(-1))
    }
  }

  override fun getName(): String {
    val result = PatchProxy.proxy0Para(this, XhsReactSettingBridgeModule::class.java, 62248)
    return if (result.isSupported) {
      result.result as String
    } else {
      super.getName()
    }
  }

  override val reactContext: ReactApplicationContext get() {
    val result = PatchProxy.proxy0Para(this, XhsReactSettingBridgeModule::class.java, 62247)
    return if (result.isSupported) {
      result.result as ReactApplicationContext
    } else {
      super.reactContext
    }
  }
}
