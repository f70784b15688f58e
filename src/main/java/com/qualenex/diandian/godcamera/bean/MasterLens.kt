package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

// ===== 妙笔镜头 =====

data class MasterLens(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("e_name")
    val eName: String = "",
    @SerializedName("images")
    val images: List<String> = emptyList(),
    @SerializedName("icon")
    val cameraImage: String = "",
    @SerializedName("prompt")
    var prompt: String = ""
)
