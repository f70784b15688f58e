/*
 * Pairs a pickup station id with a RichCardDatum read from the card key; either may be null.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class PickupStationInfo (

    @SerializedName(value = "station_id", alternate = ["stationId"]) private val stationId: String? = null,
    @SerializedName("card") private val card: RichCardDatum? = null

)
