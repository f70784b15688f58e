/*
 * Describes a skills guide entry, with each field bound by Gson to its serialized name.
 */
package com.qualenex.diandian.config

import com.google.gson.annotations.SerializedName

data class SkillsGuideConfig(
    @SerializedName("version")
    val version: Int = -1,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("action")
    val action: String = "",
    @SerializedName("description")
    val description: String = ""
)
