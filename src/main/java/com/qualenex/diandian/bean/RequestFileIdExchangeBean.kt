/*
 * Request to exchange a list of encrypted files for file ids, with scene defaulting to "customer".
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RequestFileIdExchangeBean(
    @SerializedName("scene") val scene: String = "customer",
    @SerializedName("encrypted_files") val encryptedFiles: List<NeedExchangeFileIdBean>
)
