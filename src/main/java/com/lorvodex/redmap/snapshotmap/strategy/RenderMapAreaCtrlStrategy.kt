/*
 * Draws a route polyline onto a snapshot map view, styled with a line texture when the data
 * carries one and otherwise with a single parsed color. drawStandardPolyline first rejects data
 * without points, then tries the texture check before the color check. Each branch starts from the
 * shared options built by buildPolylineOptions and adds a width converted from dp to pixels. The
 * options then go to the view's inner map view. A null result means there were no points, neither
 * check passed, or the view returned no map view.
 */
package com.lorvodex.redmap.snapshotmap.strategy

import android.content.res.Resources
import android.util.TypedValue

import com.lorvodex.redmap.basepoimap.marker.interfaces.IAvoidCollisionInterface
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.polyline.model.PolylineDataInfo
import com.lorvodex.redmap.snapshotmap.XYSnapshotMapView
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.model.XYPolyline
import com.lorvodex.xymap.core.model.XYPolylineOptions

class RenderMapAreaCtrlStrategy : BaseMapAreaCtrlStrategyV2() {
    private val collisionInterfaces: MutableMap<String, IAvoidCollisionInterface> = mutableMapOf()

    private fun buildPolylineOptions(
        polylineDataInfo: PolylineDataInfo,
    ): XYPolylineOptions {
        // Both branches share these settings. Only a lineDashType of exactly 1 turns on dotted
        // drawing, and any other value draws a solid line. The color is set here even when a
        // texture is used later.
        return XYPolylineOptions().setColor(polylineDataInfo.lineColorForDraw)
            .setZIndex(ZIndex.ZIndexPolyline.indexValue)
            .setDottedLine(polylineDataInfo.lineDashType == 1)
            .setDottedLinePatternForTencent(listOf(35, 20))
            .setDottedLineType(XYPolylineOptions.DottedLineType.CIRCLE)
            .setPoints(polylineDataInfo.latLngList)
            .setWidthScaleForTencent(0.5f)
            // dashed lines get round caps, solid lines butt caps
            .setLineCapType(
                if (polylineDataInfo.lineDashType == 1) XYPolylineOptions.LineCapType.LineCapRound else XYPolylineOptions.LineCapType.LineCapButt
            )
    }

    /**
     * Passes only on a non-null lineTexture and logs when it is missing.
     */
    private fun validateOneTexture(polylineDataInfo: PolylineDataInfo): Boolean {
        if (polylineDataInfo.lineTexture == null) {
            XHSLog.infoAppLog(TAG, "validateOneTextureAndParse() 单纹理图片为空!!")
            return false
        }
        return true
    }

    private fun validateOneColor(polylineDataInfo: PolylineDataInfo): Boolean {
        // The color check is whatever parseOneColorForGaoDe returns, and a false result shuts out
        // the color branch.
        if (!polylineDataInfo.parseOneColorForGaoDe()) {
            XHSLog.infoAppLog(TAG, "validateOneColorAndParse() 单颜色格式无效 or 解析失败!!")
            return false
        }
        return true
    }

    fun drawStandardPolyline(
        view: XYSnapshotMapView,
        polylineDataInfo: PolylineDataInfo
    ): XYPolyline? {
        XHSLog.infoAppLog(TAG, "drawStandardPolyline() polylineDataInfo: $polylineDataInfo")
        // A null or empty point list stops here, before either style check runs.
        if (polylineDataInfo.latLngList.isNullOrEmpty()) {
            XHSLog.errorAppLog(TAG, "drawStandardPolyline() latLngList is null or empty!!")
            return null
        }

        var result: XYPolyline? = null
        // The texture check wins when both would pass. If both fail, no branch runs, result stays
        // null and nothing is drawn.
        when {
            validateOneTexture(polylineDataInfo) -> {
                result = drawStandardPolylineByOneTexture(
                    view = view,
                    polylineDataInfo = polylineDataInfo,
                )
            }
            validateOneColor(polylineDataInfo) -> {
                result = drawStandardPolylineByOneColor(view, polylineDataInfo)
            }
        }

        return result
    }

    /**
     * This is public and skips the validation in drawStandardPolyline, so it relies on its own
     * null check of lineColorForDraw.
     */
    fun drawStandardPolylineByOneColor(
        view: XYSnapshotMapView,
        polylineDataInfo: PolylineDataInfo,
    ): XYPolyline? {
        XHSLog.infoAppLog(TAG, "drwStandardPolylineByOneColor() polylineDataInfo =$polylineDataInfo")
        val lineColorForDraw =
            polylineDataInfo.lineColorForDraw ?: kotlin.run {
                XHSLog.errorAppLog(TAG, "drwStandardPolylineByOneColor() lineColorForGaoDe is null!!")
                return null
            }

        // lineWidth is in dp and becomes pixels through the system display metrics, for example 4
        // dp at density 2.0 gives 8 px.
        val options = buildPolylineOptions(polylineDataInfo).setWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                polylineDataInfo.lineWidth,
                Resources.getSystem().displayMetrics
            )
        )

        val xyMapView = view.getXYMapView()

        // A view without a map view yields null instead of a polyline.
        return xyMapView?.addPolyline(options)
    }

    private fun drawStandardPolylineByOneTexture(
        view: XYSnapshotMapView,
        polylineDataInfo: PolylineDataInfo,
    ): XYPolyline? {
        XHSLog.infoAppLog(TAG, "drawStandardPolylineByOneTexture() polylineDataInfo =$polylineDataInfo")

        val lineTexture = polylineDataInfo.lineTexture ?: kotlin.run {
            XHSLog.errorAppLog(TAG, "drawStandardPolylineByOneTexture() lineTexture is null!!")
            return null
        }

        // Width comes from lineImageWidth instead of lineWidth, and is converted from dp the same
        // way.
        val options = buildPolylineOptions(polylineDataInfo)
            .withCustomTexture(polylineDataInfo.lineTexture)
            .setWidth(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    polylineDataInfo.lineImageWidth,
                    Resources.getSystem().displayMetrics
                )
            )

        val xyMapView = view.getXYMapView()
        return xyMapView?.addPolyline(options)
    }

    companion object {
        const val TAG = "RenderMapAreaCtrlStrategy"
    }

}
