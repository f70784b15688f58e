/*
 * Supplies one constant string as both the stream id and the session id for the dots stream.
 */
package com.lorvodex.dots.host

import com.lorvodex.dots.api.DotsStreamModule

object RebekaDotsStreamModule : DotsStreamModule {
    override val streamId: String
        get() = "app_dots"

    override val sessionId: String
        get() = "app_dots"
}
