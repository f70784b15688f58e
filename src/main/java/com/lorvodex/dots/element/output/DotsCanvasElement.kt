/*
 * Carries a list of canvas items as one element; two canvas elements count as the same content
 * only when their item lists are equal.
 */
package com.lorvodex.dots.element.output

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.entities.offline.DotsCanvasItemData

data class DotsCanvasElement(
    val items: List<DotsCanvasItemData>
) : DotsElement() {

    override fun isSameContent(other: ChatAgentElement): Boolean =
        other is DotsCanvasElement && this == other

    override fun name(): String = "canvas"

}
