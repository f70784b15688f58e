/*
 * Reports camera lifecycle events and durations to the APM tracker. Callers record timestamps
 * first: recordStartTime before opening and recordCloseStartTime before closing.
 * trackCameraOpenSuccess then stamps openedTime, and the open, capture and close reports subtract
 * these stamps from the current time to get millisecond durations. Each instance report is built
 * and sent inside TrackerUtils.executeAsync through one of two measurements: named events with an
 * optional detail, or named durations. The companion holds reports that need no timestamps: image
 * format, open errors and a once-only device report.
 */
package com.lorvodex.android.camera.apm

import android.media.Image
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.android.camera.config.CameraAbConfig
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils

class CameraTrackApm {


    /**
     * Wall-clock millis set by recordStartTime. It is the base for the open duration and for the
     * open-to-capture-start duration, and Volatile makes a write on one thread visible to the
     * reporting thread.
     */
    @Volatile
    var startTime = 0L

    /**
     * Set when opening succeeds, and used as the base for the duration to the end of a capture.
     */
    @Volatile
    var openedTime = 0L

    /**
     * Set by recordCloseStartTime and read only by trackCameraClose.
     */
    @Volatile
    private var closeStartTime = 0L


    /**
     * 记录开始时间,用来统计相机openCamera的时间
     */
    fun recordStartTime() {
        startTime = System.currentTimeMillis()
    }

    /**
     * 记录关闭开始时间
     */
    fun recordCloseStartTime() {
        closeStartTime = System.currentTimeMillis()
    }


    /**
     * 相机开启成功统计
     * 1.统计openCamera的总时长
     * 2.统计相机启动事件
     */
    fun trackCameraOpenSuccess(isFrontCamera: Boolean) {
        openedTime = System.currentTimeMillis()
        // The clock is read again here, so for example startTime 1000 and a reading of 1350 give
        // 350 ms. toInt narrows the Long to fit the Int consume field.
        val consumeTime = System.currentTimeMillis() - startTime
        //相机启动事件上报
        trackCameraEvent(isFrontCamera, "camera_event_start_success")
        //相机openCamera耗时上报
        trackCameraTimeConsume(
            isFrontCamera, "camera_time_consume_camera_open",
            consumeTime.toInt()
        )
    }

    /**
     * 相机开启失败事件上报
     */
    fun trackCameraStartFailed(isFrontCamera: Boolean, detail: String?) {
        trackCameraEvent(isFrontCamera, "camera_event_start_failed", detail)
    }


    /**
     * 拍照成功后统计,统计如下内容
     * 相机事件统计:拍摄抓帧成功率
     * 2.从相机openCamera到拍摄完成总耗时统计
     * 3.从相机openCamera到拍摄回调开始的耗时统计
     *
     */
    fun trackCameraCaptureSuccess(isFrontCamera: Boolean) {
        // This value is measured from openedTime and is reported under
        // camera_time_consume_start_capture. The next value is measured from startTime and is
        // reported under camera_time_consume_camera_start.
        val openCameraToCaptureEndConsumeTime = System.currentTimeMillis() - openedTime
        val openCameraToCaptureStartConsumeTime = System.currentTimeMillis() - startTime
        //相机事件上报   拍摄抓帧成功率上报
        trackCameraEvent(isFrontCamera, "camera_event_capture_success")
        //耗时事件上报  从相机openCamera到拍摄完成总耗时统计
        trackCameraTimeConsume(
            isFrontCamera, "camera_time_consume_camera_start",
            openCameraToCaptureStartConsumeTime.toInt()
        )
        //耗时事件上报  从相机openCamera到拍摄回调开始的耗时统计
        trackCameraTimeConsume(
            isFrontCamera, "camera_time_consume_start_capture",
            openCameraToCaptureEndConsumeTime.toInt()
        )
    }


    /**
     * 上报相机关闭流程耗时(closeCamera)
     */
    fun trackCameraClose(isFrontCamera: Boolean) {
        val consumeTime = System.currentTimeMillis() - closeStartTime
        //相机closeCamera流程耗时上报
        trackCameraTimeConsume(
            isFrontCamera, "camera_time_consume_camera_close",
            consumeTime.toInt()
        )
    }

    /**
     * 上报相机运行过程中发生的异常
     */
    fun trackCameraError(isFrontCamera: Boolean, detail: String?) {
        trackCameraEvent(isFrontCamera, "camera_event_error", detail)
    }

    /**
     * 相机事件上报
     */
    fun trackCameraEvent(isFrontCamera: Boolean, eventName: String, detail: String? = null) {
        // Building and sending run on the TrackerUtils async executor, so the caller does not
        // wait. detail stays null for the success events, which pass no detail.
        TrackerUtils.executeAsync {
            Apm.obtainBuilder()
                .setMeasurement("sns_sns_alpha_camera_start_event")
                .configureSnsSnsAlphaCameraStartEvent {
                    //是否前置摄像头
                    setIsFrontCamera(isFrontCamera)
                    //事件名称
                    setEventName(eventName)
                    //详细信息跟事件名称挂钩
                    setDetail(detail)
                }
                .sendPb()
        }
    }


    /**
     * 相机开启相关耗时统计
     */
    fun trackCameraTimeConsume(isFrontCamera: Boolean, eventName: String, consume: Int) {
        TrackerUtils.executeAsync {
            Apm.obtainBuilder()
                .setMeasurement("sns_sns_alpha_open_camera_related_consume")
                .configureSnsSnsAlphaOpenCameraRelatedConsume {
                    setIsFrontCamera(isFrontCamera)
                    //耗时
                    setConsume(consume)
                    //事件名称
                    setEventName(eventName)
                }
                .sendPb()
        }
    }

    companion object {


        /**
         * A flag shared by all instances. Once the first call to reportCameraI420PYuvOnce sets it,
         * later calls return without reporting.
         */
        private var sceneReported = false

        /**
         * 统计相机Image输出格式
         */
        fun trackImageFormat(image: Image, imageFormat: String) {
            // Unless the AB config enables format tracking, this returns before reading planes and
            // before logging.
            if (!CameraAbConfig.isTrackCameraImageFormat()) {
                return
            }
            try {
                // Each plane is mapped to its pixel stride, so three planes with strides 1, 1, 2
                // give "1,1,2". A null planes array yields an empty string.
                val pixelStride = image.planes?.map {
                    it.pixelStride
                } ?: emptyList()
                val pixelStrideStr = pixelStride.joinToString(",")
                Logger.logInfo(
                    "Camera",
                    "trackImageFormat imageFormat:$imageFormat pixelStride:$pixelStrideStr"
                )

                TrackerUtils.executeAsync {
                    // Throwables inside the async task are swallowed, so a tracking failure never
                    // reaches the caller. The outer catch covers only the synchronous stride
                    // reading and the log call.
                    try {
                        TrackerApm.getInstance().trackNativeEvent(
                            TrackerEventDetail.Builder.newBuilder()
                                .eventName("camera_preview_image_format")
                                .sampleRate(1.0)
                                .putString("pixelStride", pixelStrideStr)
                                .putString("imageFormat", imageFormat)
                        )
                    } catch (ignore: Throwable) {
                    }
                }
            } catch (e: Throwable) {
                Logger.logInfo("Camera", e.message ?: "", e)
            }
        }


        /**
         * 上报相机打开异常
         */
        fun reportCameraOpenError(scene: String, errorMsg: String, causeMsg: String) {
            TrackerUtils.executeAsync {
                try {
                    // Sends scene, errorMsg and causeMsg as a native event with sample rate 1.0,
                    // so every call is kept. Any throwable from the tracker is ignored.
                    TrackerApm.getInstance().trackNativeEvent(
                        TrackerEventDetail.Builder.newBuilder()
                            .eventName("camera_open_error")
                            .sampleRate(1.0)
                            .putString("scene", scene)
                            .putString("errorMsg", errorMsg)
                            .putString("causeMsg", causeMsg)
                    )
                } catch (ignore: Throwable) {
                }
            }
        }

        /**
         * I420PYuv设备上报,只上报一次
         */
        fun reportCameraI420PYuvOnce() {
            if (sceneReported) {
                return
            }
            sceneReported = true

            TrackerUtils.executeAsync {
                Apm.obtainBuilder()
                    .setMeasurement("sns_alpha_general_event_statistics_report")
                    .configureSnsAlphaGeneralEventStatisticsReport {
                        setEventScene(1533)
                        setEventWhat("event_what_I420_device_report")
                    }
                    .sendPb()
            }
        }
    }


}
