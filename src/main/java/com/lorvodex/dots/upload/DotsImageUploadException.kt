/*
 * Failures reported to upload callbacks: an unresolvable uri, an upload descriptor that could not
 * be built, or an upload SDK error code.
 */
package com.lorvodex.dots.upload

sealed class DotsImageUploadException(message: String) : Exception(message) {
    class InvalidPath(val localUri: String) : DotsImageUploadException("invalid path for $localUri")

    class BuildUploadableFailed(e: Throwable?) : DotsImageUploadException("build Uploadable failed: ${e?.message}")

    class SdkFailed(val errCode: String, val errMsg: String?) : DotsImageUploadException("upload sdk failed: code=$errCode, msg=$errMsg")
}
