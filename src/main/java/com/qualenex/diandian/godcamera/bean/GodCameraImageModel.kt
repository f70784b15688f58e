/*
 * Holds an image's file id, signed URL, local path and template id; every field is nullable and
 * null by default.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

data class GodCameraImageModel(
    @SerializedName("file_id")
    val fileId: String? = null,

    @SerializedName("signed_url")
    val signedUrl: String? = null,

    @SerializedName("local_file_path")
    val localFilePath: String? = null,

    @SerializedName("template_id")
    val templateId: String? = null,
)
