/*
 * Keeps two groups of polylines on an XYMapView: standard lines keyed by lineId and built from
 * PolylineDataInfo, and running-track segments keyed by segment index. Standard lines go through
 * handleDrawPolyline, which reserves a null slot per id and then calls refreshPolyline, either at
 * once or when a texture fetch ends. refreshPolyline runs drawStandardPolyline, which prefers a
 * texture line and falls back to a single color; both paths share buildPolylineOptions. Running
 * segments come from drawTrackPolyline through createPolyline. mapView must be assigned before any
 * drawing call.
 */
package com.lorvodex.redmap.basepoimap.polyline

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.util.TypedValue
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.interfaces.IMapPolyline
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.polyline.model.PolylineDataInfo
import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint
import com.lorvodex.redmap.basepoimap.sport.track.model.toXYLatLng
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYPolyline
import com.lorvodex.xymap.core.model.XYPolylineOptions

/**
 * 地图画线管理类
 *
 */
class XYMapPolylineManager : IMapPolyline {
    companion object {
        internal val TAG = XYMapPolylineManager::class.java.simpleName
    }

    /**
     * As a lateinit property, reading it before it is assigned throws
     * UninitializedPropertyAccessException, so every draw or create call needs it set first.
     */
    lateinit var mapView: XYMapView
    /**
     * Keyed by lineId. A null value is a slot that handleDrawPolyline reserved, whose line is not
     * drawn yet or whose draw returned null.
     */
    private val standardPolylineMap by lazy(XYMapPolylineManagerStandardPolylineMap2)

    /**
     * Keyed by the segment index given to drawTrackPolyline. Each index holds at most one
     * polyline, the latest one drawn.
     */
    private val runningPolyLines by lazy(XYMapPolylineManagerRunningPolyLines2)


    /**
     * @param textureResId 贴图资源id
     */
    fun createPolyline(
        points: List<XYLatLng>,
        width: Float,
        textureResId: Int
    ): XYPolyline? {
        // Width is used as given, with no dp conversion. The texture bitmap is decoded from
        // resources on every call.
        val options = XYPolylineOptions()
            .setPoints(points.toMutableList())
            .setWidth(width)
            .setZIndex(ZIndex.ZIndexPolyline.indexValue)
            .setLineCapType(XYPolylineOptions.LineCapType.LineCapButt)
            .withCustomTexture(
                customTexture = BitmapFactory.decodeResource(
                    mapView.context.resources,
                    textureResId
                )
            )
        return mapView.addPolyline(options)
    }

    /**
     * 重新绘制polyline
     */
    internal fun refreshPolyline(polylineDataInfo: PolylineDataInfo) {
        // Ids with no entry are ignored. A line cleared or removed while its texture was loading
        // is therefore not drawn when its callback arrives.
        if (standardPolylineMap.containsKey(polylineDataInfo.lineId)) {
            val polyline: XYPolyline? = drawStandardPolyline(polylineDataInfo)
            // On a null result the slot keeps its old value, which is the null placeholder when
            // handleDrawPolyline made the call.
            if (polyline != null) {
                standardPolylineMap[polylineDataInfo.lineId] = polyline
            }
        }
    }

    /**
     * 设置折线：clears every line, standard and running, then draws the given ones.
     */
    override fun addPolyline(trackId: String, list: List<PolylineDataInfo>) {
        clearPolylines()
        clearRunningPolylines()
        handleDrawPolyline(list, XYMapPolylineManagerSetPolylines1)
    }

    /**
     * 添加折线：nothing is cleared first.
     */
    override fun updatePolyline(trackId: String, list: List<PolylineDataInfo>) {
        handleDrawPolyline(list, XYMapPolylineManagerAddPolylines1)
    }

    override fun removePolylines2(trackIds: List<String>) {
        // The given strings are used directly as map keys. Ids that are absent, or that hold a
        // null slot, do nothing.
        trackIds.forEach { standardPolylineMap.remove(it)?.draw() }
    }

    override fun clearPolylines() {
        // draw() runs on each non-null entry before the map is emptied. Placeholders of lines
        // still loading are dropped too, so their later callbacks find no key.
        standardPolylineMap.values.forEach { it?.draw() }
        standardPolylineMap.clear()
    }

    fun clearRunningPolylines() {
        runningPolyLines.values.forEach { it.draw() }
        runningPolyLines.clear()
    }

    /**
     * Each line gets a placeholder first, since refreshPolyline draws only ids already in the map.
     * It is drawn when its texture fetch ends either way, or at once when there is nothing to fetch.
     */
    private fun handleDrawPolyline(list: List<PolylineDataInfo>, success: (List<String>) -> Unit) {
        val lineIds = mutableListOf<String>()
        for (info in list) {
            lineIds.add(info.lineId)
            // An existing line with the same id gets draw() before its slot is reset to null, so a
            // repeated id replaces the earlier line.
            standardPolylineMap[info.lineId]?.draw()
            standardPolylineMap[info.lineId] = null
            // Parsing must come before drawing, because drawStandardPolyline reads latLngList and
            // returns null when it is empty.
            info.parseCoordinates()
            val onNext = XYMapPolylineManagerHandleDrawPolyline11().also { it.manager = this; it.info = info }
            val onError = XYMapPolylineManagerHandleDrawPolyline12().also { it.manager = this; it.info = info }
            // A null from fetchLineTexture means there is nothing to wait for, so the line is
            // drawn here and now. Otherwise drawing waits for onNext or onError.
            if (info.fetchLineTexture()?.subscribe({ onNext(it) }, { onError(it) }) == null) {
                refreshPolyline(info)
            }
        }
        // Receives every id in list order, duplicates included. It runs right after the loop,
        // possibly before the fetched lines are drawn.
        success(lineIds)
    }




    fun drawTrackPolyline(trackPoints: List<RedMapPoint>, segmentIndex: Int) {
        val latLngList: MutableList<XYLatLng> = mutableListOf()
        for (mapPoint in trackPoints) {
            latLngList.add(mapPoint.toXYLatLng())
        }
        MapLog.logDebug(
            TAG,
            "绘制运动轨迹路线: ${segmentIndex}段   ${trackPoints.size} "
        )
        // The width is 10 dp converted with the system display metrics; for example, it becomes 30
        // px at density 3.0.
        val polyline = createPolyline(
            points = latLngList,
            width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f,
                Resources.getSystem().displayMetrics
            ),
            textureResId = R.drawable.red_map_line_light_texture
        )

        // If creation fails, the old segment line at this index stays in place.
        if (polyline != null) {
            runningPolyLines[segmentIndex]?.let { oldLine ->
                oldLine.draw()
            }
            runningPolyLines.remove(segmentIndex)
            runningPolyLines[segmentIndex] = polyline
        }
    }


    /**
     * 单一颜色未解析或单一颜色阐述不全
     */
    private fun validateOneColorAndParse(polylineDataInfo: PolylineDataInfo): Boolean {
        // 1.首先调用解析一次
        if (!polylineDataInfo.parseOneColorForGaoDe()) {
            MapLog.logWarn(
                TAG,
                "validateOneColorAndParse() " +
                        "单颜色格式无效 or 解析失败!!"
            )
            return false
        }
        return true
    }

    /**
     * 单一纹理未解析或单一纹理阐述不全
     */
    private fun validateOneTextureAndParse(polylineDataInfo: PolylineDataInfo): Boolean {
        // 1.单一纹理图片必须有
        if (null == polylineDataInfo.lineTexture) {
            MapLog.logWarn(
                TAG,
                "validateOneTextureAndParse() " +
                        "单纹理图片为空!!"
            )
            // Only the presence of lineTexture is checked. A false here makes drawStandardPolyline
            // try the single-color path.
            return false
        }
        return true
    }


    /**
     * 绘制标准折线
     *    1.点位为空则不绘制
     *    2.根据类型决定绘制方法
     */
    private fun drawStandardPolyline(polylineDataInfo: PolylineDataInfo): XYPolyline? {
        MapLog.logWarn(TAG, "drawStandardPolyline() polylineDataInfo: $polylineDataInfo")
        val latLngList = polylineDataInfo.latLngList
        // Null or empty points end here, before texture or color is looked at, and refreshPolyline
        // then leaves the slot as it was.
        if (latLngList == null || latLngList.isEmpty()) {
            MapLog.logError(
                TAG,
                "drawStandardPolyline() latLngList is null or empty!!"
            )
            return null
        }
        // 单纹理
        return if (validateOneTextureAndParse(polylineDataInfo)) {
            drawStandardPolylineByOneTexture(polylineDataInfo)
        }
        // 单颜色
        else if (validateOneColorAndParse(polylineDataInfo)) {
            drawStandardPolylineByOneColor(polylineDataInfo)

        } else {
            null
        }
    }



    /**
     * 单颜色绘制polyline
     */
    private fun drawStandardPolylineByOneColor(polylineDataInfo: PolylineDataInfo): XYPolyline? {
        MapLog.logWarn(
            TAG, "drwStandardPolylineByOneColor() " +
                    "polylineDataInfo =$polylineDataInfo"
        )
        // lineColorForDraw is checked after parsing. A null value returns null without adding a
        // line.
        if (null == polylineDataInfo.lineColorForDraw) {
            MapLog.logError(
                TAG,
                "drwStandardPolylineByOneColor() lineColorForGaoDe is null!!"
            )
            return null
        }
        // lineWidth is read in dp; for example, 4 at density 2.0 gives 8 px.
        val polyOptions = buildPolylineOptions(polylineDataInfo).setWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                polylineDataInfo.lineWidth,
                Resources.getSystem().displayMetrics
            )
        )
        return mapView.addPolyline(polyOptions)
    }

    private fun buildPolylineOptions(polylineDataInfo: PolylineDataInfo): XYPolylineOptions {
        // A lineDashType of 1 gives a dotted line with a round cap, and any other value gives a
        // solid line with a butt cap. Texture lines reuse these same options and add
        // withCustomTexture.
        return XYPolylineOptions()
            .setColor(polylineDataInfo.lineColorForDraw)
            .setZIndex(ZIndex.ZIndexPolyline.indexValue)
            .setDottedLine(polylineDataInfo.lineDashType == 1)
            .setDottedLinePatternForTencent(dottedLinePatternForTencent = listOf(35, 20))
            .setDottedLineType(XYPolylineOptions.DottedLineType.CIRCLE)
            .setPoints(polylineDataInfo.latLngList)
            .setWidthScaleForTencent(0.5f)
            .setLineCapType(
                if (polylineDataInfo.lineDashType == 1) {
                    XYPolylineOptions.LineCapType.LineCapRound
                } else {
                    XYPolylineOptions.LineCapType.LineCapButt
                }
            )
    }

    /**
     * 绘制单纹理polyline
     */
    private fun drawStandardPolylineByOneTexture(polylineDataInfo: PolylineDataInfo): XYPolyline? {
        MapLog.logWarn(
            TAG, "drawStandardPolylineByOneTexture() " +
                    "polylineDataInfo =$polylineDataInfo"
        )
        if (null == polylineDataInfo.lineTexture) {
            MapLog.logError(
                TAG,
                "drawStandardPolylineByOneTexture() lineTexture is null!!"
            )
            return null
        }
        // The width comes from lineImageWidth in dp rather than lineWidth, so the texture path and
        // the color path can use different widths for the same info.
        val polyOptions = buildPolylineOptions(polylineDataInfo)
            .withCustomTexture(
                polylineDataInfo.lineTexture
            )
            .setWidth(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    polylineDataInfo.lineImageWidth,
                    Resources.getSystem().displayMetrics
                )
            )
        return mapView.addPolyline(polyOptions)
    }
}
