/*
 * Starts one plugin download, fetching either a patch file or the full plugin package, and hands
 * the request to the host's download interface with this task as the result callback. Listed URLs
 * are parsed once at construction, and each call to updatePriority takes the next one. Each call
 * also resets the base task's completion flags and bumps the retry count before it chooses a
 * source. A matching file already on disk skips the download and goes straight to
 * listener.onTaskUpdated.
 */
package com.lorvodex.petal.pluginmanager.downloader

import android.os.SystemClock
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import com.lorvodex.petal.core.common.PetalPath
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.base.PluginDownloadResultListener
import com.lorvodex.petal.pluginmanager.external.PetalRuntime
import com.lorvodex.petal.pluginmanager.installer.FileUtilsForExternalApi
import com.lorvodex.robust.PatchProxy
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class AsyncDownloadTask(
  pluginInfo: PluginInfo,
  listener: IPluginDownloadListener
) : BaseDownloadTask(pluginInfo, listener), PluginDownloadResultListener {

  companion object {
    val lock = Any()
  }

  private val resultReported = AtomicBoolean(false)

  // 标识调用过download接口的优先级，用于判断调用不合理（低优先级请求高优先级资源）
  private var priority = DownloadPriority.DOWNLOAD_DEFAULT

  /**
   * 打印日志的tag
   */
  internal val tag = "asyncDownloadTask"

  /**
   * Each list pairs with an index that every call of the matching branch advances; once the index
   * passes the end, the single default URL is used instead.
   */
  private val patchUrls = mutableListOf<String>()
  private var patchUrlIndex = 0

  private val pluginUrls = mutableListOf<String>()
  private var pluginUrlIndex = 0

  init {
    // URL strings hold several addresses joined by >$<, and empty pieces are dropped, so
    // "a>$<>$<b" gives [a, b]; patchData is read here only once, at construction.
    patchData?.patchUrls?.split(">$<")?.filter { it.isNotEmpty() }?.let { patchUrls.addAll(it) }
    pluginInfo.urls?.split(">$<")?.filter { it.isNotEmpty() }?.let { pluginUrls.addAll(it) }
  }

  override fun updatePriority(downloadPriority: DownloadPriority) {
    // When PatchProxy reports that it handled the call, the body below is skipped.
    if (PatchProxy.proxyVoid1Para(downloadPriority, this, AsyncDownloadTask::class.java, 41973)) {
      return
    }
    // Clears the base task's result flags so that this call starts from an unfinished state.
    this.forceUpdate = false
    this.silentDownload = false
    downloadFinished = false
    needsRestart = false
    // Priority only rises: a request whose toInt is smaller than the stored one is logged as an
    // error and does not change it, though the download below still passes the requested priority.
    this.retryCount++
    if (downloadPriority.toInt() < priority.toInt()) {
      PetalLog.log {
        setLevel(PetalLogLevel.PETAL_ERROR)
        setMainTag(PetalLogMainTag.DOWNLOAD)
        setTag(this@AsyncDownloadTask.tag)
        setMessage("${pluginInfo.pluginName} priority:($priority -> $downloadPriority)")
      }
    } else {
      priority = downloadPriority
    }
    // Zero means unset, so only the first call records the start time and later retries keep it.
    if (startTime == 0L) {
      startTime = SystemClock.uptimeMillis()
    }
    val patchFileDownloadPath: File
    val size: Int?
    val md5: String
    val url: String
    // The patch branch is used only when patch mode is on and patchData exists; otherwise the full
    // plugin's path, size, MD5 and URLs are used.
    if (tryDownloadPatch && patchData != null) {
      patchFileDownloadPath = PetalPath.patchDownloadFile(pluginInfo, patchData!!)
      size = patchData?.patchSize
      md5 = patchData?.patchMd5 ?: ""
      url = if (patchUrls.isNotEmpty() && patchUrlIndex < patchUrls.size) {
        patchUrls[patchUrlIndex]
      } else patchData?.patchUrl ?: ""
      patchUrlIndex++
    } else {
      patchFileDownloadPath = File(
        PetalPath.downloadFilePath(
          pluginInfo.pluginName,
          pluginInfo.pluginVersion,
          pluginInfo.pluginVersionCode
        )
      )
      size = pluginInfo.pluginSize
      md5 = pluginInfo.pluginMd5
      url = if (pluginUrls.isNotEmpty() && pluginUrlIndex < pluginUrls.size) {
        pluginUrls[pluginUrlIndex]
      } else pluginInfo.pluginDownloadUrl
      pluginUrlIndex++
    }
    // The file on disk counts as complete only when its length equals pluginInfo.pluginSize and
    // its MD5 matches pluginInfo.pluginMd5, ignoring case; no lifecycle report or download request
    // follows.
    if (patchFileDownloadPath.exists()
      && patchFileDownloadPath.length() == pluginInfo.pluginSize.toLong()
      && FileUtilsForExternalApi.getFileMd5(patchFileDownloadPath)
        .equals(pluginInfo.pluginMd5, ignoreCase = true)
    ) {
      downloadTime = SystemClock.uptimeMillis()
      downloadFinished = true
      listener.onTaskUpdated(this)
      return
    }
    // errorMessage is preset to the host version string, or an empty string when no biz interface
    // is available.
    errorMessage =
      PetalRuntime.instance.bizInterface?.bizCallInterface?.getHostVersion() ?: ""

    // 打印日志
    if (tryDownloadPatch && patchData != null) {
      PetalLog.log {
        setLevel(PetalLogLevel.PETAL_DEBUG)
        setMainTag(PetalLogMainTag.DOWNLOAD)
        setTag(this@AsyncDownloadTask.tag)
        setMessage("开始下载补丁:${pluginInfo.pluginName}:${pluginInfo.pluginVersion}\n   →patch:$patchData")
      }
    } else {
      // This entry sets no main tag or tag, unlike the patch entry above.
      PetalLog.log {
        setLevel(PetalLogLevel.PETAL_DEBUG)
        setMessage("开始下载插件:${pluginInfo.pluginName}:${pluginInfo.pluginVersion}")
      }
    }
    val runtime = PetalRuntime.instance
    // The extra field records whether the runtime is initialized and whether this attempt is a
    // patch, e.g. "mk_ex:true:patch:false".
    PetalLog.reportPluginLifecycle(
      "std",
      pluginInfo.pluginName, pluginInfo.pluginVersionCode,
      pluginInfo.pluginStatus, "mk_ex:${runtime.initialized}:patch:${tryDownloadPatch && patchData != null}"
    )
    // If either bizInterface or bizCallInterface is null, the safe calls skip the request and no
    // callback is ever made.
    runtime.bizInterface?.bizCallInterface?.downloadPlugin(
      pluginInfo.pluginName,  // 插件名
      url, // 插件下载地址
      patchFileDownloadPath, // 插件下载路径
      md5, // 插件md5
      downloadPriority.toInt(), // 插件下载优先级
      this // 插件下载回调
    )
  }
}
