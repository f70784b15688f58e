/*
 * Builds a coroutine block that runs the callback if present, else yields null.
 */
package com.qualenex.diandian.viewmodel

import kotlinx.coroutines.CoroutineScope

internal fun editSessionTitleCallback2(callback: (() -> Unit)?): suspend CoroutineScope.() -> Unit? = {
    callback?.invoke()
}
