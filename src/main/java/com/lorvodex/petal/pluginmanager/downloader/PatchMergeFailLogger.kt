/*
 * Writes an error-level download entry for a failed patch merge, giving the plugin name, the
 * version and a result code. For example, plugin foo at 1.0 with code 3 gives "patch merge
 * fail:foo:1.0: code : 3".
 */
package com.lorvodex.petal.pluginmanager.downloader

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import com.lorvodex.robust.PatchProxy

class PatchMergeFailLogger : (PetalLog.PetalLogger) -> Unit {

  lateinit var task: AsyncDownloadTask

  /**
   * Stays 0 unless a caller sets it before invoke.
   */
  var code:Int = 0
  override fun invoke(logger: PetalLog.PetalLogger) {
    if(PatchProxy.proxyVoid1Para(logger, this, PatchMergeFailLogger::class.java, 41872)){
      return ;
    }
    logger.setLevel(PetalLogLevel.PETAL_ERROR)
    logger.setMainTag(PetalLogMainTag.DOWNLOAD)
    logger.setTag(task.tag)
    logger.setMessage(
      "patch merge  fail:" + task.pluginInfo.pluginName + ":" + task.pluginInfo.pluginVersion + ": code : " + code
    )
  }
}
