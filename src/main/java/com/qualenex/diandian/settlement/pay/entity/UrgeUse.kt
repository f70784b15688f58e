/*
 * Gson model pairing tip text with a report action and a view id.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent keys stay empty strings rather than null.
 */
data class UrgeUse(
    @SerializedName("tips")
    val tips: String = "",
    @SerializedName(value = "report_action", alternate = ["reportAction"])
    val reportAction: String = "",
    @SerializedName(value = "view_id", alternate = ["viewId"])
    val bindViewId: String = ""  //绑定的布局view id
)
