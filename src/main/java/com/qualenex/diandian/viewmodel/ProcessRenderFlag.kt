/*
 * Returns the given rendering flag unchanged, without suspending or doing any other work.
 */
package com.qualenex.diandian.viewmodel

/** 处理渲染标志 */
private suspend fun processRenderFlag(isRendering: Boolean): Boolean {
    return isRendering
}
