/*
 * Holds a stroke's color, pixel width, dash width and dash gap, exposed only through getters. The
 * constructor is private, so instances come from the nested Builder. Each getter returns
 * PatchProxy's result instead of the field when that call reports support.
 */
package com.lorvodex.redview.background

import android.content.res.ColorStateList

import com.lorvodex.robust.PatchProxy

class Stroke private constructor() {
    class Builder {
        val stroke: Stroke = Stroke()
    }

    /**
     * Defaults: color from integer 0, which is fully transparent, width 0 and no dashes.
     */
    private var color: ColorStateList =ColorStateList.valueOf(0)
    private var width: Int = 0
    private var dashWidth: Float = 0f
    private var dashGap: Float = 0f
    fun getColor(): ColorStateList {
        val result = PatchProxy.proxy0Para(this, Stroke::class.java, 1331)
        return if (result.isSupported) result.result as ColorStateList else color
    }

    fun getDashWidth(): Float {
        val result = PatchProxy.proxy0Para(this, Stroke::class.java, 1335)
        return if (result.isSupported) result.result as Float else dashWidth
    }

    fun getDashGap(): Float {
        val result = PatchProxy.proxy0Para(this, Stroke::class.java, 1333)
        return if (result.isSupported) result.result as Float else dashGap
    }

    fun getWidth(): Int {
        val result = PatchProxy.proxy0Para(this, Stroke::class.java, 1327)
        return if (result.isSupported) result.result as Int else width
    }

    companion object
}
