/*
 * Exposes the static entry points of the hot-patch runtime and forwards most calls to
 * PatchRuntime, PatchContext, PatchManager and LogUtils. init must run first: it sets up logging,
 * PatchContext, the directory constants and the patch frame, then schedules cleanup of old
 * patches. The object itself holds only the inited flag, the handler, the debug flag, the class
 * name and the download delay. The query methods read patch state kept in PatchRuntime and
 * RobustCache.
 */
package com.lorvodex.robust

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.lorvodex.robust.base.utils.EnhancedRobustUtils
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.bean.PatchData
import com.lorvodex.robust.external.IUpdateRemotePatchListener
import com.lorvodex.robust.external.RobustCallBack
import com.lorvodex.robust.net.NetworkManager
import com.lorvodex.robust.ui.PatchDebugActivity
import com.lorvodex.robust.utils.CacheData
import com.lorvodex.robust.utils.LogUtils
import com.lorvodex.robust.utils.Logger
import com.lorvodex.robust.utils.XyRobustConstants
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicBoolean

object XYRobust {

  var patchesInfoImplClassFullName: String? = null
  var isDebug: Boolean = false
  /**
   * Set only after init finishes without throwing. A failed init leaves it false, so a later init
   * call runs again from the start.
   */
  private val inited = AtomicBoolean(false)
  private var handler: Handler? = null
  // 延时一定的时间再下载最新的patch信息，默认是3分钟
  var delayDownloadTime: Long = 180000L


  @JvmStatic
  @TryCatchReviewed
  fun init(
      context: Context,
      log: Logger?,
      versionCode: Int,
      debug: Boolean,
      robustCallBack: RobustCallBack,
      patchesInfoImplClassFullName: String,
      patchManipulate: PatchManipulate,
      cpuAbi: String,
      baseType: Int,
      delayDownloadMaxTime: Long = 600000L) {
    if (inited.get()) return
    // Every init that gets past the flag check replaces the field's default with the caller's
    // value. With the default argument, the delay becomes 600000 ms.
    delayDownloadTime = delayDownloadMaxTime
    val start = SystemClock.uptimeMillis()
    try {
      if (log != null) LogUtils.logger = log
      LogUtils.addAStep("init start...")
      PatchContext.init(context, versionCode, cpuAbi, baseType, debug)
      // In debug mode the exception thrown here lands in the outer catch and is passed to
      // onInitFinish. Outside debug mode the empty name is only logged, and it is still stored
      // below.
      if (patchesInfoImplClassFullName.isEmpty()) {
        if (debug) {
          throw IllegalArgumentException("patchesInfoImplClassFullName can not be null or empty!")
        }
        LogUtils.logE("patchesInfoImplClassFullName can not be null or empty!")
      }
      XYRobust.patchesInfoImplClassFullName = patchesInfoImplClassFullName
      this.isDebug = debug
      EnhancedRobustUtils.isThrowable = debug
      // A failure in the directory setup is logged here and does not stop the rest of init.
      try {
        XyRobustConstants.init(context)
        LogUtils.logD("downloadDir: ${XyRobustConstants.downloadDir}")
        LogUtils.logD("installDir: ${XyRobustConstants.installDir}")
      } catch (e: Throwable) {
        LogUtils.logE("init error", e)
      }
      // The cast fails for a Context that is not an Application. The resulting exception goes to
      // the outer catch, so inited stays false.
      PatchRuntime.initPatchFrame(context as Application, patchManipulate, robustCallBack)
      handler = Handler(Looper.getMainLooper()).apply {
        // Cleanup of patches for versionCode runs on the main thread 30000 ms (1000 × 30) after
        // init.
        postDelayed({
          PatchManager.cleanOldPatch(versionCode)
        }, 1000L * 30L)
      }
      inited.set(true)
      val end = SystemClock.uptimeMillis()
      val cost = end - start
      // 记录本地某些信息
      LogUtils.addAStep("init finish, cost: $cost")
      LogUtils.logE("init cost: $cost")
      // The cost is uptime in milliseconds, narrowed to Int. A null error tells the callback that
      // init succeeded.
      robustCallBack.onInitFinish("1.2.4", cost.toInt(), null)
    } catch (e: Throwable) {
      val end = SystemClock.uptimeMillis()
      val cost = end - start
      LogUtils.addAStep("init finish, cost: $cost")
      LogUtils.logE("init cost: $cost")
      robustCallBack.onInitFinish("1.2.4", cost.toInt(), e)
    }
  }

  @JvmStatic
  fun onPatchFetchedByPush(patchData: PatchData) {
    LogUtils.addAStep("fetch patch from push ...")
    PatchRuntime.onPatchFetchedByPush(patchData, true)
  }

  @JvmStatic
  fun openPatchDebugActivity(app: Application) {
    val intent = Intent(app, PatchDebugActivity::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    app.startActivity(intent)
  }

  fun addAStep(msg: String) {
    LogUtils.addAStep(msg)
  }

  @JvmStatic
  fun requestPatchInfo() {
    // A call that is already off the main thread runs inline. A call from the main thread is moved
    // to the short-IO executor, so the request does not block that thread.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      PatchRuntime.requestPatchInfo()
    } else {
      LightExecutor.submitNamedFunctionShortIo("robust_request") { PatchRuntime.requestPatchInfo() }
    }
  }

  fun getLiveTags(): Set<String> {
    // Because a set is used, patches that share a tag give one entry.
    val tags = mutableSetOf<String>()
    PatchRuntime.getLastValidPatches()?.apply {
      for (map in this) {
        val value = map.value
        tags.add(value.tag)
      }
    }
    return tags
  }

  @Synchronized
  fun isRemotePatchInfo(context: Context?, updateRemotePatchListener: IUpdateRemotePatchListener) {
    if (context == null) {
      updateRemotePatchListener.onPatchUpdate(false)
    } else {
      val manager = NetworkManager()
      manager.request(context, updateRemotePatchListener)
    }
  }

  @JvmStatic
  fun getDebugInfo(): String {
    // baseType:xx
    val baseType = "baseType:${PatchContext.runtimeBaseType}\n"
    // versionCode:xx
    val versionCode = "appVersionCode:${PatchContext.appVersionCode}\n"
    val abi = "abi:${PatchContext.runtimeCpuAbi}\n"
    // The text lists the sdk version, base type, version code, ABI and the recorded steps,
    // followed by a divider and the current patch info.
    return "热修加载信息:\nsdkVersion:1.2.4\n$baseType$versionCode$abi${LogUtils.getRecordStr()}" +
        "-------------------------------\n${PatchRuntime.getAllCurrPatchInfo()}"
  }


  /**
   *  获得最新已安装的 patch version
   */
  @JvmStatic
  @TryCatchReviewed
  fun getLastLoadPatchVersions(context: Context?): Map<String, String> {
    val result = mutableMapOf<String, String>()
    try {
      RobustCache.cacheDataMap.forEach {
        // Each key's entries are polled in CacheData.compareTo order, and the first installed
        // entry supplies the version. Keys with no installed entry are left out of the map. Errors
        // are logged, and whatever was gathered so far is returned.
        val port = PriorityQueue<CacheData>(8) { o1, o2 ->
          o1.compareTo(o2)
        }
        port.addAll(it.value)
        while (port.isNotEmpty()) {
          val data = port.poll()
          if (data != null && data.isInstalled()) {
            result[it.key] = data.patchVersion
            break
          }
        }
      }
    } catch (e: Throwable) {
      LogUtils.logE("get last load v error ${e.message}")
    }
    return result
  }

  @JvmStatic
  fun getValidPatchVersions(): String? {
    val result = StringBuilder()
    val lastValidPatches = PatchRuntime.getLastValidPatches()
    lastValidPatches?.apply {
      for ((k, v) in this) {
        // Each patch adds "key:shipVersion,". For example, a→3 and b→5 give "a:3,b:5,", and the
        // trailing comma is removed below. With no patches the method returns null.
        result.append("$k:${v.shipVersion},")
      }
    }
    return if (result.isNotEmpty()) {
      result.deleteCharAt(result.length - 1).toString()
    } else null
  }

  @Deprecated(message = "the API is deprecated")
  @JvmStatic
  fun quicklyLoadPatch(patch: Patch) {
    LogUtils.addAStep("start quickly load patch ...")
  }

  @Deprecated(message = "the API is deprecated")
  @JvmStatic
  fun delayLoadPatch(patch: Patch) {
    LogUtils.addAStep("start delay load patch ...")
  }

  @JvmStatic
  fun loadPatch() {
    PatchRuntime.loadPatch()
  }

  @JvmStatic
  fun hasValidPatch(): Boolean {
    return PatchRuntime.hasValidPatch()
  }

  @JvmStatic
  fun getValidPatchSoDir(context: Context): List<String> {
    return PatchRuntime.getValidPatchSoDir(context)
  }

  @JvmStatic
  fun onHomeReady() {
    PatchRuntime.onHomeReady()
  }

  fun loadResources(context: Context, resources: Resources) {
    PatchRuntime.loadResources(context, resources)
  }

  fun reportExc(key: String, msg: String, e: Throwable?) {
    LogUtils.reportExc(key, msg, e)
  }
}
