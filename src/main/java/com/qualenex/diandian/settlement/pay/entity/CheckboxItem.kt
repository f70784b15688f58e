/*
 * Carries the text, the selected icon and the unselected icon of one checkbox option, plus an
 * integer provideContact value, read from snake_case or camelCase keys.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class CheckboxItem(
    @SerializedName(value = "option_text", alternate = ["optionText"]) val optionText: String? = null,
    @SerializedName(value = "select_icon", alternate = ["selectIcon"]) val selectIcon: String? = null,
    @SerializedName(value = "unselect_icon", alternate = ["unselectIcon"]) val unselectIcon: String? = null,
    @SerializedName(value = "provide_contact", alternate = ["provideContact"]) val provideContact: Int? = null,
)
