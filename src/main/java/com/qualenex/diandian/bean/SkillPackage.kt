package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 技能包数据类
 */
@Keep
data class SkillPackage(
    @SerializedName("package_id")
    val packageId: String,
    
    @SerializedName("package_title")
    val packageTitle: String,
    
    @SerializedName("package_describe")
    val packageDescribe: String,
    
    @SerializedName("package_icon")
    val packageIcon: PackageIconBean = PackageIconBean()
)
