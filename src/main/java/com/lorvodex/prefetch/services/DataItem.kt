/*
 * Gson maps each JSON field by its SerializedName key onto this immutable record of one prefetch
 * item and its resource list.
 */
package com.lorvodex.prefetch.services

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Keep holds the class and its fields through code shrinking, so Gson reflection still finds them.
 */
@Keep
data class DataItem(
    @SerializedName("trigger") val trigger: String,
    @SerializedName("platform") val platform: Int,
    @SerializedName("name") val name: String,
    @SerializedName("id") val id: Long,
    @SerializedName("appId") val appId: String,
    @SerializedName("created") val created: Long,
    @SerializedName("expire") val expire: Long,
    @SerializedName("resources") val resources: List<Resource>,
    @SerializedName("size") val size: Long,
    @SerializedName("status") val status: Int,
    @SerializedName("updated") val updated: Long
)
