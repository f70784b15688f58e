/*
 * Returns a coroutine block invoking the callback when given, otherwise producing null.
 */
package com.qualenex.diandian.viewmodel

import kotlinx.coroutines.CoroutineScope

internal fun editSessionTitleCallback4(callback: (() -> Unit)?): suspend CoroutineScope.() -> Unit? = {
    callback?.invoke()
}
