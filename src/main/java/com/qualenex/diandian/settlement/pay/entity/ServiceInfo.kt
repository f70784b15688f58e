/*
 * Groups a list of Service entries under a label that has its own text, icon and colour, with a
 * background colour and a uiType string.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Each key except services also accepts a camelCase alternate. A missing services key leaves the
 * list null, not empty.
 */
data class ServiceInfo(
    @SerializedName("background_color", alternate = ["backgroundColor"])
    val backgroundColor: String? = null,
    @SerializedName("label_color", alternate = ["labelColor"])
    val labelColor: String? = null,
    @SerializedName("label_icon", alternate = ["labelIcon"])
    val labelIcon: String? = null,
    @SerializedName("label_text", alternate = ["labelText"])
    val labelText: String? = null,
    @SerializedName("ui_type", alternate = ["uiType"])
    val uiType: String? = null,
    @SerializedName("services")
    val services: List<Service>? = null
)
