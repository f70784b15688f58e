/*
 * Holds one remote JS chunk download record as string fields and supplies the measurement name it
 * is reported under.
 */
package com.lorvodex.rn.tracker

import androidx.annotation.Keep

import com.lorvodex.rn.tracker.model.ApmMeasurement

/**
 * success defaults to "1" and isHitCache to "0".
 */
@Keep
data class ReactJSChunkDownloadTrackData(
    var success: String = "1",
    var downloadCost: String = "",
    var downloadSize: String = "",
    var downloadUrl: String = "",
    var errorMsg: String = "",
    var isHitCache: String = "0",
    var md5: String = "",
    var trackType: String = "",
) : ApmMeasurement {

    /** 远程JS下载数据上报 **/
    override fun getMeasurementName(): String = "rn_remote_chunk_download_track"

}
