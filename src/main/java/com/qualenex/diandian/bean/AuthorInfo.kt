/*
 * A Parcelable, Gson-mapped author record. Its check requires the user id, nickname and avatar all
 * to be non-empty, so an empty default in any one fails it.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AuthorInfo(
    @SerializedName("user_id")
    var userId: String = "",
    var nickname: String = "",
    var avatar: String = ""
): Parcelable, IDianDianCheck {
    override fun check(): Boolean {
        return userId.isNotEmpty() && nickname.isNotEmpty() && avatar.isNotEmpty()
    }
}
