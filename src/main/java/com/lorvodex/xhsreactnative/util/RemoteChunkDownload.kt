/*
 * Looks up a remote JS chunk in a ReactManifest, downloads it and its listed dependency chunks
 * through XyJSChunkPrefetchApi, and reports each download to a tracker. The listeners share a
 * CountDownLatch and a BooleanRef success flag, and they update both from their callbacks. A
 * separate named thread waits on the latch, resolves the React promise with a numeric code and
 * then calls the prefetch API's gc.
 */
package com.lorvodex.xhsreactnative.util

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableNativeMap
import com.lorvodex.prefetch.external.NetworkErrorType
import com.lorvodex.prefetch.external.XyJSChunkPrefetchApi
import com.lorvodex.prefetch.external.XyJSChunkPrefetchApiListener
import com.lorvodex.rn.tracker.ReactJSChunkDownloadTrack
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhsreactnative.entities.ReactManifest
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

object RemoteChunkDownload {

    /**
     * Chunks are looked up by the decimal string of the id, so chunkId 12 reads key "12". If the
     * manifest, its remote chunk map or that entry is missing, the promise resolves with code 2 at
     * once. Otherwise the method only starts the downloads and returns, and the promise resolves
     * later on another thread.
     */
    fun downloadChunks(manifest: ReactManifest?, chunkId: Int, promise: Promise?, triggerType: TriggerType) {
        val targetChunkInfo = manifest?.remote?.chunks?.get(chunkId.toString())
        if (targetChunkInfo == null) {
            val native = WritableNativeMap()
            native.putInt("code", 2)
            promise?.resolve(native)
            return
        }

        val dependencies = targetChunkInfo.dependencies

        // Only USED waits on dependencies, and only on those present in the manifest, because
        // missing ones start no download and would never count down. Example: dependencies [3, 7]
        // with only 3 in the manifest under USED gives 1, so the latch starts at 2.
        val dependedChunks = if (dependencies.isEmpty() || triggerType == TriggerType.PRELOAD || triggerType == TriggerType.PREFETCH) {
            0
        } else {
            dependencies.count { manifest?.remote?.chunks?.get(it.toString()) != null }
        }
        // The +1 stands for the target chunk. For PRELOAD and PREFETCH the count is 1, so the
        // first callback from any listener releases the waiter. Further countDown calls on a zero
        // latch have no effect.
        val finishLatch = CountDownLatch(dependedChunks + 1)
        // This flag is shared by every listener. It starts true, any onFailed sets it false, and
        // nothing sets it back.
        val isSuccess = Ref.BooleanRef()
        isSuccess.element = true
        XyJSChunkPrefetchApi.downloadUrl(
            targetChunkInfo.source,
            targetChunkInfo.contentHash,
            object : XyJSChunkPrefetchApiListener {
                // Each download gets its own tracker keyed by its content hash. Because startTime
                // is taken when the listener is built, the reported duration runs from then until
                // the callback.
                private val track = ReactJSChunkDownloadTrack.create(targetChunkInfo.contentHash)
                private var startTime = System.currentTimeMillis()

                init {
                    track.setArtifactName(manifest?.trackInfo?.artifactName ?: "")
                    track.setContextArtifactVersion(manifest?.trackInfo?.contextArtifactVersion ?: "")
                    track.setContextRoute(manifest?.trackInfo?.contextRoute ?: "")
                    track.setContextMatchedPath(manifest?.trackInfo?.contextMatchedPath ?: "")
                    track.setContentHash(targetChunkInfo.contentHash)
                    track.setSource(targetChunkInfo.source)
                    track.setEventType(
                        when (triggerType) {
                            TriggerType.PREFETCH -> "rn_remote_chunk_preload"
                            TriggerType.PRELOAD -> "rn_remote_chunk_prefetch"
                            else -> "rn_remote_chunk_download"
                        }
                    )
                }

                // Reports success and elapsed time, sends the track and, if biz() returns a
                // tracker, fires the same params to it. The countDown comes last so the report is
                // finished before the waiter can proceed.
                override fun onSuccess(file: File, isCached: Boolean, md5: String?, isFromPreload: Boolean) {
                    track.setSuccess(true)
                    track.setDownloadDuration(System.currentTimeMillis() - startTime)
                    track.send()
                    XYReactFactory.reactTracker.biz()?.fireEvent(track.getEventTrackID(), track.getBusinessTrackID(), track.createParams())
                    finishLatch.countDown()
                }

                override fun onFailed(throwable: Throwable, networkErrorType: NetworkErrorType, md5: String?) {
                    track.setSuccess(false)
                    track.setDownloadDuration(System.currentTimeMillis() - startTime)
                    track.send()
                    XYReactFactory.reactTracker.biz()?.fireEvent(track.getEventTrackID(), track.getBusinessTrackID(), track.createParams())
                    // The flag is cleared before countDown so that the thread released by the
                    // latch reads false.
                    isSuccess.element = false
                    finishLatch.countDown()
                }
            })
        // Dependencies are started for every trigger type, even when the latch does not wait for
        // them. A duplicate id starts, and under USED is counted for, a second download.
        for (index in dependencies) {
            val dependedChunkInfo = manifest?.remote?.chunks?.get(index.toString())
            dependedChunkInfo?.also {
                XyJSChunkPrefetchApi.downloadUrl(
                    it.source,
                    it.contentHash,
                    object : XyJSChunkPrefetchApiListener {
                        private val track = ReactJSChunkDownloadTrack.create(it.contentHash)
                        private var startTime = System.currentTimeMillis()

                        init {
                            track.setArtifactName(manifest?.trackInfo?.artifactName ?: "")
                            track.setContextArtifactVersion(manifest?.trackInfo?.contextArtifactVersion ?: "")
                            track.setContextRoute(manifest?.trackInfo?.contextRoute ?: "")
                            track.setContextMatchedPath(manifest?.trackInfo?.contextMatchedPath ?: "")
                            track.setContentHash(it.contentHash)
                            track.setSource(it.source)
                            track.setEventType(
                                when (triggerType) {
                                    TriggerType.PREFETCH -> "rn_remote_chunk_preload"
                                    TriggerType.PRELOAD -> "rn_remote_chunk_prefetch"
                                    else -> "rn_remote_chunk_download"
                                }
                            )
                        }

                        override fun onSuccess(file: File, isCached: Boolean, md5: String?, isFromPreload: Boolean) {
                            track.setSuccess(true)
                            track.setDownloadDuration(System.currentTimeMillis() - startTime)
                            track.send()
                            XYReactFactory.reactTracker.biz()?.fireEvent(track.getEventTrackID(), track.getBusinessTrackID(), track.createParams())
                            finishLatch.countDown()
                        }

                        override fun onFailed(throwable: Throwable, networkErrorType: NetworkErrorType, md5: String?) {
                            track.setSuccess(false)
                            track.setDownloadDuration(System.currentTimeMillis() - startTime)
                            track.send()
                            XYReactFactory.reactTracker.biz()?.fireEvent(track.getEventTrackID(),track.getBusinessTrackID(),track.createParams())
                            isSuccess.element = false
                            finishLatch.countDown()
                        }
                    })
            }
        }
        // The wait runs on a new thread so the caller is not blocked. The await has no timeout, so
        // the promise resolves only after enough callbacks arrive.
        LightExecutor.submitNamedFunctionNewThread("remoteRequire") {
            finishLatch.await()
            val native = WritableNativeMap()
            // Code 1 means no awaited failure was seen and 0 means at least one was. Both branches
            // resolve and never reject, so callers must read the code.
            native.putInt("code", (if (isSuccess.element) 1 else 0))
            if (isSuccess.element) {
                promise?.resolve(native)
            } else {
                promise?.resolve(native)
            }
            // gc on the prefetch API runs only after the promise has been resolved.
            XyJSChunkPrefetchApi.gc()
        }
    }
}
