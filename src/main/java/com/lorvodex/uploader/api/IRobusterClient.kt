/*
 * Declares an uploader contract on top of IMultiUploader: a token check with optional callbacks,
 * Uploadable uploads tagged with a business type that defaults to "post", cancellation by file id,
 * and a deprecated overload taking a path or bytes.
 */
package com.lorvodex.uploader.api

interface IRobusterClient : IMultiUploader {

    /**
     * Both callbacks default to null, so a caller may ignore either outcome.
     */
    fun checkTokenValid(
        successCallback: ((List<MixedToken>) -> Unit)? = null,
        failCallback: (() -> Unit)? = null
    )

    fun uploadFileAsyncWithRetry(
        uploadable: Uploadable,
        businessType: String = "post",
        resultListener: UploaderResultListener
    ): String?

    fun uploadFile(
        uploadable: Uploadable,
        businessType: String = "post",
        resultListener: UploaderResultListener
    ): String?

    fun cancel(fileId: String?)

    /**
     * businessType should be post, comment, act etc.
     */
    @Deprecated("Use uploadFileAsyncWithRetry with an Uploadable")
    fun uploadFileAsyncWithRetry(
        path: String? = null,
        fileId: String?,
        resultListener: UploaderResultListener,
        businessType: String = "post",
        fileBytes: ByteArray? = null,
        uploadConfig: UploadConfig? = null
    ): String?
}
