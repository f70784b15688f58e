/*
 * Writes a debug entry when a plugin download is scheduled. Only the level and message are set, so
 * the entry has no download main tag or task tag.
 */
package com.lorvodex.petal.pluginmanager.downloader

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.robust.PatchProxy

class DownloadScheduledLogger : (PetalLog.PetalLogger) -> Unit {

  /**
   * Must be assigned before invoke, or reading it throws UninitializedPropertyAccessException.
   */
  lateinit var task: AsyncDownloadTask
  override fun invoke(logger: PetalLog.PetalLogger) {
    if(PatchProxy.proxyVoid1Para(logger, this, DownloadScheduledLogger::class.java, 41812)){
      return;
    }
    logger.setLevel(PetalLogLevel.PETAL_DEBUG)
    logger.setMessage("调度下载插件:${task.pluginInfo.pluginName}")
  }
}
