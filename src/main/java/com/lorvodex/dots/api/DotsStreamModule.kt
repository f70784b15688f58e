/*
 * Stream ids, enabled by default, default poll interval 2000.
 */
package com.lorvodex.dots.api

interface DotsStreamModule {
    val sessionId: String

    val streamId: String

    fun isEnabled(): Boolean = true

    fun getPollInterval(): Long = 2000L
}
