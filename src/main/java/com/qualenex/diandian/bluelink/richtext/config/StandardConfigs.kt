package com.qualenex.diandian.bluelink.richtext.config

import com.google.gson.annotations.SerializedName

/**
 * The rich-text config read from the config centre: styles, tag types, groups and scenes keyed by
 * their ids. A section left out of the fetched JSON is null and RichConfigManager uses its default.
 */
class StandardConfigs(
    @SerializedName("styles") val styles: Map<String, StyleConfig>? = null,
    @SerializedName("hash_types") val hashTypes: Map<String, HashTagConfig>? = null,
    @SerializedName("groups") val groups: Map<String, GroupConfig>? = null,
    @SerializedName("scenes") val scenes: Map<String, SceneConfig>? = null,
) {
    companion object {
        fun getDefaultStyle(): StyleConfig = StyleConfig(styleId = "default", color = ColorTheme.blue.themeId)

        fun getDefaultStyleConfigs(): Map<String, StyleConfig> = getDefaultStyle().let { mapOf(it.styleId to it) }

        fun getDefaultHashTagConfigs(): Map<String, HashTagConfig> = emptyMap()

        fun getDefaultGroupConfigs(): Map<String, GroupConfig> = emptyMap()

        fun getDefaultSceneConfigs(): Map<String, SceneConfig> = emptyMap()

        fun getDefaultStandardConfigs(): StandardConfigs = StandardConfigs(
            getDefaultStyleConfigs(), getDefaultHashTagConfigs(), getDefaultGroupConfigs(), getDefaultSceneConfigs()
        )
    }
}
