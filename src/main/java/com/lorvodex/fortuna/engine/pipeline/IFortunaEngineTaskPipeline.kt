/*
 * Contract for a task pipeline that runs suspend blocks on its dispatcher, immediately, after a
 * delay or inline, and posts plain actions.
 */
package com.lorvodex.fortuna.engine.pipeline

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job

interface IFortunaEngineTaskPipeline {
  val mode: FortunaEngineMode
  val dispatcher: CoroutineDispatcher

  fun launch(block: suspend () -> Unit)
  /**
   * The Job is nullable, so callers must handle getting no job back.
   */
  fun launchDelayed(delayMillis: Long, block: suspend () -> Unit): Job?
  suspend fun execute(block: suspend () -> Unit)
  fun post(action: () -> Unit)
  fun setSessionId(sessionId: String)
  fun release()
}
