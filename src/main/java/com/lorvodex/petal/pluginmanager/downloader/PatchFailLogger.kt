/*
 * Writes an error-level download entry for a failed patch, using the throwable's message. If that
 * message is null, the entry reads "patch fail:null".
 */
package com.lorvodex.petal.pluginmanager.downloader

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import com.lorvodex.robust.PatchProxy

class PatchFailLogger() : (PetalLog.PetalLogger) -> Unit {

  /**
   * Both task and error must be assigned before invoke is called.
   */
  lateinit var task: AsyncDownloadTask

  lateinit var error: Throwable


  override fun invoke(logger: PetalLog.PetalLogger) {
    if(PatchProxy.proxyVoid1Para(logger, this, PatchFailLogger::class.java, 41898)){
      return ;
    }
    logger.setLevel(PetalLogLevel.PETAL_ERROR)
    logger.setMainTag(PetalLogMainTag.DOWNLOAD)
    logger.setTag(task.tag)
    logger.setMessage(
      "patch fail:" + error.message
    )
  }
}
