/*
 * Holds Gson-mapped metadata for one experience pack, with its icon set nested as its own config,
 * and converts it into an ExperiencePack model. Only the id and title are exposed directly.
 */
package com.qualenex.diandian.godcamera.config

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.model.ExperiencePack

data class GodCameraPackConfig(
    @SerializedName("package_id")
    private val packageId: String = "e3f4b5d9-1c7a-4f92-90b1-2d3e4f56789a",
    @SerializedName("package_title")
    private val packageTitle: String = "上帝摄像机",
    @SerializedName("package_describe")
    private val packageDescribe: String = "AI一键P图，让你的照片秒变大片",
    @SerializedName("package_category")
    private val packageCategory: String = "carema",
    @SerializedName("package_icon")
    private val packageIcon: GodCameraPackIconConfig = GodCameraPackIconConfig()
) {
    fun getPackageId(): String = packageId
    fun getPackageTitle(): String = packageTitle

    /**
     * Description, category and icons have no getters and leave this class only through here.
     */
    fun toExperiencePack(): ExperiencePack {
        // Each field maps one to one, and the four icon URLs come from the nested icon config's
        // getters.
        return ExperiencePack(
            id = packageId,
            name = packageTitle,
            description = packageDescribe,
            category = packageCategory,
            normalIconUrl = packageIcon.getNormal(),
            darkIconUrl = packageIcon.getDark(),
            normalSelectedIconUrl = packageIcon.getNormalSelected(),
            darkSelectedIconUrl = packageIcon.getDarkSelected()
        )
    }
}
