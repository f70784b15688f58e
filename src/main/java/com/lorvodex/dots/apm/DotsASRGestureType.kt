/*
 * Maps the two ASR trigger gestures to integer codes 0 and 1.
 */
package com.lorvodex.dots.apm

enum class DotsASRGestureType(val value: Int) {
    LONG_PRESS(0),  // 长按
    TAP(1)          // 单击
}
