/*
 * Keeps two sets of polylines on an XYPOIMapView. Standard lines are keyed by string line id and
 * built from PolylineDataInfo with either a texture or a single color. Running-track segments are
 * keyed by integer index and built from track points with a fixed drawable texture. Standard lines
 * go through drawPolylines, which puts a null placeholder under each id and fills it later through
 * updateStandardPolyline, either at once or after an asynchronous texture fetch. Results are sent
 * to the view's outer event callback as a CommonCallbackModel with code 0 or -1 and a JSON body of
 * line ids.
 */
package com.lorvodex.redmap.basepoimap.polyline

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.util.TypedValue

import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.XYPOIMapView
import com.lorvodex.redmap.basepoimap.interfaces.IMapPolyline
import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.polyline.model.PolylineDataInfo
import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint
import com.lorvodex.redmap.basepoimap.sport.track.model.toXYLatLng
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYPolyline
import com.lorvodex.xymap.core.model.XYPolylineOptions

import org.json.JSONObject

class MapPolylineManager(private val poiMapView: XYPOIMapView) : IMapPolyline {

    companion object {
        private val TAG: String = MapPolylineManager::class.java.simpleName
    }

    /**
     * Read from the view once, on first use, and cached by lazy; if it is null at that moment it
     * stays null for this manager and every report is skipped.
     */
    private val outerEventCallback by lazy {
        poiMapView.outerEventCallback
    }
    /**
     * A null value is a placeholder for a line whose drawing is still pending or whose drawing
     * produced nothing.
     */
    private val standardPolylines by lazy {
        mutableMapOf<String, XYPolyline?>()
    }

    /**
     * Holds at most one polyline per segment index; drawing the same index again replaces the
     * entry.
     */
    private val runningPolylines by lazy { hashMapOf<Int, XYPolyline>() }

    /*
    尝试清除所有数据
    * */
    fun clearMaps() {
        // Only drops the references; unlike clearAllPolylines it calls draw() on none of the
        // stored polylines.
        standardPolylines.clear()
        runningPolylines.clear()
    }

    /**
     * 尝试清除所有数据
     * */
    fun removeAllPolylines() {
        XHSLog.infoAppLog(TAG, "removeAllPolylines() remove; standardPolylineMap.size=${standardPolylines.size}")
        // Every id is collected, placeholders included, but draw() is called only on non-null
        // entries.
        val lineIds = arrayListOf<String>()
        for (entry in standardPolylines) {
            val key = entry.key
            val polyline = entry.value
            lineIds.add(key)
            polyline?.draw()
        }
        standardPolylines.clear()
        val callback = outerEventCallback
        // Reported through onPolylineAdded with code 0 and all ids that were in the map.
        callback?.onPolylineAdded(
            CommonCallbackModel(
                0, "success",
                JSONObject().apply {
                    put("lineIds", lineIds)
                }
            )
        )
    }

    /**
     * 清除某条线
     * */
    fun removePolylines3(lineIds: List<String>) {
        XHSLog.infoAppLog(TAG, "removePolylines()")
        // Ids not present give null and are skipped, yet they are still echoed back in the
        // callback below.
        for (poiId in lineIds) {
            val polyline = standardPolylines.remove(poiId)
            polyline?.draw()
        }
        val callback = outerEventCallback
        // Reported through onPolylineError with code 0 and the ids exactly as passed in.
        callback?.onPolylineError(
            CommonCallbackModel(
                0, "success",
                JSONObject().apply {
                    put("lineIds", lineIds)
                }
            )
        )
    }

    /**
     * Fails when parseOneColorForGaoDe returns false, which makes drawStandardPolyline give up on
     * the color path.
     */
    private fun validateOneColor(polylineDataInfo: PolylineDataInfo): Boolean {
        if (!polylineDataInfo.parseOneColorForGaoDe()) {
            XHSLog.infoAppLog(TAG, "validateOneColorAndParse() \u5355\u989c\u8272\u683c\u5f0f\u65e0\u6548 or \u89e3\u6790\u5931\u8d25!!")
            return false
        }
        return true
    }

    /**
     * Checks only that lineTexture is present; drawStandardPolyline tries this before the color
     * check.
     */
    private fun validateOneTexture(polylineDataInfo: PolylineDataInfo): Boolean {
        if (polylineDataInfo.lineTexture == null) {
            XHSLog.infoAppLog(TAG, "validateOneTextureAndParse() \u5355\u7eb9\u7406\u56fe\u7247\u4e3a\u7a7a!!")
            return false
        }
        return true
    }

    /**
     * Standard lines are cleared first, then running segments.
     */
    fun clearAllPolylines() {
        clearStandardPolylines()
        clearRunningPolylines()
    }

    /**
     * 清除跑步轨迹路线
     * */
    fun clearRunningPolylines() {
        runningPolylines.forEach {
            it.value.draw()
        }
        runningPolylines.clear()
    }


    /**
     * 清除标准路线
     * */
    fun clearStandardPolylines() {
        standardPolylines.forEach {
            it.value?.draw()
        }
        standardPolylines.clear()
    }

    /**
     * Everything is cleared first, running segments included, so even an empty list wipes the map
     * before -1 is reported.
     */
    override fun addPolyline(key: String, polylineList: List<PolylineDataInfo>) {
        XHSLog.infoAppLog(TAG, "setPolylines()")
        clearAllPolylines()
        if (polylineList.isEmpty()) {
            outerEventCallback?.onPolylinesCleared(
                CommonCallbackModel(
                    -1,
                    "line list is empty!!!", JSONObject()
                )
            )
            return
        }
        drawPolylines(polylineList) { lineIds ->
            val callback = outerEventCallback
            callback?.onPolylinesCleared(
                CommonCallbackModel(
                    0,
                    "success",
                    JSONObject().apply {
                        put("presistanceKey", key)
                        put("lineIds", lineIds)
                    })
            )
        }
    }

    /**
     * The drawable is decoded on each call, and the line uses butt caps at the shared polyline
     * z-index.
     */
    private fun createPolyline(latLngList: List<XYLatLng>, width: Float, lineTexRes: Int): XYPolyline? {
        val polylineOptions = XYPolylineOptions()
            .setPoints(latLngList.toMutableList())
            .setWidth(width)
            .setZIndex(ZIndex.ZIndexPolyline.indexValue)
            .setLineCapType(XYPolylineOptions.LineCapType.LineCapButt)
            .withCustomTexture(BitmapFactory.decodeResource(poiMapView.context.resources, lineTexRes))
        return poiMapView.addPolyline(polylineOptions)//这一步完成polyline绘制
    }

    private fun updateStandardPolyline(polylineDataInfo: PolylineDataInfo) {
        // Writes only while the id is still a key. If a clear or removal ran before an async
        // texture arrived, the late result is dropped. A null draw result leaves the placeholder
        // in place.
        if (standardPolylines.containsKey(polylineDataInfo.lineId)) {
            drawStandardPolyline(polylineDataInfo)?.let {
                standardPolylines[polylineDataInfo.lineId] = it
            }
        }
    }

    /**
     * 绘制跑步轨迹
     * @param trackPoints 轨迹数据源
     */
    fun drawRunningPolyline(trackPoints: List<RedMapPoint>, index: Int) {
        var latLngs = trackPoints.map { it.toXYLatLng() }

        XHSLog.debugAppLog(TAG, "\u7ed8\u5236\u8fd0\u52a8\u8f68\u8ff9\u8def\u7ebf: $index" + "\u6bb5   ${latLngs.size} ")
        val lineTexRes = R.drawable.red_map_line_light_texture
        // 10 dp converted with the system display metrics, e.g. a density of 3.0 gives 30 px.
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)
        val polyline = createPolyline(latLngs, width, lineTexRes)
        // If creation returns null, the previous segment at this index is kept. Otherwise draw()
        // is called on the old one, and then it is replaced.
        if (polyline != null) {
            runningPolylines[index]?.draw()
            runningPolylines.remove(index)
            runningPolylines[index] = polyline
        }
    }

    private fun drawStandardPolyline(polylineDataInfo: PolylineDataInfo): XYPolyline? {
        XHSLog.infoAppLog(TAG, "drawStandardPolyline() polylineDataInfo: $polylineDataInfo")
        // Null or empty points give null, so the caller's placeholder stays in the map.
        if (polylineDataInfo.latLngList.isNullOrEmpty()) {
            XHSLog.errorAppLog(TAG, "drawStandardPolyline() latLngList is null or empty!!")
            return null
        }
        // Texture wins over color. Data carrying both a texture and a color is drawn textured, and
        // color parsing runs only when lineTexture is null.
        return when {
            validateOneTexture(polylineDataInfo) -> drawStandardPolylineByOneTexture(polylineDataInfo)
            validateOneColor(polylineDataInfo) -> drawStandardPolylineByOneColor(polylineDataInfo)
            else -> null
        }
    }

    private fun drawStandardPolylineByOneColor(polylineDataInfo: PolylineDataInfo): XYPolyline? {
        XHSLog.infoAppLog(TAG, "drwStandardPolylineByOneColor() polylineDataInfo =$polylineDataInfo")
        if (polylineDataInfo.lineColorForDraw == null) {
            XHSLog.errorAppLog(TAG, "drwStandardPolylineByOneColor() lineColorForGaoDe is null!!")
            return null
        }
        // Width is lineWidth in dp, e.g. 4 at density 2.0 gives 8 px.
        val polylineOptions: XYPolylineOptions = buildStandardOptions(polylineDataInfo)
            .setWidth(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    polylineDataInfo.lineWidth, Resources.getSystem().displayMetrics
                )
            )
        return poiMapView.addPolyline(polylineOptions)//这一步完成polyline绘制
    }

    private fun drawStandardPolylineByOneTexture(polylineDataInfo: PolylineDataInfo): XYPolyline? {
        XHSLog.infoAppLog(TAG, "drawStandardPolylineByOneTexture() polylineDataInfo =$polylineDataInfo")
        if (polylineDataInfo.lineTexture == null) {
            XHSLog.errorAppLog(TAG, "drawStandardPolylineByOneTexture() lineTexture is null!!")
            return null
        }
        // The texture path takes its width from lineImageWidth rather than lineWidth, while the
        // color from buildStandardOptions is still set.
        val polylineOptions = buildStandardOptions(polylineDataInfo)
            .withCustomTexture(polylineDataInfo.lineTexture)
            .setWidth(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    polylineDataInfo.lineImageWidth,
                    Resources.getSystem().displayMetrics
                )
            )
        return poiMapView.addPolyline(polylineOptions)
    }

    private fun buildStandardOptions(polylineDataInfo: PolylineDataInfo): XYPolylineOptions {
        // A lineDashType of 1 gives a dotted line of circles with round caps; any other value
        // gives a solid line with butt caps. The 35/20 pattern and the 0.5 width scale are set in
        // every case.
        return XYPolylineOptions()
            .setColor(polylineDataInfo.lineColorForDraw)
            .setZIndex(ZIndex.ZIndexPolyline.indexValue)
            .setDottedLine(polylineDataInfo.lineDashType == 1)
            .setDottedLinePatternForTencent(listOf(35, 20))
            .setDottedLineType(XYPolylineOptions.DottedLineType.CIRCLE)
            .setPoints(polylineDataInfo.latLngList)
            .setWidthScaleForTencent(0.5f)
            .setLineCapType(
                if (polylineDataInfo.lineDashType == 1) XYPolylineOptions.LineCapType.LineCapRound
                else XYPolylineOptions.LineCapType.LineCapButt
            )
    }


    /**
     * Unlike addPolyline, nothing is cleared first. A repeated lineId has its old line removed, its
     * entry reset to the placeholder and replaced once drawn.
     */
    override fun updatePolyline(key: String, polylineList: List<PolylineDataInfo>) {

        // Empty input is reported as -1 through onPolylineClicked and changes nothing.
        XHSLog.infoAppLog(TAG, "addPolylines()")
        if (polylineList.isEmpty()) {
            outerEventCallback?.onPolylineClicked(
                CommonCallbackModel(
                    -1, "line list is empty!!!", JSONObject()
                )
            )
            return
        }
        drawPolylines(polylineList) { lineIds ->
            val callback = outerEventCallback
            callback?.onPolylineClicked(
                CommonCallbackModel(
                    0,
                    "success",
                    JSONObject().apply {
                        put("presistanceKey", key)
                        put("lineIds", lineIds)
                    })
            )
        }
    }

    /**
     * Draws each entry, possibly asynchronously, and hands every requested id to success once the
     * loop ends.
     */
    private fun drawPolylines(polylineDataInfoList: List<PolylineDataInfo>, success: (List<String>) -> Unit) {
        val lineIds = mutableListOf<String>()
        for (polylineDataInfo in polylineDataInfoList) {
            lineIds.add(polylineDataInfo.lineId)
            // The null placeholder makes updateStandardPolyline's containsKey check pass for this
            // id once drawing is possible.
            standardPolylines[polylineDataInfo.lineId]?.draw()
            standardPolylines[polylineDataInfo.lineId] = null//垫入
            polylineDataInfo.parseCoordinates()
            // Both the success and error handlers try to draw, so a failed texture fetch can still
            // fall back to the color path. The returned subscription is not kept.
            val disposed = polylineDataInfo.fetchLineTexture()?.subscribe(
                { updateStandardPolyline(polylineDataInfo) },  //success or error
                { e ->
                    XHSLog.errorAppLog(TAG, "handleDrawPolyline() fetchLineTexture error " + e)
                    updateStandardPolyline(polylineDataInfo)
                }
            )
            // A null result means there was nothing to fetch, so the line is drawn synchronously
            // here.
            if (disposed == null) {
                updateStandardPolyline(polylineDataInfo)
            }
        }
        // Runs before any async fetch completes, so reported ids may still be placeholders or may
        // never be drawn.
        success.invoke(lineIds)
    }


    /**
     * Delegates to removePolylines3, so the result is reported through onPolylineError.
     */
    override fun removePolylines2(lineIdList: List<String>) {
        removePolylines3(lineIdList)
    }

    /**
     * Delegates to removeAllPolylines, which leaves running segments untouched.
     */
    override fun clearPolylines() {
        removeAllPolylines()
    }
}
