/*
 * Draws route polylines on a snapshot map from data passed through the default XhsKV store. render
 * uses the polylines string of a RenderMapInfo as a store key. parsePolylineList reads and
 * deserializes the JSON stored under that key, and renderPolylines draws each entry. A line
 * texture may first be fetched asynchronously, and both success and failure lead to
 * drawStandardPolyline. That method prefers a texture over a single color and starts from options
 * shared by both styles.
 */
package com.lorvodex.redmap.snapshotmap.strategy

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import com.google.gson.Gson
import com.lorvodex.redmap.basepoimap.model.RenderMapInfo
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.polyline.model.PolylineDataInfo
import com.lorvodex.redmap.basepoimap.polyline.model.SetPolylinesInfo
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.redmap.snapshotmap.XYSnapshotMapView
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xymap.core.model.XYPolyline
import com.lorvodex.xymap.core.model.XYPolylineOptions
import io.reactivex.Observable

class DefaultRenderMapPolyline : IRenderMapPolyline {
    fun render(context: Context, map: XYSnapshotMapView, info: RenderMapInfo?) {
        renderPolylines(map, parsePolylineList(info?.polylines))
    }

    /**
     * Returns an empty list when the key is null or empty, when nothing is stored under it, when
     * Gson yields null, or when the stored list is null or empty. The key is removed only after a
     * non-empty list is parsed, so a second call with the same key finds nothing and returns an
     * empty list.
     */
    fun parsePolylineList(polylineS: String?): List<PolylineDataInfo> {
        var spKey = polylineS
        if (spKey == null) {
            spKey = ""
        }
        MapLog.logDebug(TAG, "parsePolylineList , spKey=$spKey")
        if (spKey.isNotEmpty()) {
            val resultValue = XhsKV.getDefaultKV().getString(spKey, "")
            MapLog.logDebug(TAG, "parsePolylineList resultValue.length=${resultValue.length}")
            return if (resultValue.isNotEmpty()) {
                val setPolylinesInfo = Gson().fromJson(resultValue, SetPolylinesInfo::class.java)
                if (setPolylinesInfo != null) {
                    val polylineList = setPolylinesInfo.polylineList
                    if (!polylineList.isNullOrEmpty()) {
                        MapLog.logDebug(TAG, "handleParsePolylines 解析成功了 polylineList.size=${polylineList.size}")
                        XhsKV.getDefaultKV().remove(spKey)
                        polylineList
                    } else {
                        MapLog.logError(TAG, "handleParsePolylines  polylineList=empty or null")
                        emptyList()
                    }
                } else {
                    MapLog.logError(TAG, "handleParsePolylines fromJson failed")
                    emptyList()
                }
            } else {
                emptyList()
            }
        }
        return emptyList()
    }

    /**
     * Lines without a texture fetch are drawn at once in list order. A line with a fetch waits
     * until its Observable emits, so textured lines can be added after plain ones.
     */
    fun renderPolylines(view: XYSnapshotMapView, polylineDataList: List<PolylineDataInfo>) {
        MapLog.logDebug(TAG, "renderPolylines()")
        if (polylineDataList.isEmpty()) {
            MapLog.logError(TAG, "renderPolylines() line list is empty!!!")
            return
        }
        for (polylineDataInfo in polylineDataList) {
            // Coordinates must be parsed before drawing, because drawStandardPolyline reads
            // latLngList and returns null when it is empty.
            polylineDataInfo.parseCoordinates()
            val lineTextureObservable: Observable<Unit>? = polylineDataInfo.fetchLineTexture()
            if (lineTextureObservable != null) {
                // Both the success and the error callback draw the line, so a failed texture
                // download still leads to the texture-or-color choice in drawStandardPolyline.
                lineTextureObservable.subscribe({
                    drawStandardPolyline(view, polylineDataInfo)
                }, { error ->
                    MapLog.logError(TAG, "handleDrawPolyline() fetchLineTexture error $error")
                    // 如果下载单纹理图片失败，则绘制普通的折线
                    drawStandardPolyline(view, polylineDataInfo)
                })
            } else {
                drawStandardPolyline(view, polylineDataInfo)
            }
        }
    }

    /**
     * Returns null without drawing when there are no points, or when neither a texture nor a valid
     * single color exists. When a texture is present, the color check is skipped entirely.
     */
    fun drawStandardPolyline(view: XYSnapshotMapView, polylineDataInfo: PolylineDataInfo): XYPolyline? {
        MapLog.logDebug(TAG, "drawStandardPolyline() polylineDataInfo: $polylineDataInfo")
        val latLngList = polylineDataInfo.latLngList
        if (latLngList.isNullOrEmpty()) {
            MapLog.logError(TAG, "drawStandardPolyline() latLngList is null or empty!!")
            return null
        }
        // 如果有单色和单纹理，则以单纹理为主
        return if (validateOneTexture(polylineDataInfo)) {
            drawPolylineByOneTexture(view, polylineDataInfo)
        } else if (validateOneColor(polylineDataInfo)) {
            drawPolylineByOneColor(view, polylineDataInfo)
        } else null
    }

    /**
     * 对于单纹理的渲染逻辑
     */
    fun drawPolylineByOneTexture(view: XYSnapshotMapView, polylineDataInfo: PolylineDataInfo): XYPolyline? {
        MapLog.logDebug(TAG, "drawStandardPolylineByOneTexture() polylineDataInfo =$polylineDataInfo")
        if (polylineDataInfo.lineTexture == null) {
            MapLog.logError(TAG, "drawStandardPolylineByOneTexture() lineTexture is null!!")
            return null
        }
        var polyline: XYPolyline? = null
        var polylineOptions = buildPolylineOptions(polylineDataInfo)
            .withCustomTexture(polylineDataInfo.lineTexture)
        // lineImageWidth is taken as dp and converted with the system display metrics: for
        // example, 4 dp at density 2.0 becomes 8 px.
        polylineOptions = polylineOptions.setWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                polylineDataInfo.lineImageWidth,
                Resources.getSystem().displayMetrics
            )
        )
        // The result stays null when the snapshot view has no underlying map view, so the caller
        // sees the same null as for invalid data.
        view.getXYMapView()?.let { mapView ->
            polyline = mapView.addPolyline(polylineOptions)
        }
        return polyline
    }

    /**
     * 单色的渲染逻辑
     */
    fun drawPolylineByOneColor(view: XYSnapshotMapView, polylineDataInfo: PolylineDataInfo): XYPolyline? {
        MapLog.logDebug(TAG, "drwStandardPolylineByOneColor() polylineDataInfo =$polylineDataInfo")
        // When this method is reached through drawStandardPolyline, validateOneColor has already
        // run parseOneColorForGaoDe before this check.
        if (polylineDataInfo.lineColorForDraw == null) {
            MapLog.logError(TAG, "drwStandardPolylineByOneColor() lineColorForGaoDe is null!!")
            return null
        }
        var polyline: XYPolyline? = null
        var polylineOptions = buildPolylineOptions(polylineDataInfo)
        // Single-color lines take their width from lineWidth, not lineImageWidth, converted from
        // dp the same way.
        polylineOptions = polylineOptions.setWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                polylineDataInfo.lineWidth,
                Resources.getSystem().displayMetrics
            )
        )

        view.getXYMapView()?.let { mapView ->
            polyline = mapView.addPolyline(polylineOptions)
        }
        return polyline
    }

    /**
     * Both drawing methods start from these options and then set their own width. The texture
     * method adds its texture on top of this color.
     */
    fun buildPolylineOptions(polylineDataInfo: PolylineDataInfo): XYPolylineOptions {
        // 包含单色，单纹理
        return XYPolylineOptions()
            .setColor(polylineDataInfo.lineColorForDraw)
            .setZIndex(ZIndex.ZIndexPolyline.indexValue)
            .setDottedLine(polylineDataInfo.lineDashType == 1)
            .setDottedLinePatternForTencent(listOf(35, 20))
            .setDottedLineType(XYPolylineOptions.DottedLineType.CIRCLE)
            .setPoints(polylineDataInfo.latLngList)
            .setWidthScaleForTencent(0.5f)
            .setLineCapType(
                if (polylineDataInfo.lineDashType == 1) XYPolylineOptions.LineCapType.LineCapRound else XYPolylineOptions.LineCapType.LineCapButt
            )
    }

    /**
     * 校验单纹理图片是否存在.
     * 返回false：不绘制单纹理路线；
     */
    fun validateOneTexture(polylineDataInfo: PolylineDataInfo): Boolean {
        if (polylineDataInfo.lineTexture == null) {
            MapLog.logError(TAG, "validateOneTextureAndParse() 单纹理图片为空!!")
            return false
        }
        return true
    }

    /**
     * 校验颜色格式是否有效/是否存在单色数据，如是，解析单色参数
     * 返回false：不绘制单色路线
     */
    fun validateOneColor(polylineDataInfo: PolylineDataInfo): Boolean {
        // The check is also the parse step named by the call, which is why drawStandardPolyline
        // runs it just before drawPolylineByOneColor.
        if (!polylineDataInfo.parseOneColorForGaoDe()) {
            MapLog.logError(TAG, "validateOneColorAndParse() 单色格式无效 or 解析失败!!")
            return false
        }
        return true
    }

    companion object {
        private const val TAG = "DefaultRenderMapPolyline"
    }
}
