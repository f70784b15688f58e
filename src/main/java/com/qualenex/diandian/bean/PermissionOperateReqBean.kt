/*
 * Request payload pairing a permission key with an integer state, which Gson writes under the JSON
 * names permission and state.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PermissionOperateReqBean constructor(
    @SerializedName("permission")
    val key: String = "DEEP_RESEARCH_PUSH",

    @SerializedName("state")
    val operateAction: Int = 0
) : Parcelable{
}
