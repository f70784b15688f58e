/*
 * Request body for TrackService; Gson serializes the packed batches under the batch_points key.
 */
package com.lorvodex.redmap.basepoimap.sport.track.repo

import com.google.gson.annotations.SerializedName
import com.lorvodex.redmap.basepoimap.sport.track.upload.TrackPacked

data class TrackUploadModel(
    @SerializedName("batch_points")
    var batchPoints: List<TrackPacked>
)
