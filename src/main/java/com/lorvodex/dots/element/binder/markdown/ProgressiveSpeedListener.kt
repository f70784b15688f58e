/*
 * Forwards each reported speed, in dp per second, unchanged to the bubble container's progressive
 * layout speed setter.
 */
package com.lorvodex.dots.element.binder.markdown

import com.lorvodex.dots.component.bubble.DotsBubbleContainerViewV2

class ProgressiveSpeedListener(
    private val container: DotsBubbleContainerViewV2
) : (Float) -> Unit {
    override fun invoke(speedDpPerSecond: Float) {
        container.setProgressiveLayoutSpeedDpPerSecond(speedDpPerSecond)
    }
}
