/*
 * Gson target for one loading update; a field left out of the JSON stays null.
 */
package com.lorvodex.dots.manager.loading

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class DotsColorReportLoadingUpdateData(
    @SerializedName("state") val state: Int? = null,
    @SerializedName("progress") val progress: Double? = null,
)
