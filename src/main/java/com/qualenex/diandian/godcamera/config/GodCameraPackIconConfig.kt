/*
 * Holds the four Gson-mapped icon URLs for a pack, one for each pairing of normal or dark with
 * selected or unselected, which GodCameraPackConfig reads when it builds an ExperiencePack. The
 * getters return the strings unchanged, with no fallback for empty values.
 */
package com.qualenex.diandian.godcamera.config

import com.google.gson.annotations.SerializedName

data class GodCameraPackIconConfig(
    @SerializedName("normal")
    private val normal: String = "https://cdn.example/platform/pack-icon-normal",
    @SerializedName("dark")
    private val dark: String = "https://cdn.example/platform/pack-icon-dark",
    @SerializedName("normal_selected")
    private val normalSelected: String = "https://cdn.example/platform/pack-icon-normal-selected",
    @SerializedName("dark_selected")
    private val darkSelected: String = "https://cdn.example/platform/pack-icon-dark-selected"
) {
    fun getNormal(): String = normal
    fun getDark(): String = dark
    fun getNormalSelected(): String = normalSelected
    fun getDarkSelected(): String = darkSelected
}
