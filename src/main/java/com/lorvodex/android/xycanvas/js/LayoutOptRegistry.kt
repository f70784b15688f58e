/*
 * Maps layout attribute names from JS to the OptAction that applies them. obtain builds a fresh
 * registry and registers one action per supported attribute. dispatch then looks up the action for
 * a name and passes it the component and the raw value through submit. The map is the only state:
 * register fills it and dispatch reads it.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.render.Component

/**
 * 布局操作注册类
 */
class LayoutOptRegistry {
    companion object {
        /**
         * Each call returns a new, separately filled registry; nothing is cached or shared between
         * calls.
         */
        fun obtain(): LayoutOptRegistry {
            return LayoutOptRegistry().also {
                // 注册所有的布局特性
                it.register(LayoutWidthOpt("layout_width"))
                it.register(LayoutHeightOpt("layout_height"))
                // 要求最大的宽度／高度
                it.register(LayoutMaxHeight("max_height"))
                it.register(LayoutMaxWidth("max_width"))

                // 要求最小的宽度／高度
                it.register(LayoutMiniHeightOpt("min_height"))
                it.register(LayoutMiniWidthOpt("min_width"))

                // margin
                it.register(LayoutMarginLeft("margin_left"))
                it.register(LayoutMarginRight("margin_right"))
                it.register(LayoutMarginTop("margin_top"))
                it.register(LayoutMarginBottom("margin_bottom"))

                // padding
                it.register(LayoutPaddingLeftOpt("padding_left"))
                it.register(LayoutPaddingRightOpt("padding_right"))
                it.register(LayoutPaddingTopOpt("padding_top"))
                it.register(LayoutPaddingBottomOpt("padding_bottom"))
                // 排列方式
                it.register(LayoutFlexDirectionOpt("flex_direction"))
                // 换行方式
                it.register(LayoutFlexWrapOpt("flex_wrap"))
                // justify content
                it.register(LayoutFlexJustifyContentOpt("justify_content"))
                // align items
                it.register(LayoutFlexAlignItemsOpt("align_items"))
                // align content
                it.register(LayoutFlexAlignContentOpt("align_content"))
                // flex grow
                it.register(LayoutFlexGrowOpt("flex_grow"))
                // flex shrink
                it.register(LayoutFlexShrinkOpt("flex_shrink"))
                // flex basis
                it.register(LayoutFlexBasisOpt("flex_basis"))
                // align self
                it.register(LayoutAlignSelfOpt("align_self"))
                // position
                it.register(LayoutPositionTypeOpt("position_type"))
                // The four edge offsets are separate actions from position_type, each registered
                // under its own key.
                it.register(LayoutPositionLeftOpt("position_left"))
                it.register(LayoutPositionRightOpt("position_right"))
                it.register(LayoutPositionTopOpt("position_top"))
                it.register(LayoutPositionBottomOpt("position_bottom"))
                // aspect ratio
                it.register(LayoutAspectRatioOpt("aspect_ratio"))

            }
        }
    }

    /**
     * Keyed by each action's layoutName; values are typed OptAction<*> so actions with different
     * value types can share one map.
     */
    private val layoutOpt = hashMapOf<String, OptAction<*>>()

    /**
     * 注册操作命令
     * @param  optAction Action
     */
    fun register(optAction: OptAction<*>) {
        // A second action with the same layoutName replaces the first, because HashMap keeps one
        // value per key.
        layoutOpt[optAction.layoutName] = optAction
    }

    /**
     * 分发任务
     * @param component 组块
     * @param name 名称
     * @param value 值
     */
    fun dispatch(component: Component<*>, name: String, value: Any) {
        // Names with no registered action are ignored without error; lookup is exact and
        // case-sensitive.
        layoutOpt[name]?.submit(component, value)
    }
}
