/*
 * Reports three upload lifecycle events to the APM tracker: start, failure and success. Each
 * method builds one event detail with the same shared fields: task, business, scene, file length,
 * cloud type and route, and file id. It also adds the network quality estimate for both the TX and
 * ALI storage types, read at call time, and hands the detail to the tracker singleton. The methods
 * differ only in their extra fields: start adds md5, failure adds error code and message, and
 * success adds the real duration.
 */
package com.lorvodex.uploader.api

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.uploader.speedtest.CloudStorageType
import com.lorvodex.uploader.speedtest.NQEHelper

object UploaderTrackLite {

    private const val TAG = "UploaderTrackLite"

    private const val UPLOADER_SUCCESS = "uploader_success" // 上传成功
    private const val UPLOADER_FAILED = "uploader_failed" // 上传失败
    private const val UPLOADER_START = "uploader_start" // 开始上传

    /**
     * Keys below are written by all three events unless noted otherwise.
     */
    private const val FILE_LENGTH = "file_length"
    private const val USE_TIME = "use_time"
    /**
     * The error keys are written only by trackFailed.
     */
    private const val ERROR_CODE = "error_code"
    private const val ERROR_MESSAGE = "error_message"

    private const val CLOUD_TYPE = "cloud_type"
    private const val CLOUD_ROUTE = "cloud_route"
    /**
     * NQE_TX and NQE_ALI hold the desc text of the network quality estimate for each cloud storage
     * type.
     */
    private const val NQE_TX = "nqe_tx"
    private const val NQE_ALI = "nqe_ali"

    private const val SCENE = "scene"
    private const val FILE_ID = "file_id"
    private const val TASK_ID = "task_id"
    private const val BUSINESS = "business"

    /**
     * Key written only by trackStart.
     */
    private const val MD5 = "md5"

    /**
     * Failure event with use_time fixed at 0. Nullable arguments such as errorCode, errorMsg,
     * address and fileId are passed to the builder unchanged.
     */
    fun trackFailed(
        address: String?, @FileTypeDef filetype: String, errorCode: String?, errorMsg: String?,
        fileLength: String, fileId: String?, business: Int, taskId: String, cloudStorageType: String
    ) {
        val tracker = TrackerApm.getInstance()
        // The NQE values are fetched here, so they reflect the network when the failure is
        // reported, not when the upload started.
        val detail = TrackerEventDetail.Builder
            .newBuilder()
            .eventName(UPLOADER_FAILED)
            .sampleRate(1.0)
            .putString(TASK_ID, taskId)
            .putInt(BUSINESS, business)
            .putString(SCENE, filetype)
            .putString(FILE_LENGTH, fileLength)
            .putString(CLOUD_TYPE, cloudStorageType)
            .putString(CLOUD_ROUTE, address)
            .putInt(USE_TIME, 0)
            .putString(FILE_ID, fileId)
            .putString(NQE_TX, NQEHelper.getNqe(CloudStorageType.TX).desc)
            .putString(NQE_ALI, NQEHelper.getNqe(CloudStorageType.ALI).desc)
            .putString(ERROR_CODE, errorCode)
            .putString(ERROR_MESSAGE, errorMsg)
        tracker.trackNativeEvent(detail)
    }

    /**
     * Start event, the only one that records md5. Its use_time is also fixed at 0.
     */
    fun trackStart(
        address: String?, fileLength: String, @FileTypeDef filetype: String, fileId: String?,
        business: Int, taskId: String, cloudStorageType: String, md5: String
    ) {
        val tracker = TrackerApm.getInstance()
        val detail = TrackerEventDetail.Builder
            .newBuilder()
            .eventName(UPLOADER_START)
            .sampleRate(1.0)
            .putString(TASK_ID, taskId)
            .putInt(BUSINESS, business)
            .putString(SCENE, filetype)
            .putString(FILE_LENGTH, fileLength)
            .putString(MD5, md5)
            .putString(CLOUD_TYPE, cloudStorageType)
            .putString(CLOUD_ROUTE, address)
            .putInt(USE_TIME, 0)
            .putString(FILE_ID, fileId)
            .putString(NQE_TX, NQEHelper.getNqe(CloudStorageType.TX).desc)
            .putString(NQE_ALI, NQEHelper.getNqe(CloudStorageType.ALI).desc)
        tracker.trackNativeEvent(detail)
    }

    /**
     * Success event, whose duration is stored with putLong under use_time. This makes it the only
     * event whose use_time is not the constant 0. For example, passing 1500 reports use_time 1500,
     * in whatever unit the caller measured.
     */
    fun trackSuccess(
        address: String?, fileLength: String, filetype: String, duration: Long,
        fileId: String?, business: Int, taskId: String, cloudStorageType: String
    ) {
        val tracker = TrackerApm.getInstance()
        val detail = TrackerEventDetail.Builder
            .newBuilder()
            .eventName(UPLOADER_SUCCESS)
            .sampleRate(1.0)
            .putString(TASK_ID, taskId)
            .putInt(BUSINESS, business)
            .putString(SCENE, filetype)
            .putString(FILE_LENGTH, fileLength)
            .putString(CLOUD_TYPE, cloudStorageType)
            .putString(CLOUD_ROUTE, address)
            .putLong(USE_TIME, duration)
            .putString(FILE_ID, fileId)
            .putString(NQE_TX, NQEHelper.getNqe(CloudStorageType.TX).desc)
            .putString(NQE_ALI, NQEHelper.getNqe(CloudStorageType.ALI).desc)
        tracker.trackNativeEvent(detail)
    }

}
