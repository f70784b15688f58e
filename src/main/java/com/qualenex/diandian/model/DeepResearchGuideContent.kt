/*
 * Holds a guide's text and button label, both nullable, read by Gson; the JSON key content fills
 * title.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeepResearchGuideContent(
    @SerializedName("content")
    val title: String? = null,
    @SerializedName("buttonContent")
    val buttonContent: String? = null
)
