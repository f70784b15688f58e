/*
 * Wraps one template name as an entry in a download priority tier.
 */
package com.lorvodex.android.xycanvas.template.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TemplatePriority(
    @SerializedName("name")
    val name: String = "",
)
