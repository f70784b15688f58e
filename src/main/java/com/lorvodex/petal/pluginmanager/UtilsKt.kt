/*
 * Checks a plugin's files on disk against its PluginInfo metadata, including size, MD5 and
 * expected native libraries. It also decides whether a plugin name can be used locally, remembers
 * gray IDs and builds storage keys. Gray IDs live in an in-memory map backed by PetalKVStore. They
 * are keyed by buildGrayKey, so a record made under one host version code is not seen under
 * another.
 */
package com.lorvodex.petal.pluginmanager

import com.lorvodex.petal.core.common.FileUtil
import com.lorvodex.petal.core.common.PetalPath
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.PluginInstallRecord
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.base.IBizCallInterface
import com.lorvodex.petal.pluginmanager.cache.PetalKVStore
import java.io.File
import java.util.concurrent.ConcurrentHashMap

fun isSizeValid(info: PluginInfo): Boolean {
    val pluginFile = PetalPath.findPluginFile(info)
    return pluginFile.exists() && pluginFile.length().toInt() == info.pluginSize
}

fun isFileMd5Valid(info: PluginInfo): Boolean {
    val pluginFile = PetalPath.findPluginFile(info)
    // Because && short-circuits, the MD5 over the whole file is only computed once the file exists
    // and its size matches.
    return pluginFile.exists() && pluginFile.length().toInt() == info.pluginSize && FileUtil.md5(pluginFile) == info.pluginMd5
}

fun isSizeValidOfPreDownloadFile(info: PluginInfo): Boolean {
    val preDownloadFile = PetalPath.findPreDownloadFile(info)
    return preDownloadFile.exists() && preDownloadFile.length().toInt() == info.pluginSize
}

fun haveNativeLibs(info: PluginInfo): Boolean {
    val libsFile = PetalPath.nativeLibsListFile(info)
    if (libsFile.exists()) {
        val libs = libsFile.readText()
        val libDir = PetalPath.nativeLibDir(info)
        // The list file holds comma-separated names, and empty pieces such as the one after a
        // trailing comma are skipped. A name foo must exist as <libDir>/libfoo.so.
        libs.split(",").forEach {
            if (!it.isNullOrEmpty()) {
                val absPath = "${libDir}/lib${it}.so"
                val libFile = File(absPath)
                if (!libFile.exists()) {
                    return false
                }
            }
        }

        // This is reached only when every listed library exists, and a list file with no names
        // also returns true.
        return true
    }

    // Without a list file, the plugin is treated as having no native libs.
    return false
}

fun isPluginAvailable(pluginName: String): Boolean {
    return RuntimeContext.instance.isSimplePluginRegistered(pluginName) && !IBizCallInterface.isRemotePluginName(pluginName)
}


private val grayCache = ConcurrentHashMap<String, Boolean>()

fun isGrayIdEnabled(grayId: Long): Boolean {
    val grayKey = buildGrayKey(grayId,RuntimeContext.instance.hostVersionCode)
    // On a memory miss the store is consulted, and only a stored true is cached. A false result is
    // re-read from the store on every call until recordGrayId runs.
    if (!grayCache.containsKey(grayKey) && PetalKVStore.getBoolean(grayKey, false)) {
        grayCache[grayKey] = true
        return true
    }

    return grayCache.containsKey(grayKey)
}

fun recordGrayId(grayId: Long) {
    val grayKey = buildGrayKey(grayId,RuntimeContext.instance.hostVersionCode)
    grayCache[grayKey] = true

    // KVEditor writes on each put, so no apply call is needed here.
    PetalKVStore.edit().putBoolean(grayKey, true)
}

fun getIvpTag(): String = "ivp"

fun getPluginKey(pluginInfo: PluginInfo): String = "${pluginInfo.pluginName}-${pluginInfo.pluginVersion}"

/**
 * For example, grayId 42 with version code 100 gives "gray_100_42".
 */
fun buildGrayKey(grayId: Long, appVersionCode: Int): String = "gray_${appVersionCode}_$grayId"

internal fun buildPluginKeyWithAbi(pluginInfo: PluginInfo) = "stt#-${pluginInfo.pluginName}-${pluginInfo.pluginVersion}-${pluginInfo.pluginAbi}"

/**
 * This uses the same format as buildPluginKeyWithAbi, so a record and a PluginInfo with equal
 * name, version and ABI map to the same key.
 */
internal fun buildInstallRecordKey(record: PluginInstallRecord) = "stt#-${record.pluginName}-${record.pluginVersion}-${record.abi}"
