/*
 * Maps a DotsMessage to its id string, for use as a function value.
 */
package com.lorvodex.dot_agent_page

import com.lorvodex.dots.message.DotsMessage

internal object AnchorIdMapper : (DotsMessage) -> String {
    override fun invoke(message: DotsMessage): String {
        return message.id
    }
}
