/*
 * Helpers for plugin installation: mapping ABI tags, parsing and comparing dotted version strings,
 * checking a plugin against the host runtime, and building temp and patch file names.
 * isPluginCompatible reads the build number with getBuildNumber and orders versions with
 * compareVersion.
 */
package com.lorvodex.petal.core.common

import com.lorvodex.utils.annotation.TryCatchReviewed

/**
 * 通用方法文件
 */

internal fun String.toAbi() = if (this == "X32") {
    "armeabi-v7a"
} else if (this == "X64") {
    "arm64-v8a"
} else {
    "arm64-v8a"
}

// 对比规则:左边大返回1  右边大返回-1 相等返回0;
// 分割规则: 按"."分割成数组后从前往后逐段比较，两者的段数与最后一段(baseType)必须一致;
// 异常：格式不正确或解析失败时返回-2;
@TryCatchReviewed
fun compareVersion(pv1: String, pv2: String): Int {
    try {
        val pvs1 = pv1.split(".")
        val pvs2 = pv2.split(".")
        // A segment-count mismatch is thrown into the catch below, so the call returns -2.
        if (pvs1.size != pvs2.size) {
            throw Exception("参与比较的两个版本号格式不正确,old:$pv1 new:$pv2")
        }
        if (pvs1[pvs1.size - 1] != pvs2[pvs2.size - 1]) {
            throw Exception("baseType 不一致，没有可比性,old:$pv1 new:$pv2")
        }
        // len is the last index, so the loop also parses the baseType segment; it is already equal
        // on both sides and can only matter by failing to parse. For example, 1.2.10 against
        // 1.3.10 returns -1 at index 1.
        val len = Math.min(pvs1.size - 1, pvs2.size - 1)
        for (i in 0..len) {
            val pv1Code = Integer.parseInt(pvs1[i])
            val pv2Code = Integer.parseInt(pvs2[i])
            if (pv1Code > pv2Code) {
                return 1
            } else if (pv1Code < pv2Code) {
                return -1
            }
        }
    } catch (e: Exception) {
        PetalLog.log {
            level = PetalLogTag.PetalLogLevel.PETAL_ERROR
            mainTag = PetalLogTag.PetalLogMainTag.API
            subTag = "PetalVersionNameCompare"
            throwable = e
        }
        return -2
    }
    return 0
}

/**
 * 获取编译号
 *
 * @param versionName 版本名
 * @return 编译号码
 */
fun getBuildNumber(versionName: String): Int {
    val pvs = versionName.split(".")
    // Returns the last dotted segment, so "1.2.305" gives 305; a non-numeric segment throws
    // NumberFormatException to the caller.
    return Integer.parseInt(pvs[pvs.size - 1])
}

/**
 * 判断插件是否兼容当前主app版本
 * 规则：
 * 1. 插件的buildNumber必须和当前主app的buildNumber一致
 * 2. 插件版本不能小于主app内置的同名插件版本，否则禁止安装
 * 3. 插件的abi必须和当前app abi一致
 * 4. 插件最小支持的主app的versionCode 小于等于 当前主app的versionCode
 *
 * @param pluginName     插件名称
 * @param pluginVersion  插件版本
 * @param abi            插件abi
 * @param minHostVersion 插件对主app最小的兼容需求
 * @return true-表示兼容
 */
fun isPluginCompatible(pluginName: String, pluginVersion: String, abi: String, minHostVersion: Int): Boolean {
    val buildNumber = getBuildNumber(pluginVersion)
    val runtime = RuntimeContext.instance
    // A non-numeric host build id becomes null, so the check below rejects every plugin.
    val hostBuildNumber = runtime.hostBuildId.toIntOrNull()
    //插件的buildNumber必须和当前主app的buildNumber一致
    if (buildNumber != hostBuildNumber){
        return false
    }
    
    // A plugin with no bundled counterpart in the host is rejected.
    val plugin = runtime.findHostPlugin(pluginName) ?: return false
    //插件版本号小于主app内置插件版本号禁止安装
    if (compareVersion(pluginVersion, plugin.pluginVersion) < 0) {
        // Also reached when compareVersion returns -2, so a version that cannot be compared with
        // the bundled one is rejected.
        return false
    }
    //abi 必须一致
    if (abi != runtime.hostAbi) {
        return false
    }
    val hostVersionCode = runtime.hostVersionCode
    //主app版本不能小于插件对主app的最小要求
    return hostVersionCode >= minHostVersion
}

fun buildTmpFileName(pluginName: String, pluginVersion: String, pluginVersionCode: Int): String {
    // For example, "p", "1.0.3" and 7 give "p-1.0.3-7.tmp".
    return pluginName + "-" + pluginVersion + "-" + pluginVersionCode + ".tmp"
}

fun buildPatchFileName(pluginName: String, pluginVersion: String, diffPluginVersion: String, baseType: Int, abi: String): String {
    return pluginName + "-" + pluginVersion + "-" + diffPluginVersion + "-" + baseType + "-" + abi + ".patch.tmp"
}

fun isValidVersion(pluginVersion: String?): Boolean {
    if (pluginVersion == null) {
        return false
    }
    // Only the segment count is checked, not whether segments are numeric, so "a.b.c" passes.
    val pvs = pluginVersion.split(".")
    //必须是3位版本号
    return pvs.size == 3
}
