/*
 * Maps each snapshot scene to its reported integer and back.
 */
package com.lorvodex.dots.data.thinking

/** 快照的承载场景，wireValue 为事件中上报的原始值。 */
enum class DotsAdaptiveThinkingTargetScene(val wireValue: Int) {
    THINKING_BUBBLE(0),
    SOURCE_PANEL(1);

    companion object {
        /**
         * An unknown value returns null instead of throwing.
         */
        fun fromWireValue(value: Int): DotsAdaptiveThinkingTargetScene? =
            values().firstOrNull { it.wireValue == value }
    }
}
