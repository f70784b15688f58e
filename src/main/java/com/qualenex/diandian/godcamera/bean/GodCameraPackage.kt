/*
 * Gson-mapped record for one package, carrying its id, title, description, icon and category as
 * strings; each field defaults to empty when the JSON omits it.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

data class GodCameraPackage(
    @SerializedName("package_id") val packageId: String = "",
    @SerializedName("package_title") val packageTitle: String = "",
    @SerializedName("package_describe") val packageDescribe: String = "",
    @SerializedName("package_icon") val packageIcon: String = "",
    @SerializedName("package_category") val packageCategory: String = ""
)
