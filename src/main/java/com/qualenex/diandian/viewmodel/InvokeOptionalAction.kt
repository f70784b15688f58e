/*
 * Invokes the nullable no-argument callback when present; a null callback is simply skipped.
 */
package com.qualenex.diandian.viewmodel

/** 执行可空回调 */
private suspend fun invokeOptionalAction(callback: (() -> Unit)?) {
    callback?.invoke()
}
