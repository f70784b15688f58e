/*
 * Writes an info-level download entry when a patch merge succeeds, giving the plugin name and
 * version joined by a colon. The task must be assigned before invoke, since it is lateinit.
 */
package com.lorvodex.petal.pluginmanager.downloader

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import com.lorvodex.robust.PatchProxy

class PatchMergeSuccessLogger : (PetalLog.PetalLogger) -> Unit {

  lateinit var task: AsyncDownloadTask
  override fun invoke(logger: PetalLog.PetalLogger) {
    if(PatchProxy.proxyVoid1Para(logger, this, PatchMergeSuccessLogger::class.java, 41855)){
      return ;
    }
    logger.setLevel(PetalLogLevel.PETAL_INFO)
    logger.setMainTag(PetalLogMainTag.DOWNLOAD)
    logger.setTag(task.tag)
    logger.setMessage(
      "patch merge success! pluginName: ${task.pluginInfo.pluginName}:${task.pluginInfo.pluginVersion}"
    )
  }

}
