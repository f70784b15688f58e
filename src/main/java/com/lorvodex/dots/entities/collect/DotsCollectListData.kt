/*
 * Pairs an optional call result with one page of saved items; either is null when missing.
 */
package com.lorvodex.dots.entities.collect

import com.google.gson.annotations.SerializedName

data class DotsCollectListData(
    @SerializedName("result") val result: DotsCollectResult? = null,
    @SerializedName("info") val info: DotsCollectListResponse? = null
)
