/*
 * Cancel-button handler: it tracks an interrupt cancel click for the task, session, source and
 * session type, then runs the callback if one was given.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.tracker.UBATrackerUtils

@Suppress("INVISIBLE_MEMBER")
internal class MainActivity2ShowStopDRDialog_dialog_1_2(
  private val taskId: String,
  private val sessionId: String,
  private val source: String,
  private val activity: MainActivity2,
  private val callback: (() -> Unit)?
) : () -> Unit {
  override operator fun invoke(): Unit {
    UBATrackerUtils.drInterruptCancelClick(taskId, sessionId, source, activity.sessionTypeName())
    callback?.invoke()
  }
}
