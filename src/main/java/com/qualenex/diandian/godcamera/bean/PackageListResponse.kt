package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/** 包列表请求返回 */
data class PackageListResponse(
    @SerializedName("package_list") val packageList: List<GodCameraPackage> = emptyList()
)
