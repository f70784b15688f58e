/*
 * Records which accounts a user has bound: each binding pairs a Boolean flag with an optional
 * phone number or name, and all default to unbound and null.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class UserBindBean(
        @SerializedName("phone_number")
        val phoneNumber: String? = null,
        @SerializedName("xhs_name")
        val xhsName: String? = null,
        @SerializedName("phone_bind")
        val phoneBind: Boolean = false,
        @SerializedName("xhs_bind")
        val xhsBind: Boolean = false,
)
