package com.lorvodex.xymap.core.model

/**
 * 模拟地图手势事件
 * 包含原始MotionEvent中，手势识别器可识别的手势。
 * SingleTap为单击手势
 * DoubleTap为双击手势
 * Move为移动事件
 * Down
 * Up
 * LongPress为长按手势
 *
 * @property x 触摸点x坐标（屏幕像素坐标）
 * @property y 触摸点y坐标（屏幕像素坐标）
 */
sealed class XYMapMotionEvent(var x: Float = -1f, var y: Float = -1f) {
    /**
     * Keeps the default -1, -1 coordinates.
     */
    class INVALID() : XYMapMotionEvent()
    class SingleTap(x: Float, y: Float) : XYMapMotionEvent(x, y)
    class DoubleTap(x: Float, y: Float) : XYMapMotionEvent(x, y)
    class DOWN(x: Float, y: Float) : XYMapMotionEvent(x, y)
    /**
     * MOVE and CANCEL carry no touch point, so their coordinates are fixed at 0, 0.
     */
    class MOVE() : XYMapMotionEvent(0f, 0f)
    class UP(x: Float, y: Float) : XYMapMotionEvent(x, y)
    class CANCEL() : XYMapMotionEvent(0f, 0f)
    class LongPress(x: Float, y: Float) : XYMapMotionEvent(x, y)

}
