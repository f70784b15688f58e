/*
 * Gson-mapped session and user id pair; either field stays null when the JSON omits it.
 */
package com.qualenex.common

import com.google.gson.annotations.SerializedName

class UseInfoModel {

    @SerializedName("session")
    var session: String? = null

    @SerializedName("userId")
    var userId: String? = null
}
