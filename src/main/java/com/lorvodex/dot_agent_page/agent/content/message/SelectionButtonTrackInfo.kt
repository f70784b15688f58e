/*
 * Returns the input element's params.info as text, or an empty string when info is null.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.dots.element.input.DotsInputElement

private object SelectionButtonTrackInfo : (DotsInputElement) -> CharSequence {
    override fun invoke(element: DotsInputElement): CharSequence = element.params.info?.toString().orEmpty()
}
