/*
 * Moshi model for a config list in which plus_default_tab is required, while show_tabs and
 * tab_type default to null when absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistCapaConfigList(
    @Json(name = "plus_default_tab")
    val plusDefaultTab: String,
    @Json(name = "show_tabs")
    val showTabs: Array<Edith2CapaTabDto>? = null,
    @Json(name = "tab_type")
    val tabType: Int? = null
)
