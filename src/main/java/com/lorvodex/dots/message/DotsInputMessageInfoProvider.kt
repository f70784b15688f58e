/*
 * Input-message provider whose track info just uses the parent interface's default.
 */
package com.lorvodex.dots.message

interface DotsInputMessageInfoProvider : DotsMessageInfoProvider {
    val inputMessage: DotsInputMessage?

    override fun messageTrackInfo(): MessageTrackInfo? {
        return super.messageTrackInfo()
    }
}
