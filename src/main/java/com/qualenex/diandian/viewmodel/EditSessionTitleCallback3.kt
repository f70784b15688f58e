/*
 * Wraps the optional callback in a suspend block; a null callback makes the block yield null.
 */
package com.qualenex.diandian.viewmodel

import kotlinx.coroutines.CoroutineScope

internal fun editSessionTitleCallback3(callback: (() -> Unit)?): suspend CoroutineScope.() -> Unit? = {
    callback?.invoke()
}
