/*
 * Gson fills the session string, user id and new-user flag from the JSON keys session, user_id and
 * new_user.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class UserInfoBean(
    @SerializedName("session")
    val session: String,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("new_user")
    val newUser: Boolean

)
