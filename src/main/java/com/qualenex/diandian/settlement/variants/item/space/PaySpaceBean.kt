/*
 * Describes one spacer row in the settlement list: its kind, an optional divider height in dp, an
 * optional pixel height and a page name.
 */
package com.qualenex.diandian.settlement.variants.item.space

data class PaySpaceBean(
    val type: SpaceType = SpaceType.GAP,
    // dividerHeight不为空且值合法时，优先取此值，否则取默认值
    val dividerHeight: Float? = 0f,
    val commonHeight: Int? = null,
    val payApmPageName: String = ""
) {

    enum class SpaceType {
        GAP,
        TOP,
        BOTTOM,
        DIVIDER,
        END,
        END_GRAY,
        COMMON,
        TABU_LINE;

        fun isGrayBg() = this == GAP || this == DIVIDER || this == END_GRAY
    }
}
