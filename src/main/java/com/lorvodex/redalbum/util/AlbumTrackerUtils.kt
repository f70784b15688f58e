/*
 * Reports album content errors to the APM tracking libraries. trackAlbumError always queues a
 * content-not-exist measurement on TrackerUtils' async executor. Then, only when a reason is
 * given, it sends a second native event carrying that reason. The private builder helper is
 * reached only through trackAlbumError.
 */
package com.lorvodex.redalbum.util

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils

/**
 *
 * 相册信息埋点
 */
object AlbumTrackerUtils {
    @JvmStatic
    private fun trackContentNotExists(filePath: String, hasFile: Boolean) {
        // The static helper passes null instead of an instance to the proxy; a true result cancels
        // the event.
        val patchProxyResult = PatchProxy.proxyVoid2Para(
            filePath,
            hasFile,
            null,
            AlbumTrackerUtils::class.java,
            56161
        )
        if (patchProxyResult) {
            return
        }
        Apm.obtainBuilder()
            .setMeasurement("sns_xy_album_content_not_exist")
            .configureSnsXyAlbumContentNotExist {
                // Sample rate 1.0 means every call is reported, with the file path and whether the
                // file exists.
                setEventCode(1205)
                setSampleRate(1.0f)
                setFilePath(filePath)
                setHasFile(hasFile)
            }
            .sendPb()
    }


    /**
     * 用工具类的形式把相册埋点封装起来
     */
    fun trackAlbumError(filePath: String,
                        hasFile: Boolean,
                        reason: String?) {
        // The content-not-exist event is sent asynchronously and is queued whatever the reason is.
        // The reason event is sent right away on the calling thread, and null or empty reasons are
        // skipped.
        val patchProxyResult = PatchProxy.proxyVoid3Para(
            filePath,
            hasFile,
            reason,
            this,
            AlbumTrackerUtils::class.java,
            56155
        )
        if (patchProxyResult) {
            return
        }
        // 内容不存在
        TrackerUtils.executeAsync { trackContentNotExists(filePath, hasFile) }
        // reason 非空时，才进行埋点
        if (!reason.isNullOrEmpty()) {
            // 有原因的补充埋点
            TrackerApm.getInstance()
                .trackNativeEvent(TrackerEventDetail.Builder.newBuilder()
                    .eventName("capa_album_error_reason")
                    .sampleRate(1.0)
                    .putString("reason", reason))
        }
    }
}
