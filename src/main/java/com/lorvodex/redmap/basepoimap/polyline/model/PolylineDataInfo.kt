/*
 * Holds one polyline's style attributes and raw coordinate strings, and turns them into values
 * ready to draw. parseCoordinates fills latLngList with checked points, and parseOneColorForGaoDe
 * turns the color string into lineColorForDraw. fetchLineTexture builds Observables that load
 * bitmaps on the io scheduler. The bitmaps are stored in lineTexture and lineTextureMap only
 * inside the map steps of those Observables, so both fields stay null until a caller subscribes
 * and loading succeeds.
 */
package com.lorvodex.redmap.basepoimap.polyline.model

import android.graphics.Bitmap
import android.graphics.Color
import androidx.annotation.Keep
import com.lorvodex.redmap.basepoimap.utils.LoadImageUtil
import com.lorvodex.redmap.basepoimap.utils.isValidLatLng
import com.lorvodex.redmap.utils.parseDoubleOrDefault
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.model.XYLatLng
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * 高德Polyline需要的数据类,里面包含用于在高德地图中绘制polyline的各项属性数据
 */
@Suppress("RedundantVisibilityModifier")
@Keep
public data class PolylineDataInfo(
    val lineId: String = "",
    var lineCapType: Int? = 0,
    var lineColor: String? = "",
    var lineDashType: Int? = 0,
    var lineJoinType: Int? = 2,
    public var lineWidth: Float,
    val lineImage: String? = "",
    var lineImageWidth: Float,
    var coordinates: List<String>? = arrayListOf(),
    public var multiPolyline: MultiPolyline? = null
) {
    /**
     * Filled only by parseCoordinates and stays null until it runs.
     */
    public var latLngList: MutableList<XYLatLng>? = null

    public var lineTexture: Bitmap? = null
    @JvmField
    public var lineTextureMap: Map<String, Bitmap>? = null
    public var lineColorForDraw: Int? = null

    /**
     * Collects URLs across fetchTextures calls, so URLs from earlier calls are loaded again.
     */
    private var lineTextureSet: MutableSet<String>? = null

    private companion object {
        const val TAG = "PolylineDataInfo"
    }

    // 获取线条纹理
    public fun fetchLineTexture(): Observable<Unit>? {
        // With both sources, zip emits once after each stream emits, and fails if either load
        // fails.
        return if (multiPolyline?.lineImages?.isNotEmpty() == true && !lineImage.isNullOrEmpty()) { // 多纹理 + 单纹理
            val multiTexture = fetchTextures()
            val singleTexture = fetchTexture()
            Observable.zip(singleTexture, multiTexture) { _, _ -> }
        } else if (multiPolyline?.lineImages?.isNotEmpty() == true) { // 多纹理
            fetchTextures()
        } else if (!lineImage.isNullOrEmpty()) { // 单纹理
            fetchTexture()
        } else {
            // A null result means there is no texture to load, so callers must check for it.
            null
        }
    }

    // 解析点坐标列表
    public fun parseCoordinates() {
        // New points are appended to an existing list, so calling this twice adds each point
        // twice.
        if (latLngList == null) {
            latLngList = mutableListOf()
        }
        coordinates?.forEach {
            // Entries that fail to parse or validate are dropped without a log.
            val coordinateLatLng = parseCoordinate(it)
            if (coordinateLatLng != null) {
                latLngList?.add(coordinateLatLng)
            }
        }
    }

    // 解析线条颜色
    public fun parseOneColorForGaoDe(): Boolean {
        if (lineColor.isNullOrEmpty()) {
            XHSLog.infoAppLog(TAG, "parseOneColorForGaoDe() lineColor is null or empty")
            return false
        }

        // Color.parseColor throws IllegalArgumentException on formats it does not know; a failure
        // here also clears any earlier lineColorForDraw to null.
        val color = try {
            Color.parseColor(lineColor)
        } catch (e: Exception) {
            XHSLog.errorAppLog(TAG, "parseOneColorForGaoDe() color data format is wrong!!")
            null
        }
        lineColorForDraw = color
        return lineColorForDraw != null
    }

    // 异步加载单纹理
    private fun fetchTexture(): Observable<Unit>? {
        return if (lineImage.isNullOrEmpty()) {
            XHSLog.errorAppLog(TAG, "fetchTexture() lineId:$lineId 纹理url为空或null")
            null
        } else {
            XHSLog.infoAppLog(TAG, "fetchTexture() lineId:$lineId 开始尝试下载单纹理图片")
            LoadImageUtil
                .loadBitmapObservable(lineImage)
                .map {
                    lineTexture = it
                }.subscribeOn(Schedulers.io())
        }
    }

    // 异步加载多纹理
    private fun fetchTextures(): Observable<Unit>? {
        val lineImages = multiPolyline?.lineImages
        if (lineImages == null) {
            XHSLog.errorAppLog(TAG, "fetchTextures() lineId:$lineId 纹理列表为空或null")
            return null
        }
        if (lineTextureSet == null) {
            lineTextureSet = mutableSetOf()
        }
        // Because this is a set, a URL listed twice is loaded only once.
        lineTextureSet?.addAll(lineImages)
        return lineTextureSet?.let { urls ->
            XHSLog.infoAppLog(TAG, "fetchTextures() lineId:$lineId 开始尝试下载多纹理图片列表")
            val textureObservables = urls.map { LoadImageUtil.loadBitmapObservable(it) }
            return Observable.zip(textureObservables) { results -> results.map { it as Bitmap } }
                .map { bitmaps ->
                    if (bitmaps.size == urls.size) {
                        lineTextureMap = urls.zip(bitmaps).toMap()
                    }
                }.subscribeOn(Schedulers.io())
        }
    }

    private fun parseCoordinate(it: String): XYLatLng? {
        val coordinateLatLng: XYLatLng? = null
        val latLng = it.split(",")
        if (latLng.size == 2) {
            // Strings are longitude first, so "120.5,30.2" gives lat 30.2 and lng 120.5. The 360.0
            // default is outside any valid latitude or longitude.
            val lat = latLng[1].parseDoubleOrDefault(360.0)
            val lng = latLng[0].parseDoubleOrDefault(360.0)
            if (isValidLatLng(lat, lng)) {
                return XYLatLng(lat, lng)
            }
        }
        return coordinateLatLng
    }

    /**
     * Leaves out coordinates, multiPolyline and the loaded bitmaps, and ends with a trailing
     * comma.
     */
    override fun toString(): String {
        return "lineId=$lineId, lineCapType=$lineCapType, lineColor=$lineColor, lineDashType=$lineDashType, " +
            "lineJoinType=$lineJoinType, lineWidth=$lineWidth, lineImage=$lineImage, lineImageWidth=$lineImageWidth,"
    }
}
