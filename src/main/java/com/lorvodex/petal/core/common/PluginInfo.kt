/*
 * Holds one plugin's metadata as a Gson bean, with SerializedName mapping JSON keys onto
 * differently named Kotlin properties. Equality compares name, version name, version code and ABI,
 * while hashCode mixes name, version name, ABI and baseType. toString gives the short
 * "name:version" form. Both abiFolderName and equals first ask PatchProxy and return its result
 * whenever that result reports isSupported.
 */
package com.lorvodex.petal.core.common

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Bean, used by gson.
 */
data class PluginInfo(
    /**
     * 插件名
     */
    val pluginName: String = "",

    /**
     * 版本名字
     */
    @SerializedName("versionName")
    val pluginVersion: String = "",

    @SerializedName("pluginVersionCode")
    val pluginVersionCode: Int = 0,

    @SerializedName("versionCode")
    val appVersionCode: Int = 0,

    @SerializedName("minAppVersionCode")
    val pluginMinHostVersion: Int = 0,

    @SerializedName("downloadPriority")
    val pluginPriority: Int = 0,

    @SerializedName("autoInstall")
    val pluginAutoInstall: Boolean = false,

    /**
     * 下载URL
     */
    @SerializedName("downloadUrl")
    var pluginDownloadUrl: String = "",

    var urls: String? = null,
    @SerializedName("slaveUrls")
    var slaveUrls: List<String>? = null,
    @SerializedName("size")
    val pluginSize: Int = 0,

    /**
     * Apk MD5
     */
    @SerializedName("hash")
    val pluginMd5: String = "",

    @SerializedName("abi")
    val pluginAbi: String = "",

    @SerializedName("maxAppVerison")
    val pluginMaxHostVersionCode: Int = -1,

    @SerializedName("baseType")
    val baseType: Int = 1,

    @SerializedName("dependOn")
    var dependencies: String? = null,

    @SerializedName("depends")
    var depends: String? = null,

    /**
     * Patches of this plugin, null if it has none
     */
    @SerializedName("patchs")
    var patches: List<PluginPatch>? = null,

    @SerializedName("grayTaskId")
    var grayTaskId: Long = -1,

    /**
     * 是否为本地插件
     */
    var isLocalPlugin: Boolean = false,

    /**
     * 插件状态
     */
    var pluginStatus: Int = PluginState.NO_STATE.code,

    /**
     * Is offline mode
     */
    var offline: Boolean = false,

    /**
     * 表示插件不合法信息
     */
    var inValidMsg: String? = null,

    var pluginApkDir: String = "",
    var pluginSoDir: String = "",
    var pluginLastLoad: Int = 0,

    var isUpdate: Boolean = false
) {

    // Computed on every read and not stored, so it follows the current pluginAbi.
    val abiFolderName: String
        get() {
            // The call passes this instance, the class and a fixed id, and the getter returns the
            // result cast to String if the proxy supports it.
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, PluginInfo::class.java, 18664)
            if (result.isSupported) {
                return result.result as String
            }
            // Without proxy support, the folder name comes from running pluginAbi through toAbi().
            return pluginAbi.toAbi()
        }

    override fun equals(other: Any?): Boolean {
        // A supported proxy result decides equality on its own, before any of the checks below
        // run.
        val patchProxy: PatchProxyResult = PatchProxy.proxy1Para(other, this, PluginInfo::class.java, 18665)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        if (other == null) {
            return false
        }
        // A null or non-PluginInfo argument yields false without comparing fields.
        if (other !is PluginInfo) {
            return false
        }
        // For example, two entries that differ only in downloadUrl or pluginStatus compare equal.
        return pluginName == other.pluginName
                && pluginVersionCode == other.pluginVersionCode
                && pluginVersion == other.pluginVersion
                && pluginAbi == other.pluginAbi
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash, so the order of fields
        // changes the value.
        var result = pluginName.hashCode()
        result = 31 * result + pluginVersion.hashCode()
        result = 31 * result + pluginAbi.hashCode()
        result = 31 * result + baseType
        return result
    }

    override fun toString(): String {
        // A plugin named "chat" with version "1.2" prints as chat:1.2.
        return "$pluginName:$pluginVersion"
    }
}
