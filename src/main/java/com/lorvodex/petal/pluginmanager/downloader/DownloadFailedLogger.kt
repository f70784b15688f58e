/*
 * Writes an error-level download log entry that gives the plugin name, the failure reason and the
 * task's patch data. The patch data is printed as "null" when the task has none.
 */
package com.lorvodex.petal.pluginmanager.downloader

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import com.lorvodex.robust.PatchProxy

class DownloadFailedLogger : (PetalLog.PetalLogger) -> Unit {
  /**
   * Both lateinit fields must be set before invoke, because reading an unset one throws
   * UninitializedPropertyAccessException.
   */
  lateinit var reason: String

  lateinit var task: AsyncDownloadTask

  override fun invoke(logger:PetalLog.PetalLogger) {
    if(PatchProxy.proxyVoid1Para(logger, this, DownloadFailedLogger::class.java, 41732)){
      return;
    }
    logger.setLevel(PetalLogLevel.PETAL_ERROR)
    logger.setMainTag(PetalLogMainTag.DOWNLOAD)
    logger.setTag(task.tag)
    logger.setMessage(
      "${task.pluginInfo.pluginName} download fail:" + reason +
          ":patch:" + task.patchData
    )
  }
}
