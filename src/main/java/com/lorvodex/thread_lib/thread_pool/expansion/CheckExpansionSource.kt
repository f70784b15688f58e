/*
 * Names the event that triggered a check on whether a pool should expand.
 */
package com.lorvodex.thread_lib.thread_pool.expansion

enum class CheckExpansionSource {
  // 内存恢复
  MEMORY_RECOVER,
  // 线程恢复
  THREAD_RECOVER,
  //  添加新任务
  ADD_TASK,
}
