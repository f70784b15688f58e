/*
 * Holds one polyline's style and coordinate data as it is received, and derives drawable state
 * from it in transient fields: parsed lat/lng points, a parsed draw color, and texture bitmaps
 * loaded through the image loader service. fetchLineTexture is the entry point for textures. It
 * cancels earlier loads, starts a single-texture load, a multi-texture load or both, and merges
 * their results into one success callback or the first error. Each started load is recorded in
 * loadingTasks so that cancelLoading can stop it. parseCoordinates and the color parser do not
 * depend on the texture path or on each other.
 */
package com.lorvodex.xymap.rn_components.rnmap.model

import android.graphics.Bitmap
import android.graphics.Color
import androidx.annotation.Keep
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.XYMap
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.rn_components.rnmap.utils.MapDataParser
import com.lorvodex.xymap.rn_components.rnmap.utils.safeToDouble
import com.lorvodex.xymap.service.BitmapCallback
import com.lorvodex.xymap.service.Cancellable
import java.util.concurrent.atomic.AtomicInteger

@Keep
data class PolylineDataInfo(
    val lineId: String = "",
    var lineCapType: Int? = 0,
    var lineColor: String? = "",
    var lineDashType: Int? = 0,
    var lineJoinType: Int? = 2,
    var lineWidth: Float,//原始的线宽数据
    val lineImage: String? = "",
    var lineImageWidth: Float,
    var coordinates: MutableList<String>? = mutableListOf(),
    var multiPolyline: MultiPolyline? = null,
) {

    /**
     * Filled only by parseCoordinates and null until it runs; the transient marks here and below
     * keep derived state out of serialized fields.
     */
    @Transient
    var latLngList: MutableList<XYLatLng>? = null
    @Transient
    var lineColorForDraw: Int? = null // 用于绘制的颜色
    /**
     * Collects multiPolyline.lineImages across fetchTextures calls; as a set, a repeated url is
     * loaded once.
     */
    @Transient
    private var lineTextureSet: MutableSet<String>? = null
    @Transient
    var lineTexture: Bitmap? = null
    /**
     * Maps each url to its bitmap; assigned only when every download in one fetchTextures call
     * succeeded.
     */
    @Transient
    private var lineTextureMap: Map<String, Bitmap>? = null

    /**
     * Created lazily by getOrCreateLoadingTasks; holds the handle of each load started since the
     * last cancelLoading.
     */
    @Transient
    private var loadingTasks: MutableList<Cancellable>? = null

    private fun getOrCreateLoadingTasks(): MutableList<Cancellable> {
        var tasks = loadingTasks
        if (tasks == null) {
            tasks = mutableListOf()
            loadingTasks = tasks
        }
        return tasks
    }

    /**
     * Cancels each recorded load, then empties the list so the next batch starts with no handles.
     */
    fun cancelLoading() {
        loadingTasks?.forEach { it.cancel() }
        loadingTasks?.clear()
    }

    fun fetchLineTexture(
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Stops loads from any earlier call before this batch starts.
        cancelLoading()

        val lineImages = multiPolyline?.lineImages
        val hasMultiTextures = lineImages != null && lineImages.isNotEmpty()
        val hasSingleTexture = !lineImage.isNullOrEmpty()

        if (!hasMultiTextures && !hasSingleTexture) {
            onSuccess()
            return
        }

        // Counts one task per texture kind, not per url. With a lineImage and three lineImages,
        // totalTasks is 2, because fetchTextures reports once for all of its urls.
        val totalTasks =
            (if (hasMultiTextures) 1 else 0) + (if (hasSingleTexture) 1 else 0)

        val completed = AtomicInteger(0)
        var hasError = false

        // 所有任务完成且未出错时才回调成功
        val onTaskDone: () -> Unit = {
            if (completed.incrementAndGet() == totalTasks && !hasError) {
                onSuccess()
            }
        }

        // 只回调第一次失败
        val onTaskFail: (Throwable) -> Unit = { e ->
            if (!hasError) {
                hasError = true
                onError(e)
            }
        }

        if (hasSingleTexture) {
            fetchTexture(onTaskDone, onTaskFail)
        }

        if (hasMultiTextures) {
            fetchTextures(onTaskDone, onTaskFail)
        }
    }
    private fun fetchTexture(
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {

        // Guards direct calls, since fetchLineTexture reaches here only when lineImage is
        // non-empty.
        if (lineImage.isNullOrEmpty()) {
            XHSLog.errorAppLog(
                polylineDataSimpleName,
                "fetchTexture() lineId:$lineId 纹理url为空或null"
            )
            onError(RuntimeException("lineImage is null or empty"))
            return
        }

        XHSLog.infoAppLog(polylineDataSimpleName, "fetchTexture() lineId:$lineId 开始尝试下载单纹理图片")

        val task = XYMap.getImageLoaderService().loadImage(
            url = lineImage,
            width = 0,
            height = 0,
            listener = object : BitmapCallback {
                override fun onSuccess2(bitmap: Bitmap) {
                    lineTexture = bitmap
                    onSuccess()
                }

                override fun onFail(e: Throwable) {
                    XHSLog.errorAppLogWithThrowable(
                        polylineDataSimpleName,
                        "fetchTexture() lineId:$lineId 纹理加载失败",
                        e
                    )
                    onError(e)
                }
            }
        )

        // Kept so cancelLoading can cancel this download.
        getOrCreateLoadingTasks().add(task)
    }

    private fun fetchTextures(
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {

        val lineImages = multiPolyline?.lineImages ?: return

        // Creates the set on first use; later calls add to it, so earlier urls are downloaded
        // again with the new ones.
        lineTextureSet = lineTextureSet ?: mutableSetOf()
        lineTextureSet?.addAll(lineImages)

        val urls = lineTextureSet?.toList() ?: return
        XHSLog.infoAppLog(polylineDataSimpleName, "fetchTextures() lineId:$lineId 开始尝试下载多纹理图片列表")

        // Slots are indexed by url position so results can arrive in any order. With urls [a, b],
        // if b finishes first it fills slot 1, and the count reaches 2 only after a arrives.
        val bitmaps = arrayOfNulls<Bitmap>(urls.size)
        val completed = AtomicInteger(0)
        var hasError = false

        urls.forEachIndexed { index, url ->
            val task = XYMap.getImageLoaderService().loadImage(
                url = url,
                width = 0,
                height = 0,
                listener = object : BitmapCallback {
                    override fun onSuccess2(bitmap: Bitmap) {
                        // Once a failure is seen, later successes are dropped, so onSuccess cannot
                        // follow onError within this batch.
                        if (hasError) return
                        bitmaps[index] = bitmap

                        if (completed.incrementAndGet() == urls.size) {
                            // filterNotNull keeps url order, so when no slot is null, zip pairs
                            // each url with its own bitmap.
                            val result = bitmaps.filterNotNull()
                            if (result.size == urls.size) {
                                lineTextureMap = urls.zip(result).toMap()
                                onSuccess()
                            } else {
                                onError(RuntimeException("fetchTextures: some bitmaps are null"))
                            }
                        }
                    }

                    override fun onFail(e: Throwable) {
                        // Only the first failure is logged and passed on.
                        if (!hasError) {
                            hasError = true
                            XHSLog.errorAppLogWithThrowable(
                                polylineDataSimpleName,
                                "fetchTextures() lineId:$lineId 纹理加载失败",
                                e
                            )
                            onError(e)
                        }
                    }
                }
            )

            getOrCreateLoadingTasks().add(task)
        }
    }
    /**
     * Appends to latLngList without clearing it, so a second call adds the same points again;
     * strings rejected by parseCoordinate are skipped.
     */
    fun parseCoordinates() {
        if (latLngList == null) {
            latLngList = mutableListOf()
        }
        coordinates?.forEach {
            val coordinate = parseCoordinate(it)
            if (coordinate != null) {
                latLngList?.add(coordinate)
            }
        }
    }

    /**
     * Returns true only when lineColor parses; a malformed value makes Color.parseColor throw,
     * which is caught and leaves lineColorForDraw null.
     */
    fun parseOneColorForGaoDe(): Boolean {
        if (lineColor.isNullOrEmpty()) {
            XHSLog.infoAppLog(polylineDataSimpleName, "parseOneColorForGaoDe() lineColor is null or empty")
            return false
        }
        var lineColorForDrawTemp: Int? = null
        try {
            lineColorForDrawTemp = lineColor?.let { Color.parseColor(it) }
        } catch (e: Exception) {
            XHSLog.errorAppLog(polylineDataSimpleName, "parseOneColorForGaoDe() color data format is wrong!!")
        }
        // Overwrites any earlier color, with null when parsing failed.
        lineColorForDraw = lineColorForDrawTemp
        return lineColorForDraw != null
    }

    private fun parseCoordinate(item: String): XYLatLng? {
        // Expects "lng,lat", so "116.4,39.9" gives lat 39.9 and lng 116.4; any other count of
        // comma parts, or a pair that isValidCoordinate rejects, returns null.
        val coordinate = item.split(",")
        return if (coordinate.size == 2) {
            val lat = coordinate[1].safeToDouble(360.0)
            val lng = coordinate[0].safeToDouble(360.0)
            if (MapDataParser.isValidCoordinate(lat, lng)) {
                XYLatLng(lat, lng)
            } else null
        } else {
            null
        }
    }

    /**
     * Prints only style fields and leaves out coordinates, multiPolyline and all derived state.
     */
    override fun toString(): String {
        return "lineId=$lineId, lineCapType=$lineCapType, lineColor=$lineColor, lineDashType=$lineDashType, " +
            "lineJoinType=$lineJoinType, lineWidth=$lineWidth, lineImage=$lineImage, lineImageWidth=$lineImageWidth,"
    }

}
