/*
 * Draws one route line on the host map from JSON stored under a key in the key-value store, and
 * removes it again. A key given to setPolylineKey is kept until the view is attached to a host.
 * Attaching, or any new key once attached, runs addToMap, which reads and deletes the stored JSON,
 * clears the previous line and any pending texture fetch, and then draws. When the data carries a
 * texture request, drawing waits for that request to finish or fail; either way
 * drawStandardPolyline picks a texture line first, a colour line second, or nothing. Detach
 * cancels the fetch and removes the line.
 */
package com.lorvodex.reactnative.plugin.rnmap.polyline

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import com.google.gson.Gson
import com.lorvodex.reactnative.plugin.rnmap.interfaces.MapFeature
import com.lorvodex.reactnative.plugin.rnmap.interfaces.MapFeatureHost
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.polyline.model.PolylineDataInfo
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYPolyline
import com.lorvodex.xymap.core.model.XYPolylineOptions

/**
 * 支持1.绘制单色路线----gaode
 * 2.绘制单纹理路线--- gaode
 */
class RCTXYMapPolylineView(context: Context) : MapFeature(context) {

    companion object {
        private const val TAG = "RCTXYMapPolylineView"
    }

    // 从 XhsKV 中按 key 读取并解析出 PolylineDataInfo
    private fun parsePolylineData(polylineKey: String?): PolylineDataInfo? {
        // A null or empty key returns null without touching the store.
        val spKey = polylineKey ?: ""
        XHSLog.info(TAG, "parsePolyline , spKey=$spKey")

        if (spKey.isEmpty()) {
            return null
        }

        // 先获取然后立即删除
        val resultValue = XhsKV.getDefaultKV().getString(spKey, "")

        // 立即删除
        XhsKV.getDefaultKV().remove(spKey)
        XHSLog.info(TAG, "parsePolyline resultValue.length=${resultValue.length}")
        // The value is deleted as soon as it is read, so a second parse of the same key reads the
        // empty default and returns null.
        if (resultValue.isEmpty()) {
            return null
        }
        // 把json串转成PolylineInfo对象
        return Gson().fromJson(
            resultValue,
            PolylineDataInfo::class.java
        )
    }

    /**
     * 将折线数据添加到地图上
     * 该方法用于在RCTXYMapPolylineView组件中，将折线数据添加到XYMapView地图上
     * 它首先检查宿主地图视图，然后解析折线数据，移除旧折线，构建折线选项，并将其添加到地图上
     * 支持两种折线样式：纯色折线和纹理折线
     */
    fun addToMap() {
        // Without a host nothing is parsed, so the stored JSON stays under the key for a later
        // attach.
        val hostView = host?.hostView ?: run {
            XHSLog.warn(
                TAG,
                "addToMap()-->hostView should not be null: $polylineKey"
            )
            return
        }

        // 解析折线数据
        val polylineDataInfo = parsePolylineData(polylineKey)
        // Returning here leaves any earlier polyline on the map; setPolylineKey has already
        // cleared it by calling removeFromMap.
        if (polylineDataInfo == null) {
            XHSLog.warn(TAG, "ddToMap()-->polylineDataInfo is null")
            return
        }

        // 避免重复绘制，删除旧折线
        polyline?.remove()
        // The old texture subscription is disposed so its late callback cannot draw over the line
        // for the new data or replace the polyline reference.
        cancelTextureFetch?.invoke()
        cancelTextureFetch = null

        // 解析lineData字符串，提取坐标点列表
        polylineDataInfo.parseCoordinates()

        // 检查是否有纹理数据
        val fetchLineTextureRx = polylineDataInfo.fetchLineTexture()
        if (fetchLineTextureRx != null) {
            // 纹理数据存在，先异步获取纹理资源
            // 获取成功或失败后都绘制折线
            val textureDisposable = fetchLineTextureRx
                .subscribe({
                    // Both callbacks draw. After an error, drawStandardPolyline still draws a
                    // colour line when getLineTexture is null and the colour parses.
                    polyline = drawStandardPolyline(hostView, polylineDataInfo)
                }, { error ->
                    MapLog.error(
                        TAG,
                        "ddToMap()--> handleDrawPolyline() fetchLineTexture error $error"
                    )
                    polyline = drawStandardPolyline(hostView, polylineDataInfo)
                })
            // Kept so that removeFromMap and the next addToMap can dispose the subscription;
            // polyline stays null until a callback runs.
            cancelTextureFetch = { textureDisposable.dispose() }
        } else {
            // 没有纹理数据需要获取，直接绘制
            // 这里是处理折线绘制的核心逻辑，根据不同的条件选择不同的绘制方式
            polyline = drawStandardPolyline(hostView, polylineDataInfo)
        }
    }

    /**
     * 根据 传入的polylineDataInfo 参数最终绘制出标准线 ---> 单纹理 或 单色
     * @param hostView 高德地图视图
     * @param polylineDataInfo 包含折线数据的信息对象
     * @return 1. 如果路线纹理或单色数据正确，沿参数中绘制出标准的gaode折线；2.如果数据不符合返回 null
     */
    private fun drawStandardPolyline(
        hostView: XYMapView,
        polylineDataInfo: PolylineDataInfo
    ): XYPolyline? {
        // 如果转换后的latLngList为空，直接返回null
        XHSLog.debug(TAG, "drawStandardPolyline() polylineDataInfo: $polylineDataInfo")
        val latLngList = polylineDataInfo.getLatLngList()
        // An empty point list draws nothing, whatever style the data carries.
        if (latLngList.isNullOrEmpty()) {
            XHSLog.warn(TAG, "drawStandardPolyline() latLngList is null or empty!!")
            return null
        }

        // Texture wins over colour, so data with both a texture and a valid colour is drawn
        // textured.
        return when {
            // 验证单纹理是否存在
            validateOneTextureAndParse(polylineDataInfo) -> drawPolylineByOneTexture(
                hostView,
                polylineDataInfo
            )

            // 验证单色数据是否存在以及是否符合格式，并解析颜色值
            validateOneColorAndParse(polylineDataInfo) -> drawPolylineByOneColor(
                hostView,
                polylineDataInfo
            )

            else -> null
        }
    }

    /**
     * 根据 polylineDataInfo 绘制出单色gaode折线
     * @param hostView 高德地图视图
     * @param polylineDataInfo 包含折线数据的信息对象
     * @return  返回gaode折线对象，如果数据不符合则返回null
     */
    private fun drawPolylineByOneColor(
        hostView: XYMapView,
        polylineDataInfo: PolylineDataInfo
    ): XYPolyline? {
        XHSLog.debug(
            TAG,
            "drwStandardPolylineByOneColor() polylineDataInfo =$polylineDataInfo"
        )
        if (polylineDataInfo.getLineColorForDraw() == null) {
            XHSLog.warn(TAG, "drwStandardPolylineByOneColor() lineColorForGaoDe is null!!")
            return null
        }

        // Width is getLineWidth in dp converted to pixels with the system display density, so 4 dp
        // at density 3.0 gives 12 px.
        return hostView.addPolyline(
            buildPolylineOptions(polylineDataInfo)
                .width(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        polylineDataInfo.getLineWidth().toFloat(),
                        Resources.getSystem().displayMetrics
                    )
                )
        )
    }

    /**
     * 根据 polylineDataInfo 绘制出单纹理gaode折线
     * @param hostView 高德地图视图
     * @param polylineDataInfo 包含折线数据的信息对象
     * @return  返回gaode折线对象，如果数据不符合则返回null
     */
    private fun drawPolylineByOneTexture(
        hostView: XYMapView,
        polylineDataInfo: PolylineDataInfo
    ): XYPolyline? {
        XHSLog.debug(
            TAG,
            "drawStandardPolylineByOneTexture() polylineDataInfo =$polylineDataInfo"
        )
        if (polylineDataInfo.getLineTexture() == null) {
            XHSLog.warn(
                TAG,
                "drawStandardPolylineByOneTexture() lineTexture is null!!"
            )
            return null
        }

        // Width here comes from getLineImageWidth, not getLineWidth, and the colour set in
        // buildPolylineOptions is kept.
        return hostView.addPolyline(
            buildPolylineOptions(polylineDataInfo)
                .customTexture(polylineDataInfo.getLineTexture())
                .width(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        polylineDataInfo.getLineImageWidth().toFloat(),
                        Resources.getSystem().displayMetrics
                    )
                )
        )
    }

    /**
     * 根据传入的折线信息，构建并返回折线选项对象
     *
     * 该方法通过传入的折线信息对象，配置并创建一个折线选项对象，包括折线颜色、虚线样式、坐标等
     *
     * @param polylineDataInfo 包含折线选项所需数据的实体类
     * @return 返回配置好的折线选项对象
     */
    private fun buildPolylineOptions(polylineDataInfo: PolylineDataInfo): XYPolylineOptions {
        // Dash type 1 gives a dotted line of circles with round caps; any other value gives a
        // solid line with butt caps. The pattern, z-index and 0.5 transparency are set on every
        // line.
        return XYPolylineOptions()
            // 设置折线颜色
            .color(polylineDataInfo.getLineColorForDraw())
            // 设置折线的 ZIndex 索引
            .zIndex(ZIndex.ZIndexPolyline.getIndexValue())
            // 是否开启虚线
            .dottedLine(polylineDataInfo.getLineDashType() == 1)
            // 自定义虚线样式
            .dottedLinePattern(listOf(35, 20))
            // 自定义虚线样式
            .dottedLineType(XYPolylineOptions.DottedLineType.CIRCLE)
            // 设置折线的轨迹坐标列表
            .points(polylineDataInfo.getLatLngList())
            // 设置折线的透明度
            .transparency(0.5F)
            // 设置折线端点类型
            .lineCapType(
                if (polylineDataInfo.getLineDashType() == 1)
                    XYPolylineOptions.LineCapType.LineCapRound
                else
                    XYPolylineOptions.LineCapType.LineCapButt
            )
    }

    /**
     * 校验折线数据中的单色信息
     * 此方法用于校验折线数据实体中的单色信息是否存在及是否符合格式
     * 具体的解析工作由 polylineDataInfo 函数 parseOneColorForGaoDe() 实现
     *
     * @param polylineDataInfo 折线数据信息类，包含折线的相关属性
     * @return Boolean 返回校验结果，true表示数据有效，false表示数据无效
     */

    private fun validateOneColorAndParse(polylineDataInfo: PolylineDataInfo): Boolean {
        // drawPolylineByOneColor is reached only when this returns true, and it still refuses to
        // draw if getLineColorForDraw is null.
        if (!polylineDataInfo.parseOneColorForGaoDe()) {
            XHSLog.debug(
                TAG,
                "validateOneColorAndParse() 单颜色格式无效 or 解析失败!!"
            )
            return false
        }
        return true
    }


    /**
     * 验证单纹理是否存在
     *
     * 此方法检查 polylineDataInfo 是否存在纹理信息，如果不存在，则返回 false，否则返回 true。
     *
     * @param polylineDataInfo 包含折线数据信息，其中包含纹理信息
     * @return Boolean 返回一个布尔值，表示纹理是否存在
     */
    private fun validateOneTextureAndParse(polylineDataInfo: PolylineDataInfo): Boolean {
        // 校验单纹理
        if (polylineDataInfo.getLineTexture() == null) {
            XHSLog.debug(
                TAG,
                "validateOneTextureAndParse() 单纹理图片为空!!"
            )
            return false
        }
        return true
    }

    /**
     * With no polyline drawn, this only clears the field and any pending texture fetch.
     */
    private fun removeFromMap() {
        MapLog.debug(TAG, "removeFromMap()-->$polylineKey")
        // Disposing first stops a pending texture callback from drawing after the removal.
        cancelTextureFetch?.invoke()
        cancelTextureFetch = null
        polyline?.remove()
        polyline = null
    }

    /**
     * The line currently on the map, set by addToMap or by a texture callback. It is null before
     * drawing, after removal, or when the data could not be drawn.
     */
    private var polyline: XYPolyline? = null
    /**
     * The last key from setPolylineKey; addToMap reads it, and the data stored under it is
     * consumed on the first read.
     */
    private var polylineKey: String? = null
    /**
     * Set when a texture fetch starts and cleared by the next addToMap or removeFromMap.
     */
    private var cancelTextureFetch: (() -> Unit)? = null


    override fun onAttach(host: MapFeatureHost) {
        MapLog.debug(TAG, "onAttach()-->$host,${host.hostView},${host.hostConfig}")
        // Draws the key that was set before attach; with no key, or with data already consumed,
        // nothing appears.
        addToMap()
    }

    override fun onDetach(host: MapFeatureHost) {
        MapLog.debug(TAG, "onDetach()-->$host,${host.hostView},${host.hostConfig}")
        // This only cancels and removes. The consumed data is not put back, so reattaching with
        // the same key draws nothing unless the value was stored again.
        removeFromMap()
    }

    /**
     * Null while the texture request is pending or when nothing could be drawn.
     */
    override fun getFeature(): Any? = polyline


    fun setPolylineKey(key: String) {
        MapLog.debug(TAG, "setPolylineKey()-->key=$key, oldKey=${polylineKey}")
        polylineKey = key


        // Before attach, the key is only stored and drawn on the next attach. Once attached, any
        // new key redraws it, even the same key.
        if (polyline != null || host?.hostView != null) {
            MapLog.debug(TAG, "setPolylineKey()-->polyline exist,n need redraw")
            // Removing first means a key with no stored data leaves the map with no line rather
            // than with the old one.
            removeFromMap()
            addToMap()
        }
    }



}
