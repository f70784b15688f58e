package com.lorvodex.android.xycanvas.track

import com.squareup.moshi.JsonAdapter
import com.lorvodex.android.xycanvas.CanvasException
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File
import java.io.IOException

/**
 * 读取Tracker json文件
 *
 */
class TrackerFileReader(private val trackerFile: File, private val mapAdapter: JsonAdapter<Map<Any, Any>>) {

    private val RETRY_COUNT = 3
    /**
     * Volatile makes the cached map visible across threads; concurrent first calls may each read
     * the file.
     */
    @Volatile
    private var cachedTrackData: Map<Any, Any>? = null

    /**
     * 读取原始埋点数据
     */
    @TryCatchReviewed
    private fun readTrackFile(template: Template): String {
        return try {
            // Up to three attempts are made. An exception on an early attempt becomes an empty
            // string and is retried; on the last attempt, or with the retry switch off, it is
            // rethrown. With the retry switch off, any empty result is returned at once.
            for(i in 1..RETRY_COUNT){
                val trackJson = try {
                    trackerFile.inputStream().bufferedReader().use { it.readText() }
                }catch (e: Throwable){
                    if(i == RETRY_COUNT || !DslExpUtils.enableTrackLoadRetry()){
                        throw e
                    }
                    ""
                }
                // tracking json数据为空的时候，需要重新读取
                if (trackJson.isEmpty() && DslExpUtils.enableTrackLoadRetry()) {
                    continue
                }
                return trackJson
            }
            ""
        }catch (e: Throwable){
            // A final failure is logged and reported, and an empty string is returned for the
            // caller to parse.
            val errorMsg = "加载track.json文件失败，errorMsg:${e.message}"
            Logger.logError(TAG, e){errorMsg}
            // -1026：track.json 加载失败
            DslRenderErrorMonitor.track(template.name, template.version, -1026, errorMsg, e)
            ""
        }
    }

    /**
     * 埋点数据
     *
     * @param template 模板，用于监控上报
     *
     * @return        原始埋点数据
     */
    @TryCatchReviewed
    @Throws(IOException::class)
    fun read(template: Template): Map<Any, Any> {
        // cachedTrackData 为null说明重来没有读过track.json数据
        if (cachedTrackData == null) {
            if (!trackerFile.exists()) {
                throw CanvasException("$trackerFile does not exists.", null)
            }

            val trackJson = readTrackFile(template)

            val map = mapAdapter.fromJson(trackJson)
                ?: throw CanvasException("Can't parse $trackerFile", null)

            cachedTrackData = map
        }
        // Only a successful parse is cached. A missing file or failed parse throws and leaves the
        // cache null, so the next call reads the file again.
        return cachedTrackData!!
    }

    companion object {
        private const val TAG = "TrackerFileReader"
    }
}
