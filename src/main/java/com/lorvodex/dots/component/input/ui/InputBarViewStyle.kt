/*
 * Bundles five optional configuration groups for the input bar view, each defaulting to null.
 * equals, hashCode and toString cover all five groups, so two styles are equal only when every
 * group is equal.
 */
package com.lorvodex.dots.component.input.ui

/**
 * 输入栏视图模块的样式与行为配置集合。
 *
 * 说明：
 * - 本类是 View 层的样式与行为入口。
 * - 组件内部按字段拆分消费。
 */
class InputBarViewStyle(
    val background: InputBarBackgroundConfig? = null,
    val geometry: InputBarGeometryConfig? = null,
    val initialState: InputBarInitialStateConfig? = null,
    val clipping: InputBarClippingConfig? = null,
    val text: InputBarTextConfig? = null,
) {

    /**
     * Each group is compared with its own equals; a null group equals only a null group.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InputBarViewStyle) return false
        if (background != other.background) return false
        if (geometry != other.geometry) return false
        if (initialState != other.initialState) return false
        if (clipping != other.clipping) return false
        if (text != other.text) return false
        return true
    }

    /**
     * A null group contributes 0, so a style with all five groups null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = background?.hashCode() ?: 0
        result = 31 * result + (geometry?.hashCode() ?: 0)
        result = 31 * result + (initialState?.hashCode() ?: 0)
        result = 31 * result + (clipping?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        return result
    }

    /**
     * Null groups print as null.
     */
    override fun toString(): String {
        return "InputBarViewStyle(background=$background, geometry=$geometry, initialState=$initialState, clipping=$clipping, text=$text)"
    }
}
