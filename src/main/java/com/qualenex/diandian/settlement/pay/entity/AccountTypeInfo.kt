/*
 * Gson-mapped account type: its code and display name, a prompt, a validation regex kept as a
 * string and the tip text for wrong input, all null by default.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class AccountTypeInfo(
    @SerializedName("account_type")
    val accountType: String? = null,
    @SerializedName("account_type_name")
    val accountTypeName: String? = null,
    @SerializedName("account_type_prompt")
    val accountTypePrompt: String? = null,
    @SerializedName("account_validate_regex")
    val accountValidateRegex: String? = null,
    @SerializedName("not_correct_tips")
    val notCorrectTips: String? = null
) {
}
