/*
 * Wraps one card button's action string; an absent action key leaves it empty, matching neither
 * constant.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ClarifyCardButton(
    @SerializedName("action")
    val action: String = ""
) {
    companion object {
        const val ACTION_SUBMIT = "submit"
        const val ACTION_ADD = "add"
    }
}
