package com.qualenex.common.fluency.sentry

/**
 * 卡顿事件的轻量 Throwable：
 * - 描述信息里包含 cost 时长与 dispatchLabel，便于直接看出落在哪段分发里；
 * - 重写 [fillInStackTrace] 跳过堆栈拷贝。
 */
internal class LagThrowable(val costMs: Long, val dispatchLabel: String) : Throwable(
    "MainThreadLag ${costMs}ms | $dispatchLabel"
) {

    /**
     * 跳过 `StackTrace` 拷贝：避免构造期的堆栈采集开销。
     */
    override fun fillInStackTrace(): Throwable = this
}
