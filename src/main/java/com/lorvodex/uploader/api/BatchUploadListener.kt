/*
 * Receives callbacks for a batch upload. It reports token retrieval, start, progress, per-file
 * success or failure, and the final success and failure lists.
 */
package com.lorvodex.uploader.api

interface BatchUploadListener {

    /**
     * 获取到上传 token 时回调
     */
    fun onTokenAccessed(mixedToken: MixedToken?) {
    }

    /**
     * This and onTokenAccessed have empty bodies, so implementers must override only the other
     * five methods.
     */
    fun onStart() {
    }

    fun onStart(result: BatchResult)

    fun onSuccess(result: BatchResult)

    fun onProgress(percent: Double)

    fun onFailed(errCode: String, errMsg: String?, result: BatchResult? = null)

    fun onComplete(successPathList: List<BatchResult>, failedPathList: List<BatchResult>)
}
