/*
 * Base contract shared by message info providers: a non-null message id and optional tracking
 * info.
 */
package com.lorvodex.dots.component.message

import com.lorvodex.dots.component.track.MessageTrackInfo

interface DotsMessageInfoProvider {
    val messageId: String
    fun messageTrackInfo(): MessageTrackInfo?
}
