/*
 * Shows a scatter-plot overlay on the host map, built from JSON read from a key-value store under
 * the key passed to setScatterDotKey. Attaching to a host creates a main-thread coroutine scope
 * and tries to add the overlay. Detaching cancels that scope and any pending load, then drops the
 * overlay and the key. Adding parses the stored data, loads every image URL at once at the
 * requested size, and falls back to coloured dots when no bitmaps come back. The stored entry is
 * deleted as it is read, so the same key only yields data again if something writes it again.
 */
package com.lorvodex.xymap.rn_components.rnmap.scatter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.gson.JsonSyntaxException
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xymap.XYMap
import com.lorvodex.xymap.core.model.ScatterPlotType
import com.lorvodex.xymap.core.model.XYScatterLatLng
import com.lorvodex.xymap.core.model.XYScatterPlotOverlay
import com.lorvodex.xymap.core.model.XYScatterPlotOverlayOptions
import com.lorvodex.xymap.rn_components.rnmap.interfaces.MapFeature
import com.lorvodex.xymap.rn_components.rnmap.interfaces.MapFeatureHost
import com.lorvodex.xymap.rn_components.rnmap.model.ScatterDotDataInfo
import com.lorvodex.xymap.rn_components.rnmap.utils.GsonUtils
import com.lorvodex.xymap.rn_components.rnmap.utils.MapLog
import com.lorvodex.xymap.rn_components.rnmap.utils.dpToPx
import com.lorvodex.xymap.rn_components.rnmap.utils.dpToPxInt
import com.lorvodex.xymap.service.BitmapCallback
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RCTXYMapScatterView(context: Context) : MapFeature(context) {

    /**
     * Set only inside the launched load job and handed out by getFeature; it stays null until a
     * load finishes.
     */
    private var overlay: XYScatterPlotOverlay? = null
    /**
     * Exists only between attach and detach, which lets the load job see a detach by finding it
     * null.
     */
    private var scope: CoroutineScope? = null
    /**
     * At most one pending load; every new load or lifecycle change cancels the previous one first.
     */
    private var job: Job? = null

    companion object {
        private const val TAG = "RCTXYMapScatterView"
    }

    override fun onHostAttached(host: MapFeatureHost) {
        val hostView = host.hostView
        val hostConfig = host.hostConfig
        MapLog.info(TAG, "onAttach()-->$host,$hostView,$hostConfig")
        // Cancelling before building a new scope means a second attach cannot leave the previous
        // scope's job running.
        cancelJob()
        cancelScope()
        // SupervisorJob keeps one failed child from cancelling the scope, and Dispatchers.Main
        // runs the overlay calls on the main thread.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        addToMap()
    }

    override fun onHostDetached(host: MapFeatureHost) {
        val hostView = host.hostView
        val hostConfig = host.hostConfig
        MapLog.info(TAG, "onDetach()-->$host,$hostView,$hostConfig")
        // Cancelling before removal stops an in-flight load from adding an overlay after the view
        // has been detached.
        cancelJob()
        cancelScope()
        removeFromMap()
    }

    private var scatterDotKey: String? = null

    /**
     * Only reloads when an overlay already exists; otherwise the key waits for the next attach,
     * whose addToMap reads it.
     */
    fun setScatterDotKey(key: String) {
        scatterDotKey = key
        if (overlay != null) {
            MapLog.info(TAG, "setScatterDotKey()-->scatter dot exist, need redraw")
            overlay?.render()
            addToMap()
        }
    }

    // 内部：添加到地图
    private fun addToMap() {
        val hostView = host?.hostView
        if (hostView == null) {
            MapLog.error(TAG, "addToMap()-->hostView should not be null")
        } else {
            // Copied to a local so the null check smart-casts.
            val key = scatterDotKey
            if (key.isNullOrEmpty()) {
                MapLog.error(TAG, "addToMap()-->scatterDotKey is null")
            } else {
                // Reading consumes the stored entry, so calling this twice for the same key finds
                // nothing the second time.
                val scatterDotDataInfo = parseScatterDotOption2(key)
                if (scatterDotDataInfo == null || scatterDotDataInfo.nodes.isEmpty()) {
                    MapLog.error(
                        TAG,
                        "addToMap()-->scatterDotDataInfo is null or empty"
                    )
                } else {
                    // Cancels an earlier load so only the newest data builds an overlay.
                    cancelJob()
                    val points: List<XYScatterLatLng> = scatterDotDataInfo.nodes.map {
                        XYScatterLatLng(it.coordinate)
                    }
                    job = scope?.launch {
                        // 1. 加载图片，否则加载颜色
                        val width = scatterDotDataInfo.imageSize.width.dpToPx().toInt()
                        val height = scatterDotDataInfo.imageSize.height.dpToPx().toInt()
                        val bitmaps: List<Bitmap>? = loadAllBitmapsOrNull(
                            scatterDotDataInfo.images,
                            width,
                            height
                        )

                        // 2. 已取消，退出
                        if (!isActive || scope == null) {
                            MapLog.error(
                                TAG,
                                "illegal state:active:$isActive, scope:$scope"
                            )
                            return@launch
                        }

                        // 3. 加载成功或失败，重绘
                        overlay?.render()

                        // 4. 初始化
                        if (bitmaps.isNullOrEmpty()) {
                            val colors: List<Int> = scatterDotDataInfo.colors.map {
                                runCatching { Color.parseColor(it) }
                                    .getOrDefault(Color.TRANSPARENT)
                            }
                            val options = XYScatterPlotOverlayOptions(
                                points = points,
                                type = ScatterPlotType.DOT,
                                colors = colors,
                                radius = scatterDotDataInfo.radius.dpToPxInt(),
                                animate = scatterDotDataInfo.animated,
                                opacity = scatterDotDataInfo.opacity,
                                minZoom = scatterDotDataInfo.minZoomLevel.toInt(),
                                maxZoom = scatterDotDataInfo.maxZoomLevel.toInt()
                            )
                            overlay = hostView.addScatterPlotOverlay(options)
                        } else {
                            // bitmap
                            val options = XYScatterPlotOverlayOptions(
                                points = points,
                                type = ScatterPlotType.BITMAP,
                                bitmaps = bitmaps,
                                bitmapWidth = width,
                                bitmapHeight = height,
                                animate = scatterDotDataInfo.animated,
                                opacity = scatterDotDataInfo.opacity,
                                minZoom = scatterDotDataInfo.minZoomLevel.toInt(),
                                maxZoom = scatterDotDataInfo.maxZoomLevel.toInt()
                            )
                            overlay = hostView.addScatterPlotOverlay(options)
                        }
                    }
                }
            }
        }
    }

    private fun cancelJob() {
        job?.cancel()
        job = null
    }

    private fun cancelScope() {
        scope?.cancel()
        scope = null
    }

    // Bitmap 加载
    private suspend fun loadBitmapSuspend(
        url: String,
        width: Int,
        height: Int,
        options: Any?
    ): Bitmap = suspendCancellableCoroutine { cont ->
        val cancellable = XYMap.getImageLoaderService()
            .loadImage(
                url = url,
                width = width,
                height = height,
                listener = object : BitmapCallback {
                    override fun onSuccess2(bitmap: Bitmap) {
                        if (cont.isActive) cont.resume(bitmap)
                    }

                    override fun onFail(throwable: Throwable) {
                        if (cont.isActive) cont.resumeWithException(throwable)
                    }
                }
            )
        // Cancelling the coroutine also cancels the loader request that has already started.
        cont.invokeOnCancellation { cancellable.cancel() }
    }

    // 从 KV 解析数据
    private fun parseScatterDotOption2(key: String?): ScatterDotDataInfo? =
        if (key.isNullOrEmpty()) {
            MapLog.error(TAG, "parseScatterDotOption()-->key is null")
            null
        } else {
            // 从 KV 读
            val json = XhsKV.getDefaultKV().getString(key, "")
            XhsKV.getDefaultKV().remove(key) // 读完即删
            if (json == null || json.isEmpty()) {
                MapLog.error(TAG, "parseScatterDotOption()-->data is null")
                null
            } else {
                try {
                    GsonUtils.fromJson(json, ScatterDotDataInfo::class.java)
                } catch (e: JsonSyntaxException) {
                    MapLog.error(TAG, "parse json error", e)
                    null
                }
            }
        }

    /**
     * Also clears the key, so a later attach draws nothing until setScatterDotKey is called again.
     */
    private fun removeFromMap() {
        MapLog.info(TAG, "removeFromMap()-->$scatterDotKey")
        overlay?.render()
        overlay = null
        scatterDotKey = null
    }

    override fun getFeature(): Any? = overlay

    /**
     * supervisorScope keeps a failed load from cancelling the caller's job, so the failure reaches
     * the catch below as an exception. An empty URL list returns an empty list, which the caller
     * treats as dot mode.
     */
    private suspend fun loadAllBitmapsOrNull(
        urls: List<String>,
        width: Int,
        height: Int,
        options: Any? = null
    ): List<Bitmap>? = supervisorScope {
        if (urls.isEmpty()) return@supervisorScope emptyList()

        try {
            // One failed load makes awaitAll throw, and the other loads are then cancelled.
            // The result is either every bitmap or null, never a partial list.
            urls.map { url ->
                async {  loadBitmapSuspend(url, width, height, options) }
            }.awaitAll()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the launching job actually stops instead of going on
            // with a null result.
            throw e
        } catch (e: Exception) {
            MapLog.error(TAG, "loadAllBitmapsOrNull err", e)
            coroutineContext.cancelChildren()
            null
        }

    }
}
