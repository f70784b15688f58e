package com.lorvodex.uploader.api

import com.lorvodex.platform.ContextGetter
import com.lorvodex.robuster.core.logger.Logger
import com.lorvodex.smarttracking.core.ApmBuilder
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.smarttracking.util.TrackerUtils
import com.lorvodex.uploader.speedtest.CloudStorageType
import com.lorvodex.uploader.speedtest.NQEHelper
import com.lorvodex.utils.core.NetworkUtils
import java.util.concurrent.TimeUnit
import red.data.platform.tracker.TrackerModel

/**
 * Sends upload start, success and failure events to the lite tracker and, through ApmBuilder, as
 * "uploader_*" measurements.
 */
object UploaderTrack {
    const val TAG = "UploaderTrack"

    /**
     * 上传 - 开始上传
     */
    private const val FILE_TYPE = "file_type"
    private const val FILE_LENGTH = "file_length"
    private const val RETRY_COUNT = "retry"
    private const val FILE_ID = "file_id"

    private const val DNS_CACHE = "dns_cache"
    private const val TARGET_ROUTE = "route"
    private const val COST_TIME = "cost_time"

    /**
     * 失败
     */
    private const val ERROR_DESC = "error_desc"
    private const val ERROR_CODE = "error_code"

    /**
     * 网络质量监控
     */
    private const val NETWORK_SAMPLING = "network_speed"
    private const val QUALITY = "quality"
    private const val CHANNEL_QOS = "channel_qos"

    const val ADDRESS = "address"
    const val UPLOAD_SESSION = "upload_session"
    const val MIXED_TOKEN = "mixed_token"

    private const val CHUNK_SIZE = "chunk_size"

    private fun createEvent(
        pageInstance: TrackerModel.PageInstance,
        action: TrackerModel.NormalizedAction,
        targetType: TrackerModel.RichTargetType? = null,
        targetDisplayType: TrackerModel.TargetDisplayType? = null,
        actionInteractionType: TrackerModel.ActionInteractionType? = null,
    ): TrackerBuilder {
        return TrackerBuilder()
                .withPage {
                    setPageInstance(pageInstance)
                }
                .withEvent {
                    setAction(action)
                    targetType?.let { setTargetType(it) }
                    targetDisplayType?.let { setTargetDisplayType(it) }
                    actionInteractionType?.let { setActionInteractionType(it) }
                }
    }

    fun trackTargetAddressStart(
        address: String?,
        filelength: String,
        @FileTypeDef filetype: String,
        retryCount: Int,
        fileid: String?,
        chunkSize: Int? = 0,
        business: Int,
        businessType: String,
        taskId: String,
        cloudStorageType: String,
        md5: String
    ) {
        // Runs before the address check, so the lite event is sent even when address is null.
        UploaderTrackLite.trackStart(address, filelength, filetype, fileid, business, taskId, cloudStorageType, md5)

        // The APM event and the log are sent only when address is non-null; a null address records
        // only the lite event.
        address?.let {
            // Network type and the TX/ALI NQE samples are read inside the async block, so they
            // reflect the moment of sending, not of this call.
            TrackerUtils.executeAsync {
                ApmBuilder()
                        .setMeasurement("uploader_start")
                        .configureUploaderStart {
                            tag_operation(245)
                                    .tag_result_code(1f)
                                    .field_server_domain(address)
                                    .tag_file_type(filetype)
                                    .tag_file_length(filelength)
                                    .tag_token_rank(retryCount)
                                    .tag_server_token(fileid)
                                    .field_download_type(NetworkUtils.getNetworkType(ContextGetter.getContext()).toString())
                                    .field_size(0)
                                    .tag_biz_id(business)
                                    .field_extra_info(businessType)
                                    .tag_client_token(taskId)
                                    .field_tx_samping(NQEHelper.getNQE(CloudStorageType.TX).desc)
                                    .field_alias_samping(NQEHelper.getNQE(CloudStorageType.ALI).desc)
                                    .field_upload_path(cloudStorageType)
                        }.sendPb()
            }
            Logger.infoWithTag(TAG, "trackTargetAddressStart address:$address length:$filelength fileType:$filetype fileId:$fileid retryCount:$retryCount")
        }
    }

    fun trackTargetAddressSuccess(address: String?,
                                  filelength: String,
                                  filetype: String,
                                  tokenRank: Int,
                                  duration: Long,
                                  fileid: String?,
                                  chunksize: Int? = 0,
                                  business: Int,
                                  businessType: String,
                                  taskId: String,
                                  cloudStorageType: String) {
        // Runs before the address check, so the lite event is sent even when address is null.
        UploaderTrackLite.trackSuccess(address, filelength, filetype, duration, fileid, business, taskId, cloudStorageType)

        address?.let {
            Logger.infoWithTag(TAG, "trackTargetAddressSuccess $address fileLength: $filelength retry: $tokenRank duration: $duration")
            // Network type and NQE samples are read when the async block runs, not when this
            // method is called.
            TrackerUtils.executeAsync {
                ApmBuilder()
                        .setMeasurement("uploader_success")
                        .configureUploaderSuccess {
                            tag_operation(246)
                                    .tag_result_code(1f)
                                    .field_server_domain(address)
                                    .tag_file_type(filetype)
                                    .tag_file_length(filelength.toLong())
                                    .field_token_rank(tokenRank)
                                    .field_speed((chunksize ?: 0).toLong())
                                    .tag_server_token(fileid)
                                    .field_cost_time(TimeUnit.MILLISECONDS.toSeconds(duration))
                                    .field_download_type(NetworkUtils.getNetworkType(ContextGetter.getContext()).toString())
                                    .field_size(0)
                                    .field_retry_count(1)
                                    .field_biz_id(business)
                                    .field_extra_info(businessType)
                                    .tag_client_token(taskId)
                                    .field_tx_samping(NQEHelper.getNQE(CloudStorageType.TX).desc)
                                    .field_alias_samping(NQEHelper.getNQE(CloudStorageType.ALI).desc)
                                    .field_upload_type(cloudStorageType)
                        }
                        .sendPb()
            }
        }
    }

    fun trackTargetAddressFailed(
        address: String?,
        @FileTypeDef filetype: String,
        errorCode: String?,
        errorMsg: String?,
        filelength: String,
        fileid: String?,
        retryCount: Int,
        business: Int,
        businessType: String,
        type: Int,
        taskId: String,
        cloudStorageType: String
    ) {
        UploaderTrackLite.trackFailed(address, filetype, errorCode, errorMsg, filelength, fileid, business, taskId, cloudStorageType)

        // Unlike start and success, this log line and the APM event are always sent, with the text
        // "null" when address is null.
        Logger.infoWithTag(TAG, "trackTargetAddressFailed $address code=$errorCode msg=$errorMsg")

        TrackerUtils.executeAsync {
            ApmBuilder()
                    .setMeasurement("uploader_failed")
                    .configureUploaderFailed {
                        tag_operation(247)
                                .tag_result_code(1f)
                                .field_server_domain(address)
                                .tag_file_type(filetype)
                                .tag_file_length(filelength.toLong())
                                .tag_server_token(fileid)
                                .tag_error_code(errorCode)
                                .tag_error_msg(errorMsg)
                                .tag_biz_id(business)
                                .field_extra_info(businessType)
                                .tag_retry_count(type)
                                .tag_client_token(taskId)
                                .field_tx_samping(NQEHelper.getNQE(CloudStorageType.TX).desc)
                                .field_alias_samping(NQEHelper.getNQE(CloudStorageType.ALI).desc)
                                .field_upload_type(cloudStorageType)
                    }
                    .sendPb()
        }
    }

}
