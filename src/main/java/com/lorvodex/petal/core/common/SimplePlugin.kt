/*
 * Value type naming a plugin by name, version string and version code; equality and hashing use
 * all three fields, so entries differing only in versionCode are distinct.
 */
package com.lorvodex.petal.core.common

/**
 * 各个插件的基础信息
 *
 * @property pluginName    插件名称
 * @property pluginVersion 插件版本
 * @property versionCode   对应的版本对应的code
 */
data class SimplePlugin(
    var pluginName: String = "",
    var pluginVersion: String = "",
    var versionCode: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimplePlugin) return false

        if (pluginName != other.pluginName) return false
        if (pluginVersion != other.pluginVersion) return false
        if (versionCode != other.versionCode) return false

        return true
    }

    /**
     * Combines the three fields with the usual 31-multiplier scheme, matching the fields used by
     * equals.
     */
    override fun hashCode(): Int {
        var result = pluginName.hashCode()
        result = 31 * result + pluginVersion.hashCode()
        result = 31 * result + versionCode
        return result
    }

    /**
     * Prints with the label "Plugin" rather than the class name.
     */
    override fun toString(): String {
        return "Plugin(pluginName='$pluginName', pluginVersion='$pluginVersion', versionCode=$versionCode)"
    }
}
