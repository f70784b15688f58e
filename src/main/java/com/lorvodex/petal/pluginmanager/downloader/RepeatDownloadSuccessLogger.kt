/*
 * Writes a warning-level download entry, prefixed "[Repeat]", when a repeated download succeeds.
 * It is warning level, not the info level that DownloadSuccessLogger uses, and the task must be
 * assigned before invoke.
 */
package com.lorvodex.petal.pluginmanager.downloader

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import com.lorvodex.robust.PatchProxy

class RepeatDownloadSuccessLogger : (PetalLog.PetalLogger) -> Unit {
  lateinit var task: AsyncDownloadTask
  override fun invoke(logger: PetalLog.PetalLogger) {
    if(PatchProxy.proxyVoid1Para(logger, this, RepeatDownloadSuccessLogger::class.java, 41921)){
      return ;
    }
    logger.setLevel(PetalLogLevel.PETAL_WARN)
    logger.setMainTag(PetalLogMainTag.DOWNLOAD)
    logger.setTag(task.tag)
    logger.setMessage(
      "[Repeat] plugin download success! pluginName: " + task.pluginInfo.pluginName
    )
  }
}
