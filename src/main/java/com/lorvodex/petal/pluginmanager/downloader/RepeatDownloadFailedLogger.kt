/*
 * Writes a warning-level download entry when a repeated download attempt fails. The message is the
 * plugin name with a "[Repeat]" prefix followed by the reason, which must be set before invoke.
 */
package com.lorvodex.petal.pluginmanager.downloader

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import com.lorvodex.robust.PatchProxy

class RepeatDownloadFailedLogger : (PetalLog.PetalLogger) -> Unit {
  lateinit var reason: String
  lateinit var task: AsyncDownloadTask
  override fun invoke(logger: PetalLog.PetalLogger) {
    if(PatchProxy.proxyVoid1Para(logger, this, RepeatDownloadFailedLogger::class.java, 41775)){
      return;
    }
    logger.setLevel(PetalLogLevel.PETAL_WARN)
    logger.setMainTag(PetalLogMainTag.DOWNLOAD)
    logger.setTag(task.tag)
    logger.setMessage(
      "[Repeat]${task.pluginInfo.pluginName} download fail:" + reason
    )
  }
}
