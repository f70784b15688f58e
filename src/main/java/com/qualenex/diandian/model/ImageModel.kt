/*
 * Describes one picked image through its upload. Gson reads and writes the snake_case fields,
 * while compressMeta is @Transient and skipped. uniqueKey gives each image one identity: productId
 * when it is present, else the local path.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

// 图片本地对象
data class ImageModel(
    @SerializedName("file_id")
    val fileId: String? = null,                            // 上传成功之后的fileid
    @SerializedName("signed_url")
    val signedUrl: String? = null,                         // 上传成功之后的signedUrl
    @SerializedName("local_file_path")
    var localFilePath: String,                             // 本地图片路径
    @SerializedName("upload_state")
    var uploadState: UploadState = UploadState.Loading,    // 上传状态
    @SerializedName("ext_property")
    var extProperty: Map<String, Any> = emptyMap(),        // 扩展字段
    val productMsgId: String? = null,
    val productId: String? = null,
    @Transient
    var compressMeta: ImageCompressMeta? = null // 图片压缩元数据，不参与序列化
) {
    // 统一唯一标识：产品ID优先，否则使用本地路径
    val uniqueKey: String
        get() = if (productId.isNullOrEmpty()) {
            // A null or empty productId falls back to the path, so productId "" with path /a.jpg
            // yields /a.jpg.
            localFilePath
        } else {
            "product_$productId"
        }
}
