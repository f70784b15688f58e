/*
 * Reports upload start, success and failure as telemetry events. Each public method first forwards
 * its arguments to UploaderTrackLite on the calling thread. It then queues an ApmBuilder record
 * through TrackerUtils.executeAsync, which is sent with sendPb. Each record also carries the
 * current network type and the NQE sampling descriptions for both the TX and ALI storage types.
 * The object holds only constant keys and no mutable state, so the methods can be called in any
 * order and from any thread that the forwarded calls accept.
 */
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

object UploaderTrack {
    /**
     * Log tag shared by the log lines written from the start, success and failure methods.
     */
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

    /**
     * Builds a TrackerBuilder with the page instance and action always set. Target type, display
     * type and interaction type are set only when non-null, so a null argument leaves that field
     * unset rather than clearing it.
     */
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
        // The lite tracker is called even when address is null; only the APM record and the log
        // line below depend on a non-null address.
        UploaderTrackLite.trackStart(address, filelength, filetype, fileid, business, taskId, cloudStorageType, md5)

        // When address is null, nothing else happens. When it is non-null, the record is queued
        // and then the log line is written, without waiting for the record to be built.
        address?.let {
            TrackerUtils.executeAsync {
                // This builder runs inside the async block, so the network type and NQE values are
                // read when the task runs, not when this method was called.
                ApmBuilder()
                        .setMeasurement("uploader_start")
                        .configureUploaderStart {
                            // Operation 245 marks the start record, 246 marks success and 247
                            // marks failure. The result code is 1f in all three.
                            setTagOperation(245)
                                    .setTagResultCode(1f)
                                    .setFieldServerDomain(address)
                                    .setTagFileType(filetype)
                                    .setTagFileLength(filelength)
                                    .setTagTokenRank(retryCount)
                                    .setTagServerToken(fileid)
                                    .setFieldDownloadType(NetworkUtils.getNetworkType(ContextGetter.getContext()).toString())
                                    .setFieldSize(0)
                                    .setTagBizId(business)
                                    .setFieldExtraInfo(businessType)
                                    .setTagClientToken(taskId)
                                    .setFieldTxSamping(NQEHelper.getNqe(CloudStorageType.TX).desc)
                                    .setFieldAliasSamping(NQEHelper.getNqe(CloudStorageType.ALI).desc)
                                    .setFieldUploadPath(cloudStorageType)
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
        // md5 is forwarded only on start; the success call to the lite tracker has no md5
        // argument.
        UploaderTrackLite.trackSuccess(address, filelength, filetype, duration, fileid, business, taskId, cloudStorageType)

        // Unlike the start method, this writes the log line before queueing the record. Either
        // way, both are skipped when address is null.
        address?.let {
            Logger.infoWithTag(TAG, "trackTargetAddressSuccess $address fileLength: $filelength retry: $tokenRank duration: $duration")
            TrackerUtils.executeAsync {
                ApmBuilder()
                        .setMeasurement("uploader_success")
                        .configureUploaderSuccess {
                            // filelength must parse as a Long here. Otherwise toLong throws
                            // NumberFormatException inside the async task rather than in the
                            // caller.
                            setTagOperation(246)
                                    .setTagResultCode(1f)
                                    .setFieldServerDomain(address)
                                    .setTagFileType(filetype)
                                    .setTagFileLength(filelength.toLong())
                                    .setFieldTokenRank(tokenRank)
                                    .setFieldSpeed((chunksize ?: 0).toLong())
                                    .setTagServerToken(fileid)
                                    .setFieldCostTime(TimeUnit.MILLISECONDS.toSeconds(duration))
                                    .setFieldDownloadType(NetworkUtils.getNetworkType(ContextGetter.getContext()).toString())
                                    .setFieldSize(0)
                                    .setFieldRetryCount(1)
                                    .setFieldBizId(business)
                                    .setFieldExtraInfo(businessType)
                                    .setTagClientToken(taskId)
                                    .setFieldTxSamping(NQEHelper.getNqe(CloudStorageType.TX).desc)
                                    .setFieldAliasSamping(NQEHelper.getNqe(CloudStorageType.ALI).desc)
                                    .setFieldUploadType(cloudStorageType)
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
        // The failure path has no null check on address. The lite call, the log line and the APM
        // record all run, and address is passed as is to setFieldServerDomain.
        UploaderTrackLite.trackFailed(address, filetype, errorCode, errorMsg, filelength, fileid, business, taskId, cloudStorageType)

        // Logged synchronously, before the record is queued, so the log line is written before the
        // asynchronous record is built and sent.
        Logger.infoWithTag(TAG, "trackTargetAddressFailed $address code=$errorCode msg=$errorMsg")

        TrackerUtils.executeAsync {
            ApmBuilder()
                    .setMeasurement("uploader_failed")
                    .configureUploaderFailed {
                        // The retry count tag is filled from type, not from retryCount. As with
                        // success, filelength must be numeric, or toLong throws inside the async
                        // task.
                        setTagOperation(247)
                                .setTagResultCode(1f)
                                .setFieldServerDomain(address)
                                .setTagFileType(filetype)
                                .setTagFileLength(filelength.toLong())
                                .setTagServerToken(fileid)
                                .setTagErrorCode(errorCode)
                                .setTagErrorMsg(errorMsg)
                                .setTagBizId(business)
                                .setFieldExtraInfo(businessType)
                                .setTagRetryCount(type)
                                .setTagClientToken(taskId)
                                .setFieldTxSamping(NQEHelper.getNqe(CloudStorageType.TX).desc)
                                .setFieldAliasSamping(NQEHelper.getNqe(CloudStorageType.ALI).desc)
                                .setFieldUploadType(cloudStorageType)
                    }
                    .sendPb()
        }
    }

}
