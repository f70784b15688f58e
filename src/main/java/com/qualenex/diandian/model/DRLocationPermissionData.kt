/*
 * Holds two optional identifiers that Gson maps from snake_case JSON keys; either may be absent.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DRLocationPermissionData(
    @SerializedName("research_id") val researchId: String? = null,
    @SerializedName("interrupt_id") val interruptId: String? = null
)
