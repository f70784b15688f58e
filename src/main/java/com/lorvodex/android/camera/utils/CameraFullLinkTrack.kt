/*
 * Tracks camera pipeline timing through one shared instance. onCameraStart starts the frame
 * sampler. recordKeyPoint treats the callback-start key point as a frame boundary: it stamps the
 * time and counts a frame. Every other key point is a measurement that stores the milliseconds
 * elapsed since that stamp. Measurements that arrive before any callback start are logged and
 * dropped.
 */
package com.lorvodex.android.camera.utils

import java.util.concurrent.LinkedBlockingDeque

internal class CameraFullLinkTrack private constructor() {

    companion object {
        /**
         * Created on first access; lazy's default mode synchronizes initialization, so only one
         * instance is built.
         */
        val INSTANCE by lazy { CameraFullLinkTrack() }

        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.VALUE_PARAMETER)
        annotation class CameraHanLinkKp

        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.VALUE_PARAMETER)
        annotation class RenderKitLinkKp
    }

    fun onCameraStart() {
        Logger.logError("CameraFullLinkTrack", "onCameraStart", null)
        CameraLinkFpsTool.INSTANCE.start()
    }

    var lastKeyPoint = ""

    var sceneTag = ""

    data class ReportBean(
        val disableFilter: Boolean = false,
        val disableBeauty: Boolean = false,
        val disableQuality: Boolean = false,
        val cameraHanConsumeJson: String,
        val renderKitConsumeJson: String,
        val cameraHanThreadAveConsume: Int,
        val renderKitThreadStage1AveConsume: Int,
        val renderKitThreadStage2AveConsume: Int,
        val renderKitThreadStage3AveConsume: Int,
        val renderKitThreadStage4AveConsume: Int,
        val cameraRenderStrategy: Int,
        val renderKitThreadAveConsume: Int,
        val deviceLevel: Int
    )

    private val cameraHanConsumes = LinkedBlockingDeque<Int>()
    /**
     * Public because the average calculator reads its size as the divisor.
     */
    val renderKitConsumeQueue = LinkedBlockingDeque<IntArray>()
    private var cameraCallbackStartTimeStamp = 0L
    private val keyPointTimeStamps = HashMap<Int, Long>()
    private val threadConsumeHistory = ArrayDeque<Int>()

    /**
     * 记录keyPoint
     */
    fun recordKeyPoint(
        @Companion.CameraHanLinkKp
        @Companion.RenderKitLinkKp
        keyPoint: String
    ) {
        if (keyPoint == "kp_receive_camera_data_callback_start") {
            // Every later key point measures from this stamp until the next callback start
            // replaces it.
            cameraCallbackStartTimeStamp = currentTime()
            CameraLinkFpsTool.INSTANCE.countFrame()
        } else {
            if (cameraCallbackStartTimeStamp == 0L) {
                Logger.logWarn(
                    "CameraFullLinkTrack",
                    "keyPoint=${keyPoint} cameraCallbackStartTimeStamp == 0L!",
                    null
                )
                return
            }
            // keep at most the latest 60 consumes, newest first
            if (cameraHanConsumes.size >= 60) {
                cameraHanConsumes.pollLast()
            }
            val consume = consumeTime(cameraCallbackStartTimeStamp)
            cameraHanConsumes.addFirst(consume)
        }
    }

    fun consumeTime(startTime: Long): Int {
        // Wall-clock milliseconds truncated to Int; the result can be negative if the system clock
        // is set back.
        return (currentTime() - startTime).toInt()
    }

    fun currentTime(): Long {
        return System.currentTimeMillis()
    }

}
