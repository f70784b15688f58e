/*
 * Reads the JSON permission_list array into a list of permission names.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QueryPermissionResponse(
    @SerializedName("permission_list")
    val permissionList: List<String>
)
