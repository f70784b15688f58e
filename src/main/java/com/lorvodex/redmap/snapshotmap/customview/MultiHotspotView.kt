/*
 * Touch view that matches a finger lift against rectangular hotspots: callers register them with
 * addHotspot and drop them all with clearHotspots, and onTouchEvent runs the click action of the
 * first one whose rect contains the lift point.
 */
package com.lorvodex.redmap.snapshotmap.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.lorvodex.redmap.snapshotmap.model.Hotspot
import com.lorvodex.xhs.log.XHSLog

/**
 * @description: 地图多热点识别组件
 */
class MultiHotspotView constructor(
    context: Context,
    attrs: AttributeSet? = null // 属性集
) : View(context, attrs) {

    // 存储所有热点
    private val hotspots = mutableListOf<Hotspot>()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x
            val y = event.y
            XHSLog.debugAppLog("MultiHotspotView", "onTouchEvent: x=$x, y=$y")
            // Hotspots are checked in insertion order, so where rects overlap the earliest one
            // wins; return exits onTouchEvent because forEach is inline.
            hotspots.forEach { hotspot ->
                if (hotspot.rect.contains(x, y)) {
                    hotspot.onClick()
                    return true
                }
            }
        }
        // Other actions, and lifts that hit no hotspot, fall back to View's default handling.
        return super.onTouchEvent(event)
    }

    // 添加热点方法
    fun addHotspot(hotspot: Hotspot) {
        hotspots.add(hotspot)
    }

    fun clearHotspots() {
        hotspots.clear()
    }
}
