/*
 * Draws one map polyline from data that JavaScript stages in the default XhsKV store under a key,
 * so only the key crosses the bridge. When a host map attaches, or the key changes while attached,
 * addToMap reads and deletes the stored JSON and parses it into a PolylineDataInfo. Once the
 * texture fetch finishes, it draws with either a texture or a single color. Detaching or changing
 * the key runs removeFromMap first, which cancels any pending load and drops both references, so
 * setPolylineKey depends on the order remove, then add.
 */
package com.lorvodex.xymap.rn_components.rnmap.polyline

import android.content.Context
import com.google.gson.Gson
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYPolyline
import com.lorvodex.xymap.core.model.XYPolylineOptions
import com.lorvodex.xymap.rn_components.rnmap.interfaces.MapFeature
import com.lorvodex.xymap.rn_components.rnmap.interfaces.MapFeatureHost
import com.lorvodex.xymap.rn_components.rnmap.model.PolylineDataInfo
import com.lorvodex.xymap.rn_components.rnmap.utils.MapLog
import com.lorvodex.xymap.rn_components.rnmap.utils.dpToPx

/**
 * 自定义Polyline View
 * 管理地图中的Polyline实例
 */
class RCTXYMapPolylineView(context: Context) : MapFeature(context) {

     /**
      * The drawn line, also returned by getFeature. It is null until a fetch callback draws it,
      * and stays null when drawing is skipped.
      */
     private var polyline: XYPolyline? = null
     private var polylineKey: String? = null
     /**
      * Data of the current draw, kept so that a later add or remove can cancel its pending texture
      * load.
      */
     private var polylineDataInfo: PolylineDataInfo? = null

    override fun getFeature(): Any? {
        return polyline
    }

    override fun onHostAttached(host: MapFeatureHost) {
        MapLog.info(TAG, "onAttach()-->$host,${host.hostView},${host.hostConfig}")
        addToMap()
    }

    override fun onHostDetached(host: MapFeatureHost) {
        MapLog.info(TAG, "onDetach()-->$host,${host.hostView},${host.hostConfig}")
        removeFromMap()
    }

    /**
     * 添加Polyline到地图
     */
    fun addToMap() {

        // Nothing can be drawn without a map. The key is kept and its stored entry is not yet
        // read, so a later attach or setPolylineKey can still draw it.
        val hostMapView: XYMapView? = this.host?.hostView
        if (hostMapView == null) {
            XHSLog.errorAppLog(
                TAG, "addToMap()-->hostView should not be null: $polylineKey"
            )
            return
        }

        // 清理旧数据
        polylineDataInfo?.cancelLoading()

        // 解析参数
        val localPolylineDataInfo: PolylineDataInfo? = parsePolyline(polylineKey)
        if (localPolylineDataInfo == null) {
            XHSLog.errorAppLog(TAG, "addToMap()-->polylineDataInfo is null")
            return
        }

        this.polylineDataInfo = localPolylineDataInfo

        polyline?.draw()

        localPolylineDataInfo.parseCoordinates()

        // Both callbacks draw, so a failed fetch still produces a line, using whichever style
        // drawStandardPolyline then picks.
        localPolylineDataInfo.fetchLineTexture(
            onSuccess = {
                polyline = drawStandardPolyline(hostMapView, localPolylineDataInfo)
            },
            onError = { throwable ->
                MapLog.error(TAG, "addToMap()--> fetchLineTexture error $throwable")
                polyline = drawStandardPolyline(hostMapView, localPolylineDataInfo)
            }
        )
    }


    /**
     * 删除Polyline
     */
     fun removeFromMap() {
        MapLog.info(TAG, "removeFromMap()-->$polylineKey")

        polylineDataInfo?.cancelLoading()
        polylineDataInfo = null

        polyline?.draw()
        polyline = null
    }

    /**
     * 根据从前端透传过来的key，从XhsKV取出数据（取出后删除）并解析成对应的PolylineDataInfo
     */
    private fun parsePolyline(spKey: String?): PolylineDataInfo? {
        val key = spKey ?: ""
        XHSLog.debugAppLog(TAG, "parsePolyline , spKey=$key")
        if (key.isNotEmpty()) {

            // The entry is read once and then deleted, so a second parse with the same key gets an
            // empty string and returns null; nothing is drawn until the key is stored again.
            val resultValue: String = XhsKV.getDefaultKV().getString(key, "")
            XhsKV.getDefaultKV().remove(key)

            XHSLog.debugAppLog(TAG, "parsePolyline resultValue.length=${resultValue.length}")

            if (resultValue.isNotEmpty()) {
                return Gson().fromJson(resultValue, PolylineDataInfo::class.java)
            }
        }
        return null
    }


    /**
     * 设置polylineKey
     */
     fun setPolylineKey(key: String) {
        MapLog.info(TAG, "setPolylineKey()-->key=$key, oldKey=$polylineKey")

        polylineKey = key
        // 已挂载到地图时（即使还没有 Polyline 实例），移除后重新绘制
        if (polyline != null || host?.hostView != null) {
            MapLog.info(TAG, "setPolylineKey()-->polyline exist,n need redraw")
            removeFromMap()
            addToMap()
        }
    }


     /**
      * Selects the texture path whenever lineTexture is non-null; the texture value itself is not
      * checked here.
      */
     fun validateOneTextureAndParse(polylineDataInfo: PolylineDataInfo): Boolean {
        if (polylineDataInfo.lineTexture == null) {
            XHSLog.infoAppLog(TAG, "validateOneTextureAndParse() 单纹理图片为空!!")
            return false
        } else {
            return true
        }
    }


     fun validateOneColorAndParse(polylineDataInfo: PolylineDataInfo): Boolean {
        // parseOneColorForGaoDe both parses and reports success, and its result decides whether
        // the color path is tried.
        if (!polylineDataInfo.parseOneColorForGaoDe()) {
            XHSLog.infoAppLog(TAG, "validateOneColorAndParse() 单颜色格式无效 or 解析失败!!")
            return false
        } else {
            return true
        }
    }

    /**
     * 绘制标准Polyline
     */
     fun drawStandardPolyline(hostView: XYMapView, polylineDataInfo: PolylineDataInfo): XYPolyline? {

        XHSLog.infoAppLog(TAG, "drawStandardPolyline() polylineDataInfo: $polylineDataInfo")
        if (polylineDataInfo.latLngList.isNullOrEmpty()) {
            XHSLog.errorAppLog(TAG, "drawStandardPolyline() latLngList is null or empty!!")
            return null
        }

        // Texture wins over color: data with both is drawn textured, while data with neither
        // returns null and leaves polyline null.
        return if (validateOneTextureAndParse(polylineDataInfo)) {
            drawStandardPolylineByOneTexture(hostView, polylineDataInfo)
        } else if (validateOneColorAndParse(polylineDataInfo)) {
            drawStandardPolylineByOneColor(hostView, polylineDataInfo)
        } else null
    }


     fun drawStandardPolylineByOneColor(
        hostView: XYMapView,
        polylineDataInfo: PolylineDataInfo
    ): XYPolyline? {

        XHSLog.infoAppLog(TAG, "drwStandardPolylineByOneColor() polylineDataInfo =$polylineDataInfo")
        // Width comes from lineWidth converted with dpToPx, while the texture path uses
        // lineImageWidth instead.
        if (polylineDataInfo.lineColorForDraw == null) {
            XHSLog.errorAppLog(TAG, "drwStandardPolylineByOneColor() lineColorForGaoDe is null!!")
            return null
        } else {
            return hostView.addPolyline(
                buildPolylineOptions(polylineDataInfo)
                    .setWidth(polylineDataInfo.lineWidth.dpToPx())
            )
        }
    }


     fun drawStandardPolylineByOneTexture(
        hostView: XYMapView,
        polylineDataInfo: PolylineDataInfo
    ): XYPolyline? {
        XHSLog.infoAppLog(TAG, "drawStandardPolylineByOneTexture() polylineDataInfo =$polylineDataInfo")
        if (polylineDataInfo.lineTexture == null) {
            XHSLog.errorAppLog(TAG, "drawStandardPolylineByOneTexture() lineTexture is null!!")
            return null
        } else {
            return hostView.addPolyline(
                buildPolylineOptions(polylineDataInfo)
                    .withCustomTexture(polylineDataInfo.lineTexture)
                    .setWidth(polylineDataInfo.lineImageWidth.dpToPx())
            )
        }
    }

    /**
     * Shared by both drawing paths, it sets a fixed zIndex of 100, the point list, and a dash
     * style taken from lineDashType. Example: lineDashType 1 gives a dotted line of circle type
     * with round caps, while 0 or any other value gives a solid line with butt caps.
     */
    private fun buildPolylineOptions(polylineDataInfo: PolylineDataInfo): XYPolylineOptions {
        return XYPolylineOptions()
            .setColor(polylineDataInfo.lineColorForDraw)
            .setZIndex(100f)
            .setDottedLine(polylineDataInfo.lineDashType == 1)
            .setDottedLinePatternForTencent(listOf(35, 20))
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

    companion object {
        private const val TAG = "RCTXYMapPolylineView"
    }
}
