/*
 * Gson-mapped account name and its list of account types; both stay null when absent from the
 * JSON.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class AccountInfo(
    @SerializedName("account_name")
    val accountName: String? = null, @SerializedName("account_type_info_list")
    val accountTypeInfoList: List<AccountTypeInfo>? = null
) {
}
