package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 技能包列表响应数据类
 */
@Keep
data class SkillPackageListResponse(
    @SerializedName("package_list")
    val packageList: List<SkillPackageBean> = emptyList(),
    
    @SerializedName("my_package_list")
    val myPackageList: List<SkillPackageBean> = emptyList()
)
