/*
 * Holds the style and geometry of a map polyline in one mutable object, filled in before the line
 * is drawn. Every setter assigns one field and returns the same instance, so calls can be chained.
 * The dotted-line flag is private, so setDottedLine writes it and isDottedLine() is the only way
 * to read it.
 */
package com.lorvodex.xymap.core.model

import android.graphics.Bitmap

/**
 * As a data class, its equals, hashCode and copy cover every constructor property, including the
 * private dotted-line flag.
 */
data class XYPolylineOptions(
    var color: Int? = null,
    var width: Float = 10f,
    var widthScaleForTencent: Float = 1f,
    var zIndex: Float = 100f,
    var customTexture: Bitmap? = null,
    var lineCapType: LineCapType = LineCapType.LineCapButt,
    var points: MutableList<XYLatLng>? = mutableListOf(),
    private var isDottedLine: Boolean = false,
    var dottedLinePatternForTencent: List<Int>? = null,
    var dottedLineType: DottedLineType = DottedLineType.SQUARE,
    var alpha: Float = 1f,
    var visible: Boolean = true
) {

    // 枚举用于表示线的顶点样式
    enum class LineCapType {
        LineCapButt,
        LineCapRound
    }

    // 枚举用于表示虚线的样式
    enum class DottedLineType {
        SQUARE,
        CIRCLE
    }

    fun setColor(color: Int?): XYPolylineOptions {
        this.color = color
        return this
    }

    fun setWidth(width: Float): XYPolylineOptions {
        this.width = width
        return this
    }

    fun setWidthScaleForTencent(widthScaleForTencent: Float): XYPolylineOptions {
        this.widthScaleForTencent = widthScaleForTencent
        return this
    }

    fun setZIndex(zIndex: Float): XYPolylineOptions {
        this.zIndex = zIndex
        return this
    }

    // 设置自定义纹理
    fun withCustomTexture(customTexture: Bitmap?): XYPolylineOptions {
        this.customTexture = customTexture
        return this
    }

    // 设置线段顶点样式
    fun setLineCapType(lineCapType: LineCapType): XYPolylineOptions {
        this.lineCapType = lineCapType
        return this
    }

    // 设置多段线的点
    fun setPoints(list: MutableList<XYLatLng>?): XYPolylineOptions {
        // The list is copied with toMutableList, so later edits to the caller's list do not change
        // these points. A null list leaves points null rather than empty.
        this.points = list?.toMutableList()
        return this;
    }

    // 是否设置为虚线
    fun setDottedLine(dottedLine: Boolean): XYPolylineOptions {
        this.isDottedLine = dottedLine
        return this
    }

    /**
     * Read access for the private flag that setDottedLine writes.
     */
    fun isDottedLine(): Boolean {
        return isDottedLine
    }

    // 设置虚线的类型
    fun setDottedLineType(dottedLineType: DottedLineType): XYPolylineOptions {
        this.dottedLineType = dottedLineType
        return this
    }

    // 设置虚线的pattern
    fun setDottedLinePatternForTencent(dottedLinePatternForTencent: List<Int>?): XYPolylineOptions {
        this.dottedLinePatternForTencent = dottedLinePatternForTencent
        return this
    }

}
