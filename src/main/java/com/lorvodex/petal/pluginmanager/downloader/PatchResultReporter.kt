/*
 * Sends a patch-finished key report that pairs the task's plugin name, size and version with the
 * matching patch fields, the outcome, the error code, the message, the elapsed time and an
 * optional throwable.
 */
package com.lorvodex.petal.pluginmanager.downloader

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.robust.PatchProxy

class  PatchResultReporter : (PetalLog.KeyReport) -> Unit {
  lateinit var task: AsyncDownloadTask
  lateinit var errorMessage: String

  /**
   * Narrowed with toInt when reported, so values above Int.MAX_VALUE wrap around.
   */
  var costMillis: Long = 0

  var succeeded: Boolean = false


  var errorCode: Int = 0


  var error: Throwable? = null
  override fun invoke(keyReport: PetalLog.KeyReport) {
    if(PatchProxy.proxyVoid1Para(keyReport, this, PatchResultReporter::class.java, 41928)){
      return ;
    }
    // Each task.patchData!! throws NullPointerException when the task has no patch data, so this
    // reporter needs a patched task.
    keyReport.onPatchFinished(
      task.pluginInfo.pluginName,
      task.pluginInfo.pluginSize,
      task.pluginInfo.pluginVersion,
      succeeded,
      errorCode,
      task.patchData!!.pluginName,
      task.patchData!!.size,
      task.patchData!!.pluginVersion,
      errorMessage,
      costMillis.toInt(),
      task.patchData!!.patchSize,
      error
    )
  }
}
