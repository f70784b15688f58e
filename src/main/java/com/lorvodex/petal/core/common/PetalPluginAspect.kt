/*
 * Holds one plugin's name, version, state, error details and install flags as an immutable value.
 * Its hand-written equality, hashing and text form cover all ten fields the way a data class
 * would.
 */
package com.lorvodex.petal.core.common

class PetalPluginAspect(
    val pluginName: String = "",
    val pluginVersion: String = "",
    val pluginVersionCode: Int = 0,
    val pluginStatus: PluginState = PluginState.UNKNOWN,
    val errorMsg: String? = null,
    val throwable: Throwable? = null,
    val isBuildIn: Boolean = false,
    val isLocalPlugin: Boolean = false,
    val installSource: String = "",
    val isUpdateVersion: Boolean = false,
) {

    /**
     * Compares fields in declaration order and returns false at the first mismatch, so two aspects
     * are equal only when all ten fields agree.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PetalPluginAspect) return false

        if (pluginName != other.pluginName) return false
        if (pluginVersion != other.pluginVersion) return false
        if (pluginVersionCode != other.pluginVersionCode) return false
        if (pluginStatus != other.pluginStatus) return false
        if (errorMsg != other.errorMsg) return false
        // Throwable does not override equals, so two aspects match here only if they hold the same
        // exception instance or both hold null.
        if (throwable != other.throwable) return false
        if (isBuildIn != other.isBuildIn) return false
        if (isLocalPlugin != other.isLocalPlugin) return false
        if (installSource != other.installSource) return false
        if (isUpdateVersion != other.isUpdateVersion) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running total by 31 and adds the next field. Int overflow wraps
        // around, so the hash may be negative.
        var result = pluginName.hashCode()
        result = 31 * result + pluginVersion.hashCode()
        result = 31 * result + pluginVersionCode
        result = 31 * result + pluginStatus.hashCode()
        // A null error field adds 0, which matches equals treating two nulls as equal.
        result = 31 * result + (errorMsg?.hashCode() ?: 0)
        result = 31 * result + (throwable?.hashCode() ?: 0)
        result = 31 * result + (if (isBuildIn) 1 else 0)
        result = 31 * result + (if (isLocalPlugin) 1 else 0)
        result = 31 * result + installSource.hashCode()
        result = 31 * result + (if (isUpdateVersion) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "PetalPluginAspect(pluginName=$pluginName, pluginVersion=$pluginVersion, pluginVersionCode=$pluginVersionCode, pluginStatus=$pluginStatus, errorMsg=$errorMsg, throwable=$throwable, isBuildIn=$isBuildIn, isLocalPlugin=$isLocalPlugin, installSource=$installSource, isUpdateVersion=$isUpdateVersion)"
    }


}
