/*
 * Maps a DotsMessage to its id, with the same body as AnchorIdMapper.
 */
package com.lorvodex.dot_agent_page

import com.lorvodex.dots.message.DotsMessage

internal object CurrentIdMapper : (DotsMessage) -> String {
    override fun invoke(message: DotsMessage): String {
        return message.id
    }
}
