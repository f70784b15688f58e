/*
 * Gson-mapped payload with an upload limit policy and temporary upload permits; each stays null
 * when the JSON lacks it.
 */
package com.lorvodex.uploader.api.internal

import com.google.gson.annotations.SerializedName
import com.lorvodex.uploader.api.RobusterTokenPermit
import com.lorvodex.uploader.api.UploadLimitPolicy

open class ResultInfoPermit {
    @SerializedName("uploadLimitPolicy")
    var uploadLimitPolicy: UploadLimitPolicy? = null

    @SerializedName("uploadTempPermits")
    var uploadTempPermits: List<RobusterTokenPermit>? = null
}
