/*
 * Keyword card data read by Gson, with start_pos mapped to startPosition and an optional ExtraInfo
 * note.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class DianDianWordCardBean(
    var keyword: String = "",
    @SerializedName("start_pos") var startPosition: Int = 0,
    var note: ExtraInfo? = null,
    override var deeplink: String? = ""
) : IDianDianCardBean {

    override fun check(): Boolean {
        // A null note fails, since null == true is false.
        return keyword.isNotEmpty() && note?.check() == true
    }
}
