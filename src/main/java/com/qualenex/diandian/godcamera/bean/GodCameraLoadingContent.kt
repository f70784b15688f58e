/*
 * Gson-mapped loading payload plus its expiry time; missing JSON fields become null and zero.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

data class GodCameraLoadingContent(
    @SerializedName("loading") val loading: LoadingPayload? = null,
    @SerializedName("expire_time") val expireTime: Long = 0L
)
