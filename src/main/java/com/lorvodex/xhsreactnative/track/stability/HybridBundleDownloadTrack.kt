/*
 * Collects timing, error and page data for one bundle download and reports it as a single APM
 * measurement. The companion creates each track, stamps its createTime and keeps the latest track
 * per key in a shared concurrent map. Callers fetch the track again with getTrack, fill its fields
 * and then call report, which drops the key and sends the data through FeApmTracker. Each method
 * first asks PatchProxy whether it handles the call and, if so, returns its result instead.
 */
package com.lorvodex.xhsreactnative.track.stability

import android.content.Context
import com.lorvodex.rn.tracker.FeApmTracker
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhsreactnative.entities.ReactBundle
import com.lorvodex.xhsreactnative.ui.XhsReactActivity
import java.util.concurrent.ConcurrentHashMap

class HybridBundleDownloadTrack {
    var createTime: Long = 0L
    var startTime: Long = 0L
    var endTime: Long = 0L
    /**
     * Subtracted from endTime in report to give the value passed just before endTime; for example,
     * endTime 5000 and downloadOffset 1200 give 3800.
     */
    var downloadOffset: Long = 0L
    var bundleName: String = ""
    var originBundleVersion: String = ""
    var sourceType: String = ""
    var errorCode: Int = 0
    var errorMessage: String = ""
    private var networkType: String = ""
    var source: String = ""
    var loadStart: Long = 0L
    var loadEnd: Long = 0L
    var writeStart: Long = 0L
    var writeEnd: Long = 0L
    var retryCount: Int = 0
    var finishTime: Long = 0L
    var artifactName: String = ""
    var state: Int = 0
    var pageName: String = ""
    var pageId: String = ""
    var pageVersion: String = ""

    fun report() {
        if (PatchProxy.proxyVoid0Para(this, HybridBundleDownloadTrack::class.java, 68975)) {
            return
        }
        // Removes the entry keyed by bundleName before the record is built, so a later getTrack
        // for that key returns null until the track is created again; removing a key that is
        // absent does nothing.
        tracks.remove(bundleName)
        // Durations are passed as end minus start: loadStart 100 and loadEnd 350 give 250, and
        // finishTime minus createTime spans the whole life of the track. The record captures
        // bundleName and the other fields as they are now, before the branch below may rewrite
        // them.
        var bundleDownload = HybridBundleDownload(
            bundleName,
            startTime,
            endTime - downloadOffset,
            endTime,
            downloadOffset,
            errorMessage,
            errorCode,
            networkType,
            source,
            loadEnd - loadStart,
            loadStart,
            loadEnd,
            sourceType,
            writeEnd - writeStart,
            writeEnd,
            writeStart,
            finishTime - createTime,
            finishTime,
            retryCount,
            state
        )

        // 冷启动时从产物信息中取出 bundle 名称和版本
        if(bundleName == "cold_start"){
            // Both values are read back from the record built above, and a null is stored as an
            // empty string.
            bundleName = bundleDownload.artifactName ?: ""
            originBundleVersion = bundleDownload.originBundleVersion ?: ""
        }else{
            // 若 pageName 为空，则从当前的 XhsReactActivity 中取出页面信息
            val context: Context? = XYUtilsCenter.getTopActivityOrApp()
            // Page fields are filled in only when pageName is still empty and the top context is
            // an XhsReactActivity; otherwise the values the caller set are sent unchanged.
            if (pageName.isEmpty() && context is XhsReactActivity) {
                pageId = context.getPageName()
                pageVersion = context.getMatchedPath()
                // pageName receives the session id here, and the tracker below sends it as
                // sdkSessionId.
                pageName = context.getRnPageSessionId()
                bundleName = context.bundleType ?: ""
            }
        }

        // The measurement name comes from the record, while the artifact and page values come from
        // the fields, which may have been updated above; the final track call sends the
        // measurement.
        FeApmTracker.create(bundleDownload.getMeasurementName())
            .artifactName(bundleName)
            .artifactVersion(originBundleVersion)
            .sdkSessionId(pageName)
            .route(pageId)
            .matchedPath(pageVersion)
            .nameTracker("rnT")
            .measurementData(bundleDownload)
            .also(FeApmTracker::track)
    }

    /**
     * A null message is stored as an empty string, so the report never carries null here.
     */
    fun setError(code: Int, msg: String?) {
        if (PatchProxy.proxyVoid2Para(code, msg, this, HybridBundleDownloadTrack::class.java, 68973)) {
            return
        }
        errorCode = code
        errorMessage = msg ?: ""
    }

    companion object {
        /**
         * Keyed by ReactBundle.resourceType or by a plain type string; creating a track with a key
         * that already exists replaces the earlier track.
         */
        private val tracks = ConcurrentHashMap<String, HybridBundleDownloadTrack>()

        fun getTrack(bundle: ReactBundle): HybridBundleDownloadTrack? {
            val result: PatchProxyResult = PatchProxy.proxy1Para(bundle, this, Companion::class.java, 68955)
            if (result.isSupported) {
                return result.result as HybridBundleDownloadTrack?
            }
            // Returns null when no track was created for this resource type or when report has
            // already removed it.
            return tracks[bundle.resourceType]
        }

        fun createFromBundle(bundle: ReactBundle): HybridBundleDownloadTrack {
            val result: PatchProxyResult = PatchProxy.proxy1Para(bundle, this, Companion::class.java, 68953)
            if (result.isSupported) {
                return result.result as HybridBundleDownloadTrack
            }
            val track = HybridBundleDownloadTrack()
            track.createTime = System.currentTimeMillis()
            // Overwrites any earlier track for the same resourceType, so only the newest one can
            // be reached through getTrack.
            tracks[bundle.resourceType] = track
            return track
        }

        fun createFromType(type: String): HybridBundleDownloadTrack {
            val result: PatchProxyResult = PatchProxy.proxy1Para(type, this, Companion::class.java, 68957)
            if (result.isSupported) {
                return result.result as HybridBundleDownloadTrack
            }
            val track =
                HybridBundleDownloadTrack()
            track.createTime = System.currentTimeMillis()
            // Works like createFromBundle but keys the track by the caller's string, which
            // getTrack reaches only when it equals a bundle's resourceType.
            tracks[type] = track
            return track
        }
    }
}
