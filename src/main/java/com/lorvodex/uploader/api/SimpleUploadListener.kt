package com.lorvodex.uploader.api

/**
 * 面向业务层的一个简单回调接口，监听上传的各个状态
 */
interface SimpleUploadListener {
    /**
     * 开始上传
     */
    fun onStart() {}

    /**
     * 上传过程中的进度回调
     * @param percent : 上传的进度
     */
    fun onProgress(percent: Double)

    /**
     * 所有上传任务结束回调。
     */
    fun onComplete()


    /**
     * 上传成功回调。
     * @param fileId 上传到云服务器上返回的文件ID。
     * @param uploadSource 上传来源
     */
    fun onSuccess(
        fileId: String?,
        uploadSource: String?,
        index: Int = 0,
        masterCloudId: Long,
        region: String?,
        bucket: String?
    )


    /**
     * 上传失败回调
     * @param errCode 错误码
     * @param errMsg 自定义的错误描述
     */
    fun onFailed(errCode: String, errMsg: String?)

    /**
     * 成功拿到上传 token 时回调
     */
    fun onTokenAccessed(mixedToken: MixedToken?) {

    }
}
