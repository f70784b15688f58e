/*
 * Gson model grouping a template id with its list of account entries.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Keys are read only in snake_case, and both fields may be null.
 */
data class VirtualAccountTemplate(
    @SerializedName(value = "template_id")
    val templateId: String? = null,
    @SerializedName(value = "account_info_list")
    val accountInfoList: List<AccountInfo>? = null,
)
