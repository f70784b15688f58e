/*
 * Writes an info-level entry under the download main tag and the task's tag when a plugin download
 * succeeds. The message gives only the plugin name.
 */
package com.lorvodex.petal.pluginmanager.downloader

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import com.lorvodex.robust.PatchProxy

class DownloadSuccessLogger : (PetalLog.PetalLogger) -> Unit {
  /**
   * Must be assigned before invoke, because an unset lateinit throws
   * UninitializedPropertyAccessException when read.
   */
  lateinit var task: AsyncDownloadTask
  override fun invoke(logger: PetalLog.PetalLogger) {
    if(PatchProxy.proxyVoid1Para(logger, this, DownloadSuccessLogger::class.java, 41845)){
      return ;
    }
    logger.setLevel(PetalLogLevel.PETAL_INFO)
    logger.setMainTag(PetalLogMainTag.DOWNLOAD)
    logger.setTag(task.tag)
    logger.setMessage(
      "plugin download success! pluginName: " + task.pluginInfo.pluginName
    )
  }
}
