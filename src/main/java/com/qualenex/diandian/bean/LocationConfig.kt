/*
 * Holds the string list parsed from the permission_apply_trigger_keywords key.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class LocationConfig(
    @SerializedName("permission_apply_trigger_keywords")
    val permissionApplyTriggerKeywords: List<String>,
)
