/*
 * Callback interface for tracking the start, success and failure of an upload. Each call carries
 * the file length, type, id, business id and type, task id and storage type. Start adds the retry
 * count and md5, success adds token rank and duration, and failure adds the error code and message
 * with a numeric cloud type.
 */
package com.lorvodex.uploader.api

interface UploaderTrackDelegate {

    /**
     * The chunkSize default of 0 applies only to callers. Implementations cannot declare their own
     * default.
     */
    fun trackStart(
        address: String?,
        filelength: String,
        @FileTypeDef filetype: String,//文件类型
        retryCount: Int,//重试次数
        fileid: String?,//上传的fileid
        chunkSize: Int? = 0,
        business: Int,//业务id
        businessType: String,//业务类型
        taskId: String,
        cloudStorageType: String,
        md5: String
    )

    fun trackSuccess(
        address: String?,
        filelength: String,
        filetype: String,
        tokenRank:Int,
        duration: Long,
        fileid: String?,
        chunksize: Int? = 0,
        business: Int,
        businessType: String,
        taskId: String,
        cloudStorageType: String
    )

    fun trackFailed(
        address: String?,
        @FileTypeDef filetype: String,
        errorCode: String?,
        errorMsg: String?,
        filelength: String,
        fileid: String?,
        retryCount: Int,
        business: Int,
        businessType: String,
        cloudType: Int,
        taskId: String,
        cloudStorageType: String
    )

}
