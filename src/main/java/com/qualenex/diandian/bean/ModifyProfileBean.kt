/*
 * Carries an optional avatar file ID and nickname for a profile change; by default Gson leaves out
 * whichever is null.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ModifyProfileBean(
    @SerializedName("avatar_file_id")
    val avatar: String? = null,
    @SerializedName("nickname")
    val nickname: String? = null
)
