/*
 * Pairs the services as a VpRichText with ServiceTrack data, and both default to null.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class ServiceInfoV4(
    @SerializedName("services")
    val services: VpRichText? = null, @SerializedName("track")
    val track: ServiceTrack? = null
)
