package com.lorvodex.fortuna.engine.command

/**
 * ## 指令执行回调
 *
 * Handler 找到并处理指令后的完成通知回调。
 */
interface FortunaCommandCallback {
    /**
     * Handler 执行完毕（无论成功与否）。
     *
     * @param e 成功时为 null
     */
    fun onCompleted(e: Throwable? = null)
}
