/*
 * Upload progress states, each carrying an integer code in value.
 */
package com.qualenex.diandian.model

sealed class UploadState(
    val value: Int
) {
    data object Loading : UploadState(1)
    data object Success : UploadState(2)
    data object Failed : UploadState(2)
}
