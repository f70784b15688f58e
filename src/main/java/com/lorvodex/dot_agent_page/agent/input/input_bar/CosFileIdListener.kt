/*
 * Receives progress and outcome callbacks for one image upload, identified by uri. On failure or
 * success it records the cost with APMTrackerUtils, removes the uri from element.cacheMap, and
 * then passes an UploadResult to element.onUploadResult. onStart, onTokenAccessed and
 * onMultiUploaderInit only defer to the interface defaults.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import android.os.SystemClock
import com.qualenex.common.apmtracker.APMTrackerUtils
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.robust.PatchProxy
import com.lorvodex.uploader.api.MixedToken
import com.lorvodex.uploader.api.UploaderResult
import com.lorvodex.uploader.api.UploaderResultListener

/**
 * uploadImage 上传回调：成功或失败时移除缓存并回传 UploadResult。
 */
internal class CosFileIdListener(
  private val startTime: Long,
  private val apmId: Long,
  private val apmStage: String,
  private val uri: String,
  private val element: NordaDorInputBarElement
) : UploaderResultListener {
  override fun onStart() {
    super.onStart()
  }

  override fun onProgress(percent: Double) {
    if (PatchProxy.proxyVoid1Para(percent, this, CosFileIdListener::class.java, 81326)) return
    log.d("NordaDorInputBarElement", "uploadImage progress: uri=$uri percent=$percent")
  }

  override fun onFailed(errCode: String, errMsg: String?) {
    if (PatchProxy.proxyVoid2Para(errCode, errMsg, this, CosFileIdListener::class.java, 81325)) return
    // Cost is elapsedRealtime minus startTime, so startTime must come from the same clock for the
    // value to mean anything; the same cost is passed twice to the tracker.
    val cost = SystemClock.elapsedRealtime() - startTime
    APMTrackerUtils.uploadImage(apmId, apmStage, cost, "fail", cost)
    log.e("NordaDorInputBarElement", "uploadImage failed: uri=$uri errCode=$errCode errMsg=$errMsg")
    // The cache entry is removed before the result callback, so onUploadResult runs with the uri
    // already absent from cacheMap.
    element.cacheMap.remove(uri)
    element.onUploadResult(
      uri,
      UploadResult.Failure(Exception("上传失败: $errCode $errMsg"))
    )
  }

  override fun onSuccess(result: UploaderResult?) {
    if (PatchProxy.proxyVoid1Para(result, this, CosFileIdListener::class.java, 81324)) return
    // A null result or a missing field becomes an empty string instead of an error, so a success
    // can carry an empty fileId; the second Success argument is always empty here.
    val fileId = result?.fileId ?: ""
    val cdnUrl = result?.accessUrl ?: ""
    val cost = SystemClock.elapsedRealtime() - startTime
    APMTrackerUtils.uploadImage(apmId, apmStage, cost, "success", cost, cdnUrl)
    log.d("NordaDorInputBarElement", "uploadImage success: uri=$uri fileId=$fileId")
    element.cacheMap.remove(uri)
    element.onUploadResult(uri, UploadResult.Success(fileId, ""))
  }

  override fun onTokenAccessed(token: MixedToken?) {
    super.onTokenAccessed(token)
  }

  override fun onMultiUploaderInit(isNone: Boolean) {
    super.onMultiUploaderInit(isNone)
  }
}
