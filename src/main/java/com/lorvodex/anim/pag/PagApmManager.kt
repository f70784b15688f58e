/*
 * Sends animation telemetry through TrackerApm: URL load outcomes, URL load failures, view plays
 * and PAG resource parse results. Each method builds one TrackerEventDetail with a fixed event
 * name and sample rate, then adds optional fields according to success or status flags. Booleans
 * are encoded as 1 for yes and 2 for no. reportResLoadApm resolves the local path through
 * PAGManager on the calling thread, then measures the file size and sends its event on
 * LightExecutor.
 */
package com.lorvodex.anim.pag

import android.content.Context
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.anim.PAGInfo
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.xhs.log.XHSLog
import java.io.File

class PagApmManager {

    companion object {
        val instance = PagApmManager()
    }

    /**
     * fileSize is sent only for a successful load that did not hit disk, and errorMsg only on
     * failure. DownIfNeededCallback always passes isInDisk false.
     */
    fun reportUrlLoadInfo(url: String, isInDisk: Boolean, fileSize: Long, costTime: Long,
                          isSuccess: Boolean, errorMsg: String = "") {
        if (PatchProxy.proxyVoid(arrayOf<Any?>(url,
                        isInDisk,
                        fileSize,
                        costTime,
                        isSuccess,
                        errorMsg),
                        this,
                        PagApmManager::class.java,
                        71956)) {
            return
        }
        // Sampled at 0.01, so only a small share of calls produce an event.
        TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder.newBuilder()
                        .eventName("xhs_animation_url_load_info_tracker")
                        .sampleRate(0.01)
                        .putString("url", url)
                        // disk hit, yes: 1, no: 2
                        .putInt("disk_hit", if (isInDisk) 1 else 2)
                        // consuming time
                        .putLong("const_time", costTime)
                        // success type, yes: 1, no: 2
                        .putInt("success", if (isSuccess) 1 else 2)
                        .also {
                            // For example, a network success reports file_size, while a disk hit
                            // or a failure omits it.
                            if (isSuccess && !isInDisk) {
                                // file size, number
                                it.putLong("file_size", fileSize)
                            }
                        }
                        .also {
                            if (!isSuccess) {
                                // failed message
                                it.putString("error_msg", errorMsg)
                            }
                        }
        )
    }

    /**
     * Sample rate 1.0 keeps an event for every failure, unlike the sampled info event that
     * DownIfNeededCallback sends alongside it.
     */
    fun reportUrlLoadFail(url: String, desc: String) {
        if (PatchProxy.proxyVoid2Para(url,
                        desc,
                        this,
                        PagApmManager::class.java,
                        71958)) {
            return
        }
        TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder.newBuilder()
                        .eventName("xhs_animation_url_load_fail_tracker")
                        .sampleRate(1.0)
                        .putString("url", url)
                        .putString("desc", desc)
        )
    }

    /**
     * dark_fit is always 2. Demotion fields appear only when sourceStatus is 2.
     */
    fun reportViewPlay(source: String, animType: Int, sourceStatus: Int,
                       demotionType: Int, demotionSourceType: Int) {
        if (PatchProxy.proxyVoid5Para(source,
                        animType,
                        sourceStatus,
                        demotionType,
                        demotionSourceType,
                        this,
                        PagApmManager::class.java,
                        71955)) {
            return
        }
        TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder.newBuilder()
                        .eventName("xhs_animation_view_play_tracker")
                        .sampleRate(0.01)
                        .putString("source", source)
                        .putInt("type", animType)
                        // dark fit
                        .putInt("dark_fit", 2)
                        .putInt("source_status", sourceStatus)
                        .also { builder ->
                            if (sourceStatus == 2) {
                                // demotion type
                                builder.putInt("demotion_type", demotionType)
                                // demotion_source_type is added only when the demotion type is
                                // anything other than 1.
                                if (demotionType != 1) {
                                    // demotion source type
                                    builder.putInt("demotion_source_type", demotionSourceType)
                                }
                            }
                        }

        )
    }

    /**
     * The caller supplies parseTime; is_main_thread is always sent as 2, and the event is sent
     * from LightExecutor, not the calling thread.
     */
    fun reportResLoadApm(context: Context, parseTime: Long, isSuccess: Boolean, pagInfo: PAGInfo,
                         source: String, errorMsg: String = "") {
        if (PatchProxy.proxyVoid(arrayOf<Any?>(context,
                        parseTime,
                        isSuccess,
                        pagInfo,
                        source,
                        errorMsg),
                        this,
                        PagApmManager::class.java,
                        71953)) {
            return
        }
        // Written by the background task after this method has returned; stays 0 if no size could
        // be read.
        var fileSize = 0L
        // Resolved before the task is queued: network URLs map to the MD5 cache path and other
        // paths are unchanged.
        val localPath = PAGManager.instance.run {
            getLocalPath(pagInfo.url, !isNetworkUrl(pagInfo.url))
        }

        LightExecutor.execute(object : XYRunnable("pag_res_track") {
            override fun execute() {
                if (PatchProxy.proxyVoid0Para(this,
                                javaClass,
                                71939)) {
                    return
                }
                try {
                    if (pagInfo.url.startsWith("assets://")) {
                        context.assets.open(pagInfo.url.removePrefix("assets://")).use {
                            fileSize = it.available().toLong()
                        }
                    } else {
                        File(localPath).let {
                            // A missing file leaves the size at 0.
                            if (it.exists()) fileSize += it.length()
                        }
                    }
                } catch (e: Throwable) {
                    // A read failure is only logged; the event below is still sent with whatever
                    // size was read, 0 if none.
                    XHSLog.w("PagApmManager", e.message)
                }

                TrackerApm.getInstance().trackNativeEvent(
                        TrackerEventDetail.Builder.newBuilder()
                                .eventName("xhs_animation_resource_parse_tracker")
                                .sampleRate(0.01)
                                .putString("source", source)
                                .putString("type", "pag")
                                .putString("path", pagInfo.url)
                                .putLong("parse_time", parseTime)
                                .putInt("is_main_thread", 2)
                                .putInt("success", if (isSuccess) 1 else 2)
                                .putLong("size", fileSize)
                                .also { builder ->
                                    if (!isSuccess) {
                                        // failed message
                                        builder.putString("fail_message", errorMsg)
                                    }
                                }
                )
            }
        })
    }
}
