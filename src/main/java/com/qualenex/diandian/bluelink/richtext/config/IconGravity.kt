/*
 * Enumerates icon placements, each paired with its lowercase string value; the companion returns
 * the HIDE string as the fallback value.
 */
package com.qualenex.diandian.bluelink.richtext.config

enum class IconGravity(val value: String) {
    LEFT("left"),

    RIGHT("right"),

    /**
     * 隐藏图标
     */
    HIDE("hide"),

    TOP("top"),

    BOTTOM("bottom"),

    CENTER("center")

    ;

    companion object {
        /**
         * 默认回退值：隐藏图标
         */
        fun getFallbackValue(): String {
            return HIDE.value
        }
    }
}
