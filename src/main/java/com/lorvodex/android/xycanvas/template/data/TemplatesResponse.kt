/*
 * Top-level shape of the templates payload, holding template entities, cleanup entries and
 * download priorities.
 */
package com.lorvodex.android.xycanvas.template.data

import com.google.gson.annotations.SerializedName
import com.lorvodex.android.xycanvas.template.TemplateEntity

/**
 * The lists default to empty, but priority stays null when its key is absent, so callers must
 * check it.
 */
data class TemplatesResponse(
    @SerializedName("data") val templates: List<TemplateEntity> = emptyList(),
    @SerializedName("cleanup") val cleanups: List<CleanUpTemplate> = emptyList(),
    @SerializedName("priority") val priority: DownloadPriority? = null
)
