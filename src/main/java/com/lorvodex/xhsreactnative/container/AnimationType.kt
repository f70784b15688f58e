/*
 * Maps container transition animations to integer codes, with NONE as code 0.
 */
package com.lorvodex.xhsreactnative.container

enum class AnimationType(val type: Int) {
    //无动画
    NONE(0),
    //左进右出
    LEFT_IN_RIGHT_OUT(1),
    //下进上出
    BOTTOM_IN_TOP_OUT(2),
    //上进下出
    TOP_IN_BOTTOM_OUT(3)
}
