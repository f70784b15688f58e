package com.lorvodex.redmap.basepoimap.sport.track.upload

import com.google.gson.annotations.SerializedName
import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint

/**
 * 分段数据，用于组装需要上传的分段数据
 */
data class TrackPacked(
    @SerializedName("batch_id")
    val batchId: Int,
    @SerializedName("track_id")
    val trackId: String,
    @SerializedName("section")
    val section: Int,
    @SerializedName("points")
    val points: List<RedMapPoint>
)
