/*
 * Wraps the MasterLens entries under the JSON key lens, empty when the key is absent.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

data class MasterLensResponse(
    @SerializedName("lens")
    val lens: List<MasterLens> = emptyList()
)
