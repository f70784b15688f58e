/*
 * Classifies why a pool's size changed or why an expansion attempt was refused.
 */
package com.lorvodex.thread_lib.thread_pool.expansion

enum class ChangeReason {
  // 扩容
  EXPANSION,
  // 恢复
  EXPANSION_RECOVER,
  // 因降级导致扩容失败
  EXPANSION_FAIL_FOR_DOWNGRADE,
  // 超过最大值导致扩容失败
  EXPANSION_FAIL_FOR_EXCEED_MAX,
  // 因线程数上限导致扩容失败
  EXPANSION_FAIL_FOR_THREAD_LIMIT,
}
