/*
 * An immutable record of one pool-size change or refused expansion. It carries the reason, the new
 * core and max sizes, the expansion level, the queue backlog, the configs in effect and the
 * longest-waiting task's details.
 */
package com.lorvodex.thread_lib.thread_pool.expansion

import com.lorvodex.thread_lib.config.SingleThreadPoolConfig
import com.lorvodex.thread_lib.thread_pool.downgrade.DowngradeConfig

class ThreadPoolSizeChangeInfo(
  val changeReason: ChangeReason,
  val threadPoolName: String,
  val newCoreSize: Int,
  val newMaxSize: Int,
  val expansionLevel: Int,
  val queueSize: Int,
  val singleThreadPoolConfig: SingleThreadPoolConfig,
  val downgradeConfig: DowngradeConfig,
  val longestWaitTaskName: String,
  val longestWaitTaskId: Int,
  val longestWaitTaskTimeMs: Long,
  val maxWaitTimeMs: Long,
  val lastPoolState: String
)
