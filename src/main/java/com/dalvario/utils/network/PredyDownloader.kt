/*
 * Maps preload download requests onto a shared DownloaderImpl and counts the requests in flight.
 * startDownload picks the cache folder and priority, then passes the URL and callback to
 * PredySharedDownloadCoordinator.subscribe. Only when subscribe returns a driver does it enqueue
 * one request, which carries a PredyDownloaderCallback. That callback calls onRelease at most
 * once, which lowers the count and flushes PredyPreloaderService's looper. The object itself
 * serves as the tracker and logger handed to the downloader, and those hooks do nothing.
 */
package com.dalvario.utils.network

import com.dalvario.utils.PredyConfigCenter
import com.dalvario.utils.PredyLogger
import com.dalvario.utils.PredyPreLoader
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.download.downloader.request.DownloadTimeoutLevel
import com.lorvodex.download.downloaderv2.BizType
import com.lorvodex.download.downloaderv2.DownloaderImpl
import com.lorvodex.download.downloaderv2.data.DownloadV2Request
import com.lorvodex.download.downloaderv2.log.DownloadFileInfo
import com.lorvodex.download.downloaderv2.log.DownloadLog
import com.lorvodex.download.downloaderv2.log.DownloadTrack
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

object PredyDownloader : DownloadTrack(), DownloadLog, IPredyDownloader, ReleaseCallback {
  private val downloader: DownloaderImpl by lazy {
    DownloaderImpl(this, this)
  }
  /**
   * Incremented only when a request is actually enqueued and decremented by onRelease, so
   * getRunningCount reports downloads that have not yet ended.
   */
  private val activeTaskCount = AtomicInteger(0)
  private val sharedDownloadCoordinator: PredySharedDownloadCoordinator by lazy {
    PredySharedDownloadCoordinator(downloader)
  }

  /**
   * Invoked by PredyDownloaderCallback when its request ends by error, cancel or success.
   */
  override fun onRelease(url: String) {
    activeTaskCount.decrementAndGet()
    PredyPreloaderService.flushLooper()
  }

  override fun startDownload(
    url: String,
    fileName: String,
    priority: PredyPreLoader.RequestPriority,
    callback: IPredyDownloader.IPredyDownloaderCallback,
    isImmediate: Boolean
  ) {
    // Immediate downloads go to getCacheDir(false); all others go to getCacheDir(true).
    val targetDir = PredyCache.getCacheDir(!isImmediate)
    val targetFile = File(targetDir, fileName)
    val downloadPriority = when (priority) {
      PredyPreLoader.RequestPriority.top -> DownloadPriority.DOWNLOAD_FOREGROUND
      PredyPreLoader.RequestPriority.high -> DownloadPriority.DOWNLOAD_URGENT
      else -> DownloadPriority.DOWNLOAD_NORMAL
    }

    PredyLogger.info("PredyDownloader", "download url: $url, $downloadPriority to $fileName")
    // A null driver means no new request is made for this URL; the method returns before counting
    // or enqueueing.
    val driver = sharedDownloadCoordinator.subscribe(url, callback) ?: return

    activeTaskCount.incrementAndGet()
    enqueueRequest(url, targetFile, downloadPriority, driver, isImmediate)
  }

  private fun enqueueRequest(
    url: String,
    targetFile: File,
    reqPriority: DownloadPriority,
    callback: IPredyDownloader.IPredyDownloaderCallback,
    isImmediate: Boolean
  ) {
    // The nanoTime prefix keeps concurrent downloads of the same file name from sharing a
    // temporary file.
    val tempName: String = "${System.nanoTime()}_${targetFile.name}"
    val request = DownloadV2Request.newBuilder().apply {
      setName("Predy")
      setUrl(url)
      setPriority(reqPriority)
      setBiz(BizType.LOTTIE)
      setTimeoutLevel(DownloadTimeoutLevel.DEFAULT_10)
      // Allows up to three retries at the default timeout level.
      setMaxRetryCount(3)
      setNonMainThreadCallback(PredyConfigCenter.isDownloadCallbackNonMainThread)
      setCallback(
        PredyDownloaderCallback(
          callback, this@PredyDownloader,
          url,
          path = targetFile.absolutePath,
        )
      )
      // Download to a unique temporary file next to the target; it is moved into place on success.
      setDownloadCompletePath(File(targetFile.parentFile!!, tempName).absolutePath)
    }.build()
    downloader.handleRequestV2(request)
  }

  override fun getRunningCount(): Int {
    return activeTaskCount.get()
  }

  override fun log(msg: String) {
  }

  override fun trackConnected(info: DownloadFileInfo, downloaderType: String) {
  }

  override fun trackDownloadFail(downloadFileInfo: DownloadFileInfo, downloaderType: String) {
  }

  override fun trackDownloadStart(info: DownloadFileInfo, downloaderType: String) {
  }

  override fun trackDownloadSucceed(info: DownloadFileInfo, downloaderType: String) {
  }

  override fun trackRealStartTask(info: DownloadFileInfo, downloaderType: String) {
  }
}
