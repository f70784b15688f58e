/*
 * Close actions by pull-down, click, mask or side slide, each with a Chinese label in value.
 */
package com.lorvodex.dots.track

enum class DotsCloseType(val value: String) {
    PULL_DOWN("下拉"),
    CLICK("点击关闭"),
    MASK("蒙层"),
    SLIDE("侧边滑动")
}
