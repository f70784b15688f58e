/*
 * Reads feature switches, timeouts, size limits and biz-name lists for the predy engine from the
 * default config center and, for some of them, from the experiment service. Each property is a
 * Kotlin lazy delegate, so its source is queried only on first access, the result is kept for the
 * life of the process and logged once, and later remote changes are not seen until restart.
 * Several switches join both sources with a short-circuit OR, so either source can turn the
 * feature on. The two functions at the end are not cached and query and log on every call.
 */
package com.dalvario.utils

import com.google.gson.reflect.TypeToken
import com.dalvario.utils.configs.PredyPreloaderConfig
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.configcenter.getDefaultCenter

object PredyConfigCenter {
  /**gles3 是否启用**/
  val isPredyGLES3Enable: Boolean by lazy {
    // The anonymous TypeToken subclass keeps the generic type at runtime for deserialization, and
    // the third argument, true, is the default given for this key.
    getDefaultCenter()
      .getValueNotNull("android_predy_gles3_enable", object : TypeToken<Boolean>() {}.type, true)
      .also { PredyLogger.info("PredyConfigCenter","android_predy_gles3_enable: ${it}") }
  }

  /**预加载配置**/
  val preLoaderConfig: PredyPreloaderConfig by lazy {
    // The default lazy delegate is synchronized, so threads racing on first access still trigger
    // one lookup, and every reader then shares that single PredyPreloaderConfig instance.
    getDefaultCenter()
      .getValueNotNull("android_predy_preload_config", object : TypeToken<PredyPreloaderConfig>() {}.type, PredyPreloaderConfig())
      .also { PredyLogger.info("PredyConfigCenter","android_predy_preload_config: ${it}") }
  }

  /** 二进制 bundle 是否开启 **/
  val isUsingBinaryCache: Boolean by lazy {
    (getXyExperiment().getValueJustOnce("android_predy_using_binary_cache", object : TypeToken<Boolean>() {}.type, true)
      || getDefaultCenter()
      .getValueNotNull("android_predy_using_binary_cache", object : TypeToken<Boolean>() {}.type, true)).also {
        // The experiment is read first, so when it returns true the config center is never
        // queried. Because both defaults are true, the result is false only when both sources
        // report false. For example, experiment false and config true gives true.
        PredyLogger.info("PredyConfigCenter","android_predy_using_binary_cache: ${it}")
      }
  }

  /** 热修复是否开启对象保留 **/
  val isHotFixReserve: Boolean by lazy {
    // Default is true, so object reservation stays on unless the config center turns it off.
    getDefaultCenter()
      .getValueNotNull("android_predy_hotfix_reserve", object : TypeToken<Boolean>() {}.type, true)
      .also { PredyLogger.info("PredyConfigCenter","android_predy_hotfix_reserve: ${it}") }
  }

  /** 是否启用 32bit **/
  val isEnable32Bit: Boolean by lazy {
    // Default is false, so 32-bit stays off unless the config center turns it on.
    getDefaultCenter()
      .getValueNotNull("android_predy_enable_32bit", object : TypeToken<Boolean>() {}.type, false)
      .also { PredyLogger.info("PredyConfigCenter","android_predy_enable_32bit: ${it}") }
  }


  /** 是否使用 image decoder **/
  val isEnableImageDecoder: Boolean by lazy {
    // Default is false.
    getDefaultCenter()
      .getValueNotNull("android_predy_using_image_decoder", object : TypeToken<Boolean>() {}.type, false)
      .also { PredyLogger.info("PredyConfigCenter","android_predy_using_image_decoder: ${it}") }
  }

  /** 是否使用非预置 loader **/
  val isEnableExternalLoader: Boolean by lazy {
    // Default is false.
    getDefaultCenter()
      .getValueNotNull("android_predy_enable_external_loader", object : TypeToken<Boolean>() {}.type, false)
      .also { PredyLogger.info("PredyConfigCenter","android_predy_enable_external_loader: ${it}") }
  }

  /** 是否使用 jsLoader **/
  val isEnableJavaScriptLoader: Boolean by lazy {
    (getDefaultCenter()
      .getValueNotNull("android_predy_enable_java_script_loader", object : TypeToken<Boolean>() {}.type, false)
      || getXyExperiment().getValueJustOnce("android_predy_enable_java_script_loader", object : TypeToken<Boolean>() {}.type, false)).also {
        // The order is the reverse of isUsingBinaryCache: the config center goes first, and the
        // experiment is queried only when config returns false. For example, config false and
        // experiment true gives true.
        PredyLogger.info("PredyConfigCenter","android_predy_enable_java_script_loader: ${it}")
      }
  }

  /** 屏蔽的 bizName 列表 **/
  val blockedBizNames: ArrayList<String> by lazy {
    // The cached ArrayList is one mutable instance shared by every caller, so adding to or
    // removing from it changes what all later readers see.
    getDefaultCenter()
      .getValueNotNull(
        "android_predy_blocked_bizname",
        object : TypeToken<ArrayList<String>>() {}.type,
        arrayListOf<String>()
      )
      .also { PredyLogger.info("PredyConfigCenter","android_predy_blocked_bizname: ${it}") }
  }

  /** 视频黑名单 bizName 列表 **/
  val blockedVideoBizNames: ArrayList<String> by lazy {
    // The default holds two biz names, and the same shared-instance rule as blockedBizNames
    // applies.
    getDefaultCenter()
      .getValueNotNull(
        "android_predy_video_blocked_bizname",
        object : TypeToken<ArrayList<String>>() {}.type,
        arrayListOf("brand/customize-box", "brand/wow-box")
      )
      .also { PredyLogger.info("PredyConfigCenter","android_predy_video_blocked_bizname: ${it}") }
  }

  /** destroy timeout **/
  val predyDestroyTimeout: Long by lazy {
    // Default is 100L, and the unit is not fixed here.
    getDefaultCenter()
      .getValueNotNull("android_predy_destroy_time_out", object : TypeToken<Long>() {}.type, 100L)
      .also { PredyLogger.info("PredyConfigCenter","android_predy_destroy_time_out: ${it}") }
  }

  /** 是否启用窗口类型选择 **/
  val isEnableChooseWindowType: Boolean by lazy {
    // Default is true.
    getDefaultCenter()
      .getValueNotNull("android_predy_enable_choose_window_type", object : TypeToken<Boolean>() {}.type, true)
      .also { PredyLogger.info("PredyConfigCenter","android_predy_enable_choose_window_type: ${it}") }
  }

  /**  是否开启 sdf v2  **/
  val isEnableSDFV2: Boolean by lazy {
    // Default is true.
    getDefaultCenter()
      .getValueNotNull("android_predy_enable_sdf_v2", object : TypeToken<Boolean>() {}.type, true)
      .also { PredyLogger.info("PredyConfigCenter","android_predy_enable_sdf_v2: ${it}") }
  }

  /** RN destroy timeout **/
  val predyRNDestroyTimeout: Long by lazy {
    // This uses its own key with the same 100L default as predyDestroyTimeout, so the two timeouts
    // can be tuned independently.
    getDefaultCenter()
      .getValueNotNull("android_predy_rn_destroy_time_out", object : TypeToken<Long>() {}.type, 100L)
      .also { PredyLogger.info("PredyConfigCenter","android_predy_rn_destroy_time_out: ${it}") }
  }

  /** render perf report interval ms  **/
  val renderPerfReportIntervalMs: Long by lazy {
    // Default is 5000L, which is five seconds if the value is milliseconds as the name states.
    getDefaultCenter()
      .getValueNotNull("android_predy_render_perf_report_interval_ms", object : TypeToken<Long>() {}.type, 5000L)
      .also { PredyLogger.info("PredyConfigCenter","android_predy_render_perf_report_interval_ms: ${it}") }
  }

  /** 删除缓存标记  **/
  val predyDelCacheFlag: String by lazy {
    // Read as a String and cached like the other values, so a changed flag takes effect only in a
    // new process.
    getDefaultCenter()
      .getValueNotNull("android_predy_del_cache_flag", object : TypeToken<String>() {}.type, "")
      .also { PredyLogger.info("PredyConfigCenter","android_predy_del_cache_flag: ${it}") }
  }

  /** 是否强制走非HBC **/
  val isForceNoHBC: Boolean by lazy {
    // Default is false. The key string is used exactly as written here.
    getDefaultCenter()
      .getValueNotNull("android_predy_predy_force_no_hbc", object : TypeToken<Boolean>() {}.type, false)
      .also { PredyLogger.info("PredyConfigCenter","android_predy_predy_force_no_hbc: ${it}") }
  }


  /** 下载 MD5 配置  **/
  val downloadMD5Map: Map<String, String> by lazy {
    // Deserialized as a HashMap<String, String> but exposed as a read-only Map, so callers cannot
    // mutate it through this type.
    getDefaultCenter()
      .getValueNotNull("android_predy_download_md5_map", object : TypeToken<HashMap<String, String>>() {}.type, hashMapOf<String, String>())
      .also { PredyLogger.info("PredyConfigCenter","android_predy_download_md5_map: ${it}") }
  }

  /** 预加载缓存阈值**/
  val preloadStorageMB: Long by lazy {
    // Default is 30L, and the name marks the unit as megabytes.
    getDefaultCenter()
      .getValueNotNull("android_predy_preload_storage_MB", object : TypeToken<Long>() {}.type, 30L)
      .also { PredyLogger.info("PredyConfigCenter","android_predy_preload_storage_MB: ${it}") }
  }

  /** 是否启用红播器decode **/
  val isUsingRedPlayerDecode: Boolean by lazy {
    (getDefaultCenter()
      .getValueNotNull("android_predy_enable_rp_decode", object : TypeToken<Boolean>() {}.type, false)
      || getXyExperiment().getValueJustOnce("android_predy_enable_rp_decode", object : TypeToken<Boolean>() {}.type, false)).also {
      // The config center is checked first, and the experiment is queried only when config returns
      // false.
      PredyLogger.info("PredyConfigCenter","android_predy_enable_rp_decode: ${it}")
    }
  }

  /** 是否启用红播器硬解 **/
  val isRedPlayerHardDecodeEnabled: Boolean by lazy {
    (getDefaultCenter()
      .getValueNotNull("android_predy_enable_rp_hard_decode", object : TypeToken<Boolean>() {}.type, false)
      || getXyExperiment().getValueJustOnce("android_predy_enable_rp_hard_decode", object : TypeToken<Boolean>() {}.type, false)).also {
      // Same OR order as isUsingRedPlayerDecode. Either source alone turns hardware decoding on.
      PredyLogger.info("PredyConfigCenter","android_predy_enable_rp_hard_decode: ${it}")
    }
  }

  /** 是否启用 doneCurrent surface **/
  val isEnableDoneCurrentSurface: Boolean by lazy {
    (getDefaultCenter()
      .getValueNotNull("android_predy_enable_done_current_surface", object : TypeToken<Boolean>() {}.type, false)
      || getXyExperiment().getValueJustOnce("android_predy_enable_done_current_surface", object : TypeToken<Boolean>() {}.type, false)).also {
      // Same OR order as above, with both defaults false, so this stays off unless one source
      // returns true.
      PredyLogger.info("PredyConfigCenter","android_predy_enable_done_current_surface: ${it}")
    }
  }

  /** 下载回调是否在非主线程 **/
  val isDownloadCallbackNonMainThread: Boolean by lazy {
    // This reads only the experiment, with default true, and ignores the config center.
    getXyExperiment().getValueJustOnce("android_predy_download_cb_non_main_thread", object : TypeToken<Boolean>() {}.type, true)
      .also { PredyLogger.info("PredyConfigCenter","android_predy_download_cb_non_main_thread: ${it}") }
  }

  /** Common Config Get **/
  fun getConfigWithKey(key: String, defaultValue: Long): Long {
    // Nothing is cached here, so every call queries the config center and writes a log line
    // prefixed "Config:". Callers needing a stable value should keep the result.
    return getDefaultCenter()
      .getValueNotNull(key, object : TypeToken<Long>() {}.type, defaultValue)
      .also { PredyLogger.info("PredyConfigCenter","Config:$key: ${it}") }
  }

  /** Common EXP Get **/
  fun getExpWithKey(key: String, defaultValue: Long): Long {
    // Like getConfigWithKey but reads the experiment service. The "EXP:" prefix separates these
    // log lines from config reads.
    return getXyExperiment().getValueJustOnce(key, object : TypeToken<Long>() {}.type, defaultValue)
      .also { PredyLogger.info("PredyConfigCenter","EXP:$key: ${it}") }
  }
}
