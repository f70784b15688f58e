/*
 * Turns the optional callback into a suspend block that calls it only when non-null.
 */
package com.qualenex.diandian.viewmodel

import kotlinx.coroutines.CoroutineScope

internal fun editSessionTitleCallback5(callback: (() -> Unit)?): suspend CoroutineScope.() -> Unit? = {
    callback?.invoke()
}
