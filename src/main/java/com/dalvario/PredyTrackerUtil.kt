/*
 * Turns engine, rendering, decoding and loading measurements into named analytics events. Each
 * tracking method builds one PredyTrackInnerUtil for a fixed event name, adds typed key/value
 * fields in a chain, and ends with send(). Booleans are turned into 1 or 0 before they are put.
 * Numbers and strings are put as given, with no unit change or scaling. The methods share no
 * state, so each call is independent and they can be called in any order.
 */
package com.dalvario

import androidx.annotation.Keep

@Keep
object PredyTrackerUtil {

  /**
   * Each video decode path flag uses its own bit, from 1 up to 64 (1 shl 6), so several paths can
   * be packed into one Int with or and tested with and. For example, predy video plus surface is 1
   * or 16 = 17, and 17 and 16 is non-zero. trackVideoDecodeQos takes such a pathFlags Int next to
   * a path string.
   */
  @JvmField
  val VIDEO_DECODE_PATH_PREDY_VIDEO = 1

  @JvmField
  val VIDEO_DECODE_PATH_RED_VIDEO = 1 shl 1;

  @JvmField
  val VIDEO_DECODE_PATH_TEXTURE_FRAME = 1 shl 2;

  @JvmField
  val VIDEO_DECODE_PATH_HARD_CONFIG = 1 shl 3;

  @JvmField
  val VIDEO_DECODE_PATH_SURFACE = 1 shl 4

  @JvmField
  val VIDEO_DECODE_PATH_SURFACE_APPLIED = 1 shl 5

  @JvmField
  val VIDEO_DECODE_PATH_HARD_DECODE = 1 shl 6

  /**
   * The phase values are the plain numbers 1 and 2, not bit flags, so they are compared for
   * equality rather than masked.
   */
  @JvmField
  val PHASE_LOAD_ENGINE = 1;

  @JvmField
  val PHASE_LOAD_ENGINE_ANIMATION = 2

  /**
   * hbc becomes 1 or 0 under the "hbc" key, while cacheStatus is put unchanged under
   * "cache_status".
   */
  @JvmStatic fun trackEngineLoadTime(
      name: String,
      time: Long,
      version: String,
      hbc: Boolean,
      cacheStatus: Int
  ) {
    PredyTrackInnerUtil("predy_engine_load_time")
        .putString("version", version)
        .putString("name", name)
        .putLong("time", time)
        .putInt("hbc", if (hbc) 1 else 0)
        .putInt("cache_status", cacheStatus)
        .send()
  }

  /**
   * The native and the animation load events use the same session_id, msg, time, success and
   * failure_phase keys. The animation event also carries biz_name and goes out under the
   * "predy_rn_load_time" name.
   */
  @JvmStatic fun trackNativeLoadTime(
      name: String, engine: String, msg: String, time: Long, success: Boolean,
      failurePhase: Int, sessionId: String
  ) {

    PredyTrackInnerUtil("predy_native_load_time")
        .putString("engine", engine)
        .putString("session_id", sessionId)
        .putString("name", name)
        .putString("msg", msg)
        .putLong("time", time)
        .putInt("success", if (success) 1 else 0)
        .putInt("failure_phase", failurePhase)
        .send()
  }

  @JvmStatic
  fun trackAnimationLoadTime(
      sessionId: String,
      engine: String,
      bizName: String,
      name: String,
      msg: String,
      time: Long,
      success: Boolean,
      failurePhase: Int
  ) {
    PredyTrackInnerUtil("predy_rn_load_time")
        .putString("engine", engine)
        .putString("session_id", sessionId)
        .putString("biz_name", bizName)
        .putString("name", name)
        .putString("msg", msg)
        .putLong("time", time)
        .putInt("success", if (success) 1 else 0)
        .putInt("failure_phase", failurePhase)
        .send()
  }

  /**
   * durationMs goes under "duration" and firstFrameCost under "first_frame", both unconverted, so
   * their units are whatever the caller measured.
   */
  @JvmStatic
  fun trackNativeCompEnd(
      name: String,
      fps: Long,
      durationMs: Long,
      firstFrameCost: Long,
      reason: Int
  ) {
    PredyTrackInnerUtil("predy_native_load_info")
        .putString("name", name)
        .putLong("fps", fps)
        .putLong("duration", durationMs)
        .putInt("reason", reason)
        .putLong("first_frame", firstFrameCost)
        .send()
  }

  @JvmStatic
  fun trackPredyNativeInstallation(status: Boolean, time: Long, msg: String) {
    PredyTrackInnerUtil("predy_native_installation")
        .putInt("status", if (status) 1 else 0)
        .putLong("time", time)
        .putString("msg", msg)
        .send()
  }

  /**
   * The event name comes from the caller, so any name can be sent here, always with only the type
   * and msg fields.
   */
  @JvmStatic
  fun trackNative(event: String, type: String, msg: String) {
    PredyTrackInnerUtil(event)
        .putString("type", type)
        .putString("msg", msg)
        .send()
  }

  @JvmStatic
  fun trackCreateGLRender(tagId: Int, success: Boolean, timeCost: Long, bizName: String) {
    PredyTrackInnerUtil("predy_create_renderer_info")
        .putInt("tag_id", tagId)
        .putInt("success", if (success) 1 else 0)
        .putLong("time_cost", timeCost)
        .putString("biz_name", bizName)
        .send()
  }

  @JvmStatic
  fun trackGenSDFImage(
      success: Boolean,
      width: Int,
      height: Int,
      size: Int,
      timeCost: Long, sessionId: String = ""
  ) {
    PredyTrackInnerUtil("predy_generate_sdf_image_info")
        .putInt("success", if (success) 1 else 0)
        .putInt("width", width)
        .putInt("height", height)
        .putInt("data_size", size)
        .putLong("time_cost", timeCost)
        .putString("session_id", sessionId)
        .send()
  }

  /**
   * cacheStatus is sent under the "cached" key and compileError under "msg", so dashboards see
   * those names rather than the parameter names.
   */
  @JvmStatic
  fun trackCompileShader(
      success: Boolean,
      cacheId: String,
      timeCost: Long,
      cacheStatus: Int,
      compileError: String,
      sessionId: String = ""
  ) {
    PredyTrackInnerUtil("predy_compile_shader_info")
        .putInt("success", if (success) 1 else 0)
        .putString("cache_id", cacheId)
        .putString("session_id", sessionId)
        .putLong("time_cost", timeCost)
        .putInt("cached", cacheStatus)
        .putString("msg", compileError)
        .send()
  }

  @JvmStatic
  fun trackImageDecoder(
      success: Boolean,
      timeCost: Long,
      width: Int,
      height: Int,
      msg: String,
      sessionId: String = ""
  ) {
    PredyTrackInnerUtil("predy_image_decode_info")
        .putInt("success", if (success) 1 else 0)
        .putLong("time_cost", timeCost)
        .putString("session_id", sessionId)
        .putInt("width", width)
        .putInt("height", height)
        .putString("msg", msg)
        .send()
  }

  /**
   * This issue event puts the text under "message", while JSReportError puts it under "msg". The
   * two key sets differ, so changing one does not match the other.
   */
  @JvmStatic
  fun trackPredyIssue(type: String, msg: String) {
    PredyTrackInnerUtil("predy_issue_report")
        .putString("type", type)
        .putString("message", msg)
        .send()
  }

  @JvmStatic
  fun JSReportError(type: String, msg: String) {
    PredyTrackInnerUtil("predy_error_report")
        .putString("type", type)
        .putString("msg", msg)
        .send()
  }

  /**
   * This is the only event here with a float field. enableMSAA is already an Int and is passed
   * through as is.
   */
  @JvmStatic
  fun trackGlESRequest(glesVersion: Float, enableMSAA: Int, msaaSample: Int) {

    PredyTrackInnerUtil("predy_android_gles_version")
        .putFloat("version", glesVersion)
        .putInt("msaa", enableMSAA)
        .putInt("msaa_sample", msaaSample)
        .send()
  }

  /**
   * All timing and rate metrics are sent as unrounded doubles. Any averaging happens before this
   * call.
   */
  @JvmStatic
  fun trackRenderPerformance(
      backend: String,
      sessionId: String,
      elapsedSec: Double,
      renderFps: Double,
      avgJsMs: Double,
      avgGpuMs: Double,
      avgCpuMs: Double,
      avgBlockedMs: Double
  ) {
    PredyTrackInnerUtil("predy_render_performance_info")
        .putString("backend", backend)
        .putString("session_id", sessionId)
        .putDouble("elapsed_sec", elapsedSec)
        .putDouble("render_fps", renderFps)
        .putDouble("avg_js_ms", avgJsMs)
        .putDouble("avg_gpu_ms", avgGpuMs)
        .putDouble("avg_cpu_ms", avgCpuMs)
        .putDouble("avg_blocked_ms", avgBlockedMs)
        .send()
  }

  /**
   * pauseOnFirstFrame drives two fields at once: true gives mode "preload" with
   * pause_on_first_frame 1, and false gives "offscreen" with 0.
   */
  @JvmStatic
  fun trackOffscreenLoad(
      name: String,
      engine: String,
      isPlayKit: Boolean,
      pauseOnFirstFrame: Boolean,
      result: String,
      success: Boolean,
      cacheHit: Boolean,
      msg: String
  ) {

    PredyTrackInnerUtil("predy_offscreen_load")
        .putString("mode",if(pauseOnFirstFrame) "preload" else "offscreen")
        .putInt("pause_on_first_frame",if(pauseOnFirstFrame) 1 else 0)
        .putInt("playkit",if (isPlayKit) 1 else 0)
        .putString("engine",engine)
        .putString("name",name)
        .putString("result", result)
        .putInt("success", if(success) 1 else 0)
        .putInt("cache_hit",if(cacheHit) 1 else 0)
        .putString("msg",msg)
        .send()
  }

  /**
   * name is reported as "bundle_name" and cacheShotCnt as "cache_shot". totalBytes stays a Long,
   * so large bundles do not overflow an Int field.
   */
  @JvmStatic fun trackPreloadBundleInfo(
      success: Boolean,
      name: String,
      timeCost: Long,
      resourceCnt: Int,
      successCnt: Int,
      cacheShotCnt: Int,
      totalBytes: Long
  ) {
    PredyTrackInnerUtil("predy_preload_bundle_info")
        .putInt("success", if (success) 1 else 0)
        .putString("bundle_name", name)
        .putLong("time_cost", timeCost)
        .putInt("resource_cnt", resourceCnt)
        .putInt("success_cnt", successCnt)
        .putInt("cache_shot", cacheShotCnt)
        .putLong("total_bytes", totalBytes)
        .send()
  }

  /**
   * The event name and the fixed type "network_request" are the same whatever the outcome. success
   * is an Int from the caller and is put directly without a boolean conversion.
   */
  @JvmStatic
  fun trackRequest(
      url: String,
      msg: String,
      success: Int,
      status: Int,
      code: Int,
      time_cost: Long,
      sessionId: String = ""
  ) {
    PredyTrackInnerUtil("predy_renderer_network_error")
        .putString("type", "network_request")
        .putString("msg", msg)
        .putString("url", url)
        .putString("session_id",sessionId)
        .putInt("status", status)
        .putInt("success", success)
        .putLong("time_cost", time_cost)
        .putInt("code", code)
        .send()
  }

  /**
   * Every counter and timing is put as the caller's Long, with no scaling here. So the value under
   * avg_decode_fps_x1000 is exactly the avgDecodeFpsX1000 argument.
   */
  @JvmStatic
  fun trackVideoDecodeQos(
      url: String,
      decoderMode: Int,
      requestCount: Long,
      validFrameCount: Long,
      actualSeekCount: Long,
      decodedFrameCount: Long,
      avgDecodeFpsX1000: Long,
      avgDecodeCostUs: Long,
      maxDecodeCostUs: Long,
      pathFlags: Int,
      path: String
  ) {
    PredyTrackInnerUtil("predy_video_decode_qos")
        .putString("url", url)
        .putInt("decoder_mode", decoderMode)
        .putInt("path_flags", pathFlags)
        .putString("path", path)
        .putLong("request_count", requestCount)
        .putLong("valid_frame_count", validFrameCount)
        .putLong("actual_seek_count", actualSeekCount)
        .putLong("decoded_frame_count", decodedFrameCount)
        .putLong("avg_decode_fps_x1000", avgDecodeFpsX1000)
        .putLong("avg_decode_cost_us", avgDecodeCostUs)
        .putLong("max_decode_cost_us", maxDecodeCostUs)
        .send()
  }
}
