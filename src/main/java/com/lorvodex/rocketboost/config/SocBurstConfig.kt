/*
 * Holds the switches that gate thread tuning, read from JSON through the Gson serialized names;
 * every field is nullable, so a key missing from the JSON leaves its field null rather than false.
 */
package com.lorvodex.rocketboost.config

import com.google.gson.annotations.SerializedName

/**
 * ArtThread reads only enable, and compares it to true, so a null enable counts as off.
 */
data class SocBurstConfig(
    @SerializedName("enable")
    val enable: Boolean? = null,

    // oppo
    @SerializedName("oppo_enable")
    val oppoEnable: Boolean? = null,

    // vivo
    @SerializedName("vivo_enable")
    val vivoEnable: Boolean? = null,

    // xiao mi
    @SerializedName("xiaomi_enable")
    val xiaomiEnable: Boolean? = null,

    // qualcomm
    @SerializedName("qcom_enable")
    val qcomEnable: Boolean? = null,

    // mediatek
    @SerializedName("mt_enable")
    val mtEnable: Boolean? = null,

    // hw kirin
    @SerializedName("kirin_enable")
    val kirinEnable: Boolean? = null,

    @SerializedName("scene_ids")
    val sceneIds: ArrayList<String>? = null,
)
