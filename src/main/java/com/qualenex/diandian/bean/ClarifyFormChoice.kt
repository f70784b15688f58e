/*
 * One named form option whose selected flag is mutable, so its check state changes in place.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ClarifyFormChoice(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("selected")
    var selected: Boolean = false,
)
