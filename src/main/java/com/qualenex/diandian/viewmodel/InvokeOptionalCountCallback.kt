package com.qualenex.diandian.viewmodel

/**
 * 执行可空计数回调
 * @param callback 可空的计数回调函数
 * @param count 计数值
 */
private suspend fun invokeOptionalCountCallback(callback: ((Int) -> Unit)?, count: Int) {
    // A null callback ignores count; otherwise count passes through unchanged.
    callback?.invoke(count)
}
