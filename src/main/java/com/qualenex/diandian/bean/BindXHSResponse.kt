/*
 * Gson response for binding an XHS account, carrying flags, a bind code and user info.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BindXHSResponse(
    @SerializedName("direct_flag")
    val directFlag: Boolean,

    @SerializedName("merge_flag")
    val mergeFlag: Boolean,

    @SerializedName("bind_code")
    val bindCode: String,

    @SerializedName("user_info")
    val userInfo: UserInfoResponse,

    @SerializedName("main_user_info")
    val mainUserInfo: MainUserInfoResponse?
)
