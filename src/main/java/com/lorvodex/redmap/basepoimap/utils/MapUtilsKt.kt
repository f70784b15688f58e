/*
 * Geographic helpers and a nine-patch image loader for the POI map. Distance, destination, shift
 * and bounds work on XYLatLng values using spherical math. Nine-patch bubbles are looked up first
 * in the two shared in-memory maps, then in a photo file plus a ".bin" chunk file, both named by
 * the MD5 of the URL. On a miss, Fresco downloads the encoded image, and a decoded nine-patch goes
 * to the callback. It is then put into the maps by cacheNinePatch and written to disk by
 * saveNinePatchToDisk, so later getNinePatchFromCache calls find it. The remaining functions are
 * small conversion and validation helpers.
 */
package com.lorvodex.redmap.basepoimap.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.NinePatchDrawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.memory.PooledByteBufferInputStream
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.ObjectTitleStyle
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.model.StandardInfoStyle
import com.lorvodex.redmap.utils.BitmapUtil
import com.lorvodex.redmap.utils.RbkFileHelper
import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.ui.tablayout.ext.pxToDp
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.utils.core.MD5Util
import com.qualenex.common.utils.PermissionUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLatLngBounds
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Drawables keyed by the MD5 of the image key. It is a concurrent map because Fresco callbacks
 * write it while executor tasks read it. An entry counts as a hit only together with its
 * chunkCache entry.
 */
@JvmField
val drawableCache = ConcurrentHashMap<String, NinePatchDrawable>()

/**
 * Nine-patch chunk bytes keyed by the MD5 of the image key plus "chunk", kept in step with
 * drawableCache.
 */
@JvmField
val chunkCache = ConcurrentHashMap<String, ByteArray>()

/**
 * Great-circle distance in meters between two points. A null point is reported by throwing and
 * catching an exception only to print a stack trace, and 0 is returned; any Throwable during the
 * math also yields 0. Identical points give a chord of 0, hence 0 meters. Antipodal points give a
 * chord of 2, so asin(1) = π/2, which is about 2.0015e7 meters.
 */
fun calculateDistance(start: XYLatLng?, end: XYLatLng?): Float {
    if (start != null && end != null) {
        val arc = try {
            val lon1 = start.longitude * 0.01745329251994329
            val lat1 = start.latitude * 0.01745329251994329
            val lon2 = end.longitude * 0.01745329251994329
            val lat2 = end.latitude * 0.01745329251994329
            val sinLon1 = Math.sin(lon1)
            val sinLat1 = Math.sin(lat1)
            val cosLon1 = Math.cos(lon1)
            val cosLat1 = Math.cos(lat1)
            val sinLon2 = Math.sin(lon2)
            val sinLat2 = Math.sin(lat2)
            val cosLon2 = Math.cos(lon2)
            val cosLat2 = Math.cos(lat2)
            // Both points as unit vectors; the chord between them gives the central angle
            val point1 = DoubleArray(3)
            val point2 = DoubleArray(3)
            point1[0] = cosLon1 * cosLat1
            point1[1] = cosLat1 * sinLon1
            point1[2] = sinLat1
            point2[0] = cosLon2 * cosLat2
            point2[1] = cosLat2 * sinLon2
            point2[2] = sinLat2
            // The chord is the Euclidean distance between two unit vectors, so it is at most 2 and
            // the asin argument stays within [0, 1].
            Math.asin(Math.sqrt((point1[0] - point2[0]) * (point1[0] - point2[0]) + (point1[1] - point2[1]) * (point1[1] - point2[1])
                    + (point1[2] - point2[2]) * (point1[2] - point2[2])) / 2.0)
        } catch (th: Throwable) {
            th.printStackTrace()
            return 0.0f
        }
        // Half the central angle times the earth's diameter in meters
        return (arc * 1.27420015798544E07).toFloat()
    }
    try {
        throw Exception("非法坐标值")
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return 0.0f
}

/**
 * Returns the point reached from center after travelling distMeters along the initial bearing
 * angle, in degrees, where 0 heads north and 90 heads east. distMeters / 6371393 serves as the
 * angular distance in radians. For example, from (0, 0) with angle 0 and distMeters 63713.93, the
 * latitude becomes 0.01 rad (about 0.573°) and the longitude stays 0. The longitude result is not
 * wrapped into [-180, 180].
 */
fun destinationLatLng(center: XYLatLng, distMeters: Double, angle: Double): XYLatLng {
    val bearing = Math.toRadians(angle)
    val lat = Math.toRadians(center.latitude)
    val lon1 = Math.toRadians(center.longitude)
    val lat2 = Math.asin((Math.sin(lat) * Math.cos(distMeters / 6371393)) + (Math.cos(lat) * Math.sin(distMeters / 6371393) * Math.cos(bearing)))
    return XYLatLng(Math.toDegrees(lat2), Math.toDegrees(lon1 + Math.atan2(Math.sin(bearing) * Math.sin(distMeters / 6371393) * Math.cos(lat), Math.cos(distMeters / 6371393) - (Math.sin(lat) * Math.sin(lat2)))))
}

/**
 * Reads the whole file, sizing the buffer from available() and filling it with a single read call.
 * Any IOException, including a missing file, is printed and turns into null, which
 * getNinePatchFromCache treats as no chunk.
 */
fun readFileBytes(file: File): ByteArray? {
    try {
        FileInputStream(file).use { image ->
            val data = ByteArray(image.available())
            image.read(data)
            return data
        }
    } catch (e: IOException) {
        e.printStackTrace()
        return null
    }
}

// Bounds covering all markers; when a center is given the bounds are made symmetric around it
fun boundsOfMarkers(markersMap: LinkedHashMap<String, PoiMarker>, center: XYLatLng? = null): XYLatLngBounds {
    // The first marker replaces these starting extremes. With an empty map they stay as they are,
    // so the result runs from (Double.MAX_VALUE, Double.MAX_VALUE) to (-Double.MAX_VALUE,
    // -Double.MAX_VALUE).
    var minLat = Double.MAX_VALUE
    var maxLat = -Double.MAX_VALUE
    var maxLng = -Double.MAX_VALUE
    var minLng = Double.MAX_VALUE
    for (elem in markersMap.entries) {
        val markerInfo = elem.value.markerInfo
        minLat = minLat.coerceAtMost(markerInfo.latitude)
        maxLat = maxLat.coerceAtLeast(markerInfo.latitude)
        minLng = minLng.coerceAtMost(markerInfo.longitude)
        maxLng = maxLng.coerceAtLeast(markerInfo.longitude)
    }
    if (center != null) {
        // Each half-width is the larger distance from the center to either edge, so every marker
        // stays inside. For example, lat 10..12, lng 100..101 and center (11.5, 100.2) give 0.8 in
        // longitude and 1.5 in latitude, so the bounds run from (10.0, 99.4) to (13.0, 101.0).
        val maxLatDx = Math.abs(minLng - center.longitude).coerceAtLeast(Math.abs(maxLng - center.longitude))
        val maxLatDy = Math.abs(minLat - center.latitude).coerceAtLeast(Math.abs(maxLat - center.latitude))
        val southwest = XYLatLng(center.latitude - maxLatDy, center.longitude - maxLatDx)
        val northeast = XYLatLng(center.latitude + maxLatDy, center.longitude + maxLatDx)
        return XYLatLngBounds(southwest, northeast)
    }
    val southwest = XYLatLng(minLat, minLng)
    val northeast = XYLatLng(maxLat, maxLng)
    return XYLatLngBounds(southwest, northeast)
}

// Shifts a point by the given meters to the north (down) and east (right)
fun translateLatLng(latLng: XYLatLng, down: Double, right: Double): XYLatLng {
    val phi = Math.toRadians(latLng.latitude)
    val lam = Math.toRadians(latLng.longitude)
    val R = 6371393.0
    val dLam = right / (R * Math.cos(phi))
    return XYLatLng(Math.toDegrees(phi + down / R), Math.toDegrees(lam + dLam))
}

/**
 * Returns the nine-patch for key from memory or disk, or null. Both names are MD5 digests built
 * the same way as in cacheNinePatch and saveNinePatchToDisk, so all three address the same
 * entries. A memory hit needs the drawable plus a non-empty chunk. Otherwise the photo file and
 * the ".bin" file are loaded, and only a bitmap of non-zero size plus bytes that pass
 * isNinePatchChunk refill both maps. If disk loading fails, a drawable found in memory without its
 * chunk is still returned.
 */
fun getNinePatchFromCache(context: Context, key: String): NinePatchDrawable? {
    val drawableName = MD5Util.getStringMd5(key)
    val chunkName = MD5Util.getStringMd5(key + "chunk")
    val bitPath = BitmapUtil.getPhotoPath(drawableName!!) ?: ""
    val chunkFile = File(RbkFileHelper.getExternalFile("photo"), chunkName + ".bin")
    val drawableInCache = drawableCache[drawableName]
    val chunkInCache = chunkCache[chunkName]
    if (drawableInCache != null && chunkInCache != null && chunkInCache.isNotEmpty()) {
        return drawableInCache
    }
    if (bitPath.isNotEmpty()) {
        val bitmapInCahce = BitmapUtil.loadBitmap(bitPath)
        if (bitmapInCahce != null) {
            // The value is in kilobytes; only whether it is above zero matters below.
            val sizeMb = getBitmapSizeKb(bitmapInCahce)
            XHSLog.infoAppLog("MapUtils", "bitmapInCache size: " + sizeMb)
            val data = readFileBytes(chunkFile)
            val isBubble = NinePatch.isNinePatchChunk(data)
            XHSLog.infoAppLog("MapUtils", "NinePatch.isNinePatchChunk:" + isBubble + "  chunk size:" + data?.size)
            if (data != null && sizeMb > 0.0f && isBubble) {
                // Uses an empty padding Rect and an empty source name. The drawable is built from
                // the chunk read from disk, not from the loaded bitmap's own chunk.
                val ninePatchDrawable = NinePatchDrawable(context.resources, bitmapInCahce, data, Rect(), "")
                drawableCache[drawableName] = ninePatchDrawable
                chunkCache[chunkName!!] = data
                return ninePatchDrawable
            }
        }
    }
    return drawableInCache
}

/**
 * From API 31, both fine and coarse location permissions must be granted; below that, only fine
 * location is checked.
 */
fun hasLocationPermission(mActivity: Context): Boolean {
    if (Build.VERSION.SDK_INT >= 31) {
        val permissionUtils = PermissionUtils
        return permissionUtils.hasPermission(mActivity, "android.permission.ACCESS_FINE_LOCATION") && permissionUtils.hasPermission(mActivity, "android.permission.ACCESS_COARSE_LOCATION")
    }
    return PermissionUtils.hasPermission(mActivity, "android.permission.ACCESS_FINE_LOCATION")
}

/**
 * Delivers a nine-patch for url through sucAction, or an error through failAction, handing tag
 * back unchanged. An empty url calls sucAction at once on the caller's thread with a null
 * drawable. Otherwise a LightExecutor IMMEDIATE task checks the caches, and a hit calls sucAction
 * on that task's thread. A download's callbacks arrive through UiThreadImmediateExecutorService,
 * so decoding, the callbacks and the disk write then run on the UI thread.
 */
fun loadNinePatchImageForActivity(
    context: Context,
    url: String,
    tag: Boolean,
    sucAction: (String, Boolean, NinePatchDrawable?) -> Unit,
    failAction: (String, Boolean, Throwable) -> Unit
) {
    if (url.isEmpty()) {
        sucAction.invoke(url, tag, null)
    } else {
        LightExecutor.dispatchByTaskType(object : XYRunnable("mapUtil") {
            override fun execute() {
                val ninePatchDrawable = getNinePatchFromCache(context, url)
                if (ninePatchDrawable != null) {
                    sucAction.invoke(url, tag, ninePatchDrawable)
                    return
                }
                // Requests the encoded bytes, so the image is decoded here by BitmapFactory, whose
                // bitmap exposes ninePatchChunk.
                val imageObj: DataSource<CloseableReference<PooledByteBuffer>> = Fresco.getImagePipeline().fetchEncodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build(), true)
                imageObj.subscribe(object : BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                    public override fun onNewResultImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                        // A null result, or a reference with no buffer, ends the call with neither
                        // callback invoked; in the second case the reference is closed.
                        val closeableReference = dataSource.result ?: return
                        val refer = closeableReference.get() ?: run {
                            CloseableReference.closeSafely(closeableReference)
                            return
                        }
                        val inputStream = PooledByteBufferInputStream(refer)
                        // The finally block closes the stream and releases the pooled buffer even
                        // if decoding throws.
                        val bitmap = try {
                            BitmapFactory.decodeStream(inputStream)
                        } finally {
                            inputStream.close()
                            CloseableReference.closeSafely(closeableReference)
                        }
                        if (bitmap == null) {
                            failAction.invoke(url, tag, Throwable("image decode failed"))
                            return
                        }
                        XHSLog.debugAppLog("MapUtils", "image:" + url + " download success width:" + bitmap.width + " height:" + bitmap.height)
                        val byteArray = bitmap.ninePatchChunk
                        // A bitmap without a valid chunk goes to the failure branch below.
                        if (NinePatch.isNinePatchChunk(byteArray)) {
                            val ninePatch = NinePatchDrawable(context.resources, bitmap, byteArray, Rect(), "")
                            // sucAction runs before caching, so an exception thrown from it would
                            // skip cacheNinePatch and saveNinePatchToDisk.
                            sucAction.invoke(url, tag, ninePatch)
                            cacheNinePatch(context, url, ninePatch, byteArray)
                            saveNinePatchToDisk(bitmap, url)
                            return
                        }
                        BitmapDrawable(context.resources, bitmap)
                        // An image that is not a nine-patch is reported as a failure and also sent
                        // to tracking as imageTypeIncorrect.
                        failAction.invoke(url, tag, Throwable("下发图片类型不是.9"))
                        MapTrackUtils.trackClientAbnormal("image", "actPoiBubble", "imageTypeIncorrect", "download url:" + url + "}  not ninePatch type")
                        XHSLog.debugAppLog("MapUtils", "image:" + url + " not ninePatch")
                    }

                    public override fun onFailureImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                        // The tracking reason falls back to a placeholder text when there is no
                        // message. When failureCause is null, the callback gets a new Throwable
                        // built from the result instead.
                        val it = dataSource.failureCause
                        val reason = it?.message ?: "未知"
                        MapTrackUtils.trackClientAbnormal("image", "actPoiBubble", "downloadFailed", "downloadFailed url:" + url + "}  reason:" + reason)
                        val cause = dataSource.failureCause ?: Throwable("请求失败:" + dataSource.result)
                        failAction.invoke(url, tag, cause)
                    }
                }, UiThreadImmediateExecutorService.getInstance())
            }
        }, TaskType.IMMEDIATE)
    }
}

/**
 * Replaces the file's contents with data. An IOException is printed and swallowed, so callers
 * cannot tell whether the write happened.
 */
fun writeBytesToFile(data: ByteArray, file: File) {
    try {
        FileOutputStream(file).use { os ->
            os.write(data)
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

/**
 * Fills both maps under the same MD5 names that getNinePatchFromCache reads; a drawable stored
 * without its chunk would not count as a memory hit there.
 */
fun cacheNinePatch(context: Context, key: String, ninePatchDrawable: NinePatchDrawable, ninePatchChunk: ByteArray) {
    val drawableName = MD5Util.getStringMd5(key)
    val chunkName = MD5Util.getStringMd5(key + "chunk")
    drawableCache[drawableName!!] = ninePatchDrawable
    chunkCache[chunkName!!] = ninePatchChunk
}

/**
 * Writes the bitmap at quality 100 to the photo path and its chunk to the ".bin" file, the two
 * files getNinePatchFromCache reloads. The chunk file is written even when the bitmap save fails,
 * while a failed save deletes the photo path. isBubble holds the save result.
 */
fun saveNinePatchToDisk(bitmap: Bitmap, key: String) {
    val drawableName = MD5Util.getStringMd5(key)
    val chunkName = MD5Util.getStringMd5(key + "chunk")
    val bitPath = BitmapUtil.getPhotoPath(drawableName!!) ?: ""
    val chunkFile = File(RbkFileHelper.getExternalFile("photo"), chunkName + ".bin")
    val ninePatchChunk = bitmap.ninePatchChunk
    val isBubble = BitmapUtil.saveBitmapToFile(bitmap, bitPath, 100)
    if (ninePatchChunk != null) {
        writeBytesToFile(ninePatchChunk, chunkFile)
    } else {
        XHSLog.errorAppLog("MapUtils", "ninePatchChunk is null")
    }
    if (!isBubble) {
        XHSLog.errorAppLog("MapUtils", " 写磁盘失败")
        FileUtils.deleteFilePath(bitPath)
    } else {
        XHSLog.errorAppLog("MapUtils", " 写磁盘成功")
    }
}

/**
 * Divides the allocated byte count by 1024. For example, a 100×50 ARGB_8888 bitmap holds 20000
 * bytes, giving 19.53.
 */
fun getBitmapSizeKb(bitmap: Bitmap): Float {
    return bitmap.byteCount / 1024.0f
}

/**
 * TextUtils.isEmpty treats both null and "" as empty, so either gives 0.
 */
fun StandardInfoStyle.getDescLength(): Int {
    return if (!TextUtils.isEmpty(desc)) desc.length else 0
}

/**
 * Scales by screen density and adds 0.5 so that a later truncation to int rounds to the nearest
 * value; for example, 10 dp at density 3 gives 30.5. An input of 0 dp returns exactly 0 rather
 * than 0.5.
 */
fun dpToPx(context: Context, dpValue: Float): Float {
    if (dpValue == 0.0f) {
        return 0.0f
    }
    return context.resources.displayMetrics.density * dpValue + 0.5f
}

/**
 * The ranges are inclusive, so ±90 and ±180 are accepted. NaN fails every comparison and is
 * rejected.
 */
fun isValidLatLng(latitude: Double, longitude: Double): Boolean {
    return -90.0 <= latitude && latitude <= 90.0 && -180.0 <= longitude && longitude <= 180.0
}

/**
 * Only the leading '#' is checked, so "#" alone or "#xyz" returns true; null returns false.
 */
fun isColorString(colorString: String?): Boolean {
    return colorString != null && colorString.startsWith("#")
}

/**
 * Applies the same null-or-empty rule as getDescLength, but to the title.
 */
fun ObjectTitleStyle.getTextLength(): Int {
    return if (!TextUtils.isEmpty(title)) title.length else 0
}

fun StandardInfoStyle.getTitleLength(): Int {
    return if (!TextUtils.isEmpty(title)) title.length else 0
}

/**
 * Converts each coordinate with pxToDp into a new Point; the receiver is left unchanged.
 */
fun Point.toPixelPoint(): Point {
    return Point(x.pxToDp(), y.pxToDp())
}

fun MarkerInfo.toLatLng(): XYLatLng {
    return XYLatLng(latitude, longitude)
}
