/*
 * Adapts the downloader's V2 callback to the Predy callback for one URL. The released flag ensures
 * the owner is notified of release at most once, whichever of error, cancel or success arrives
 * first. On success, the non-empty temporary file is handed to PredyUtils.primaryExecutor, renamed
 * onto the target path, and reported through onProgress. Each failure is reported through
 * onFinished with a message.
 */
package com.dalvario.utils.network

import com.dalvario.utils.PredyLogger
import com.dalvario.utils.PredyUtils
import com.lorvodex.download.downloaderv2.callback.IXYDownloadCallbackV2
import com.lorvodex.download.downloaderv2.data.DownloadV2RequestTracker
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class PredyDownloaderCallback(
  private val callback: IPredyDownloader.IPredyDownloaderCallback,
  private val releaseCallback: ReleaseCallback,
  private val url: String,
  private val path: String
) : IXYDownloadCallbackV2 {
  private val TAG = PredyDownloaderCallback::class.java.simpleName
  private var startTimeMicros: Long = 0L
  /**
   * Set by whichever terminal event runs first; error and cancel handlers that run after it report
   * nothing.
   */
  private val released = AtomicBoolean(false)

  override fun onStart() {}
  override fun onConnected(tracker: DownloadV2RequestTracker) {}
  override fun onWait() {}
  override fun onProgress(soFarBytes: Long, totalBytes: Long) {}
  override fun onProgress(progress: Int) {}
  override fun onFinished(localPath: String?) {}
  override fun onPause() {}
  override fun onCancel() {}

  override fun onError(errorMsg: String?) {
    if (released.getAndSet(true)) return
    releaseCallback.onRelease(url)
    callback.onFinished(url, errorMsg)
  }

  override fun onTaskBegin(tracker: DownloadV2RequestTracker) {
    // Start time in microseconds; if onTaskBegin never ran, the cost is measured from zero.
    startTimeMicros = System.nanoTime() / 1000
  }

  override fun onTaskCancel(tracker: DownloadV2RequestTracker) {
    if (released.getAndSet(true)) return
    releaseCallback.onRelease(url)
    callback.onFinished(url, tracker.errorMsg)
  }

  override fun onTaskError(tracker: DownloadV2RequestTracker) {
    if (released.getAndSet(true)) return
    releaseCallback.onRelease(url)
    callback.onFinished(url, tracker.errorMsg)
  }

  override fun onTaskSuc(tracker: DownloadV2RequestTracker, localPath: String) {
    // Unlike the error paths, success still delivers the file even if another event has already
    // released this callback.
    releaseOnce()
    val file = File(localPath)
    if (!file.exists() || file.length() <= 0) {
      callback.onFinished(url, "file is empty")
      return
    }
    // Elapsed time since onTaskBegin: a begin at 1,000,000 µs and a success at 1,250,000 µs give
    // 250,000.
    val costTimeMicros = (System.nanoTime() / 1000) - startTimeMicros
    val contentType = tracker.fileType

    PredyUtils.primaryExecutor.execute {
      deliverFile(this, localPath, contentType, costTimeMicros)
    }
  }

  private fun releaseOnce() {
    if (!released.getAndSet(true)) {
      releaseCallback.onRelease(url)
    }
  }

  private fun moveToTarget(localPath: String): String? {
    // When there is no target path, or the file is already at the target, nothing is moved.
    if (path.isEmpty() || localPath == path) return localPath
    val tmp = File(localPath)
    val dest = File(path)
    try {
      // renameTo reports many failures by returning false rather than throwing, and both outcomes
      // end in null.
      if (tmp.renameTo(dest)) {
        PredyLogger.info(TAG, "Moved tmp file: ${tmp.absolutePath} -> ${dest.absolutePath}")
        return dest.absolutePath
      } else {
        PredyLogger.error(TAG, "Failed to move tmp file: ${tmp.absolutePath} -> ${dest.absolutePath}")
      }
    } catch (e: Exception) {
      PredyLogger.error(TAG, "Error moving tmp file: ${e.message}")
    }
    return null
  }

  private fun deliverFile(
    owner: PredyDownloaderCallback,
    localPath: String,
    contentType: String,
    costTimeMicros: Long
  ) {
    val finalPath = owner.moveToTarget(localPath)
    if (finalPath == null) {
      owner.callback.onFinished(owner.url, "failed to move tmp file")
    } else {
      owner.callback.onProgress(finalPath, owner.url, contentType, costTimeMicros)
    }
  }
}
