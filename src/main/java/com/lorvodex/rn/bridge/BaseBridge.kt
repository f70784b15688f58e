/*
 * Collects device, app, user and network data and hands it to React Native through Promise-based
 * helpers, and reads or sets the current window's screen brightness. The resolve methods build a
 * HashMap, turn it into a JSONObject with ReactBridgeUtils, then convert that into a React Native
 * structure with ReactNativeJson before resolving the promise. Brightness writes are posted to the
 * UI thread before the promise resolves. Network diagnosis runs on a background scheduler and
 * reports back on the main thread. checkAntiSpan finishes the activity when its callback reports
 * code 0.
 */
package com.lorvodex.rn.bridge

import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.format.DateFormat
import android.util.Log
import android.view.WindowManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.netdiagnose.DomainInfoUpdate
import com.lorvodex.netdiagnose.LDNetDiagnoseService
import com.lorvodex.redlinker.RedLinkerHelper
import com.lorvodex.rn.bridge.react.ReactBridgeUtils
import com.lorvodex.rn.common.ReactNativeJson
import com.lorvodex.rn.common.RnProxy
import com.lorvodex.rn.common.entities.AntispamDeviceInfo
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.smarttracking.XYTracking
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.core.CUtils
import com.lorvodex.utils.core.ChannelUtils
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.utils.core.NetworkUtils
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.widgets.toast.XHSToast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.SoftReference
import java.util.HashMap
import java.util.TimeZone
import org.json.JSONObject

object BaseBridge {
  /**
   * If a NameNotFoundException is thrown inside the try, the keys that follow it in that block are
   * left out, while the keys set after the try do not depend on that block.
   */
  fun getDeviceInfoMap(context: ReactContext): Map<String, Any> {
    val info = HashMap<String, Any>()
    val packageName = context.packageName
    try {
      val ai = context.applicationInfo
      val pm = context.packageManager
      val appName = ai.loadLabel(pm).toString()
      info["appVersion"] = AppUtils.getVersionName(context)
      info["buildNumber"] = AppUtils.getVersionCode(context).toString()
      info["appName"] = appName
    } catch (e: PackageManager.NameNotFoundException) {
      e.printStackTrace()
    }

    info["deviceName"] = Build.MODEL + " " + Build.BRAND
    info["systemName"] = "Android"
    info["systemVersion"] = Build.VERSION.RELEASE
    info["serverTime"] = AppProviderManager.getInstance().appInfoProvider?.getVersionCode() ?: 0L
    info["brand"] = Build.BRAND
    // idfa and idfv are always sent as empty strings on this platform.
    info["idfa"] = ""
    info["idfv"] = ""
    info["deviceId"] = DeviceUtils.getDeviceId(context)
    info["deviceLocale"] = ReactBridgeUtils.getLanguage(context)
    info["deviceCountry"] = ReactBridgeUtils.getCountryCode(context)
    // uniqueId repeats the same DeviceUtils.getDeviceId value as deviceId.
    info["uniqueId"] = DeviceUtils.getDeviceId(context)
    info["bundleId"] = packageName
    info["deviceModel"] = Build.MODEL
    info["fontScale"] = context.resources.configuration.fontScale
    val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    info["isPinOrFingerprintSet"] = keyguard.isKeyguardSecure
    info["manufacturer"] = Build.MANUFACTURER
    info["userAgent"] = RnProxy.getHostToken(context) ?: ""
    info["timezone"] = TimeZone.getDefault().id
    info["isEmulator"] = ReactBridgeUtils.isEmulator()
    info["isTablet"] = ReactBridgeUtils.isTablet(context)
    info["is24Hour"] = DateFormat.is24HourFormat((context as Context).applicationContext)

    info["carrier"] = NetworkUtils.getNetworkOperatorName()
    val systemService = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    systemService.getMemoryInfo(memoryInfo)
    // totalMem is a Long in bytes and is stored as a Double, so a 4 GiB device gives 4294967296.0.
    info["totalMemory"] = memoryInfo.totalMem.toDouble()

    info["appMarket"] = ChannelUtils.getChannel(context)
    info["deviceScreenWidth"] = UIUtil.getScreenWidth(context)
    info["deviceScreenHeight"] = UIUtil.getScreenHeight(context)
    info["cold_start_id"] = XYTracking.getStartTime()

    val antispamDeviceInfo = RnProxy.getCachedObject<AntispamDeviceInfo>()
    // When no AntispamDeviceInfo is cached, each of the three keys is filled with its own key name
    // as a placeholder string rather than left out.
    if (antispamDeviceInfo != null) {
      info["fid"] = antispamDeviceInfo.getFid()
      info["device_fingerprint"] = antispamDeviceInfo.getLocalFingerprintId()
      info["device_fingerprint1"] = antispamDeviceInfo.getRemoteFingerprintId()
    } else {
      info["fid"] = "fid"
      info["device_fingerprint"] = "device_fingerprint"
      info["device_fingerprint1"] = "device_fingerprint1"
    }
    return info
  }

  fun getUserInfo(context: Context): HashMap<String, String>? {
    // Returns null when no userInfoProvider is registered; the context argument is not used.
    return AppProviderManager.getInstance().userInfoProvider?.getUserInfo();
  }

  /**调整屏幕亮度
   */
  fun setBrightness(brightness: Float, activity: Activity, promise: Promise) {
    // Window attributes are changed on the UI thread, so the write and the promise resolution are
    // both posted there, and the promise settles only once the runnable has run.
    activity.runOnUiThread(Runnable {
      applyScreenBrightness(activity, brightness, promise)
    })
  }

  /**
   * 设置屏幕亮度
   */
  private fun applyScreenBrightness(activity: Activity, brightness: Float, promise: Promise) {
    val lp = activity.window.attributes
    // The value is written as given, with no clamping; per WindowManager.LayoutParams, 0 to 1 sets
    // a level and a negative value such as BRIGHTNESS_OVERRIDE_NONE returns control to the system.
    lp.screenBrightness = brightness
    // Reassigning the attributes is what makes the window apply the change; editing lp alone does
    // not.
    activity.window.attributes = lp
    promise.resolve(brightness)
  }

  /**
   * 获取亮度
   */
  fun getScreenBrightness(activity: Activity, promise: Promise) {
    // Resolves a value on the same 0 to 1 scale that setBrightness writes.
    var brightness = activity.window.attributes.screenBrightness
    // 如果当前Activity的屏幕亮度值是默认值，读取系统亮度
    if (brightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
      // 取得系统亮度
      brightness = getSystemScreenBrightness(activity)
    }
    promise.resolve(brightness)
  }

  private fun getSystemScreenBrightness(activity: Activity): Float {
    // Settings.System.getInt without a default throws SettingNotFoundException when the setting is
    // missing, and nothing here catches it.
    var brightness = Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS).toFloat()
    // Maps the system's 0 to 255 setting onto the window's 0 to 1 scale, e.g. 128 / 255 ≈ 0.502.
    return brightness / 255
  }

  fun checkAntiSpan(activity: Activity) {
    // The callback receives a nullable Int code and passes it to handleAntiSpanResult.
    RnProxy.fetchWithCallback(activity, "rn") { code ->
      handleAntiSpanResult(activity, code)
    }
  }

  private fun handleAntiSpanResult(activity: Activity, code: Int?) {
    // Only a non-null code of 0 shows the tip toast and finishes the activity; null or any other
    // code leaves the activity running.
    if (code != null && code == 0) {
      XHSToast.i(activity.getString(R.string.react_bridge_anti_span_tips))
      activity.finish()
    }
  }

  fun checkNetwork(activity: Activity?, promise: Promise, method: String?) {
    try {
      // With a null activity the block is skipped, and the promise is neither resolved nor
      // rejected.
      activity?.apply {
        // The soft reference lets the promise be collected while the diagnosis runs; if it is gone
        // by then, get() returns null and the outcome is dropped.
        val promiseRef = SoftReference<Promise>(promise)
        // The map step runs on LightExecutor's background scheduler and both callbacks run on the
        // main thread; ScopeProvider.UNBOUND ties the subscription to no lifecycle.
        Observable.just(applicationContext)
            .map { context ->
              getNetworkDiagnosisMap(context)
            }
            .subscribeOn(LightExecutor.backgroundScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({ diagnoseMap ->
              val json = ReactBridgeUtils.mapToJsonObject(diagnoseMap).toString()
              // The map is serialized to a JSON string and parsed back so ReactNativeJson can turn
              // it into a structure the promise can carry.
              val jsonMap = ReactNativeJson.convertJsonObject(JSONObject(json))
              promiseRef.get()?.resolve(jsonMap)
              // Tracking runs even when the promise has already been collected.
              ReactModuleTrack.trackBridge("checkNetwork", method)
            }, { throwable ->
              promiseRef.get()?.reject(throwable)
              ReactModuleTrack.trackBridge(
                  "checkNetwork", method, false, false,
                  errorMessage = Log.getStackTraceString(throwable)
              )
            }) {}
      }
    } catch (e: Exception) {
      // Catches exceptions thrown while building or subscribing the chain; errors during the
      // diagnosis itself go to the onError callback above.
      promise.reject(e)
      ReactModuleTrack.trackBridge(
              "checkNetwork", method, false, false,
              errorMessage = Log.getStackTraceString(e)
      )
    }
  }

  /**
   * Wraps the diagnosis text as result 0 with the text under response; a null from diagnoseNetwork
   * yields result -1 with the string "null" instead.
   */
  private fun getNetworkDiagnosisMap(context: Context) =
      diagnoseNetwork(context)?.let {
        hashMapOf(
            "result" to 0,
            "response" to it
        )
      } ?: hashMapOf(
          "result" to -1,
          "response" to "null"
      )

  fun resolveCommonUtilsInfo(context: Context, promise: Promise) {
    promise.resolve(CUtils.getNetworkName(context))
  }

  fun resolveUserInfo(promise: Promise, context: Context) {
    // With no user info the promise resolves with an empty map parsed from "{}".
    val jsonString = getUserInfo(context)?.let {
      ReactBridgeUtils.mapToJsonObject(it).toString()
    } ?: "{}"
    promise.resolve(ReactNativeJson.convertJsonObject(JSONObject(jsonString)))
  }

  fun resolveDeviceInfo(promise: Promise, context: ReactContext) {
    val jsonString = ReactBridgeUtils.mapToJsonObject(getDeviceInfoMap(context)).toString()
    promise.resolve(ReactNativeJson.convertJsonObject(JSONObject(jsonString)))
  }

  /**
   * 网络诊断
   *
   * @param context
   * @return 诊断信息
   */
  fun diagnoseNetwork(context: Context): String {
    val appCode = "netdiagnose"
    // domain info updates and diagnosis logs are ignored
    val map = hashMapOf<String, DomainInfoUpdate?>(
        Pair("www.social.example", DomainInfoUpdate { }),
        Pair("pages.social.example", DomainInfoUpdate { }),
        Pair("ci.social.example", DomainInfoUpdate { }),
        Pair("v.social.example", DomainInfoUpdate { })
    )
    // loadLibrary is called on every diagnosis, before LDNetDiagnoseService is created.
    RedLinkerHelper.loadLibrary(appCode)
    val diagnoseService = LDNetDiagnoseService(context, map) { }
    // Runs synchronously and returns the diagnosis text; checkNetwork calls this off the main
    // thread.
    return diagnoseService.startNetDiagnosis()
  }
}
