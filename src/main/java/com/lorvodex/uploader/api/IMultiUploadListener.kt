/*
 * Callbacks that report a multipart upload's progress, from initialization through per-part
 * results to the final outcome, with parts identified by number.
 */
package com.lorvodex.uploader.api

interface IMultiUploadListener {
    fun onFailed(partNum: Int, errCode: String?, errMsg: String?)
    fun onPartSuccess(partNum: Int, tag: String)
    fun onSuccess(result: UploaderResult?)
    fun onInitSuccess()
    fun onInitFailed(errCode: String, errMsg: String)
}
