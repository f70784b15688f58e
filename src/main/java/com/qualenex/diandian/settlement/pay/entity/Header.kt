/*
 * Maps a header with two separate optional lists: Scrolling items under scrolling and
 * ServiceInfoV4 items under scrollings.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class Header (
    @SerializedName("scrolling") val scrolling : List<Scrolling>? = null,
    @SerializedName("scrollings") val scrollings : List<ServiceInfoV4>? = null,
)
