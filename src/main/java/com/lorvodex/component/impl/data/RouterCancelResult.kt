/*
 * Holds a canceled route request's message, its original request when known, and a navigation
 * track that can be attached afterward.
 */
package com.lorvodex.component.impl.data

import com.lorvodex.component.impl.NavigateTrack
import com.lorvodex.component.impl.RouterRequest

class RouterCancelResult(
    val originalRequest: RouterRequest?,
    val msg: String,
    private var navigateInfo: NavigateTrack? = null
) {
    constructor(msg: String) : this(null, msg, null)

    fun setNavigateInfo(navigateInfo: NavigateTrack?) {
        this.navigateInfo = navigateInfo
    }
}
