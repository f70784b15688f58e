/*
 * Carries an encrypted file ID with its MD5 signature and file type; Kotlin callers that omit
 * fileType get 1.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class NeedExchangeFileIdBean(
    @SerializedName(value = "encrypted_file_id")
    val encryptedFileId: String,
    @SerializedName(value = "md5_sign")
    val md5Sign: String,
    @SerializedName(value = "file_type")
    val fileType: Int = 1
)
