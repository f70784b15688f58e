/*
 * Pairs a template name with the module/method entries that isDisabled matches against.
 */
package com.lorvodex.android.xycanvas.dslswitch

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Both fields default to empty.
 */
@Keep
data class TemplateDisableConfig(
    @SerializedName("template_name")
    val templateName: String = "",
    @SerializedName("disable_list")
    val disableList: List<DisableJsbItem> = emptyList()
)
