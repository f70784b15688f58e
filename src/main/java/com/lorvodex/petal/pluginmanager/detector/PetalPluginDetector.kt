/*
 * Turns the per-ABI plugin and patch JSON files bundled in the host's assets into PluginInfo
 * records and caches them. It then saves a marker in PetalKVStore so later calls skip reparsing
 * while the host version, base type, ABI and build id stay the same. It also installs a plugin zip
 * bundled in assets: it copies the zip to the plugin's download path, finds or builds its
 * PluginInfo, and returns an install record in the DOWNLOAD_VALIDATED state. The marker is written
 * by parseAndSavePluginConfig, checked by isConfigParsedCurrent and removed by
 * deletePluginConfigParsed.
 */
package com.lorvodex.petal.pluginmanager.detector

import android.os.SystemClock
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.lorvodex.petal.core.common.FileUtil
import com.lorvodex.petal.core.common.PatchData
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import com.lorvodex.petal.core.common.PetalPath
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.PluginInstallRecord
import com.lorvodex.petal.core.common.PluginPatch
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.toAbi
import com.lorvodex.petal.core.common.base.IPluginDiffCallback
import com.lorvodex.petal.core.common.exc.PetalException
import com.lorvodex.petal.pluginmanager.cache.PetalKVStore
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache
import com.lorvodex.petal.pluginmanager.external.PetalRuntime
import com.lorvodex.petal.pluginmanager.repo.PetalDatabase
import com.lorvodex.petal.pluginmanager.tester.PetalTester
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.zip.ZipFile

internal object PetalPluginDetector {
    /**
     * Refers to the singleton object itself, so callers that read an instance field get this same
     * object.
     */
    val instance = this

    /**
     * The marker holds five fields joined by "<=>": version name, version code, base type, ABI and
     * build id, in the order written by parseAndSavePluginConfig. The result is true only if all
     * five equal the current RuntimeContext values; for example "5.2.0<=>520<=>1<=>arm64-v8a<=>b1"
     * matches only a host with version code 520 and build id b1. A missing or empty marker, or a
     * different field count, gives false.
     */
    internal val isConfigParsedCurrent: Boolean
        @Synchronized get() {
            val parsed = PetalKVStore.getString(PluginConfigParseStateKey, "")
            if (parsed.isNullOrEmpty()) {
                return false
            }
            val split = parsed.split("<=>")
            if (split.size != 5) {
                return false
            }
            return (split[0] == RuntimeContext.hostVersionName)
                    && (Integer.parseInt(split[1]) == RuntimeContext.hostVersionCode) && (split[2] == RuntimeContext.baseType.toString()) && (split[3] == RuntimeContext.hostAbi) && (split[4] == RuntimeContext.hostBuildId)
        }

    @WorkerThread
    @TryCatchReviewed
    internal fun parseAndSavePluginConfig(): Unit {
        // Uses the same monitor as the @Synchronized marker getter, so two worker threads cannot
        // both parse and insert the plugin list at once.
        synchronized(this) {
            try {
                PetalLog.log {
                    level(PetalLogLevel.PETAL_ERROR)
                    msg("petal-plugin配置文件解析开始")
                }
                // Returning here skips the closing timing log as well as the parse.
                if (isConfigParsedCurrent) {
                    PetalLog.log {
                        level(PetalLogLevel.PETAL_ERROR)
                        msg("petal-plugin 被解析成功过")
                    }
                    return
                }
                val startMillis = SystemClock.uptimeMillis()
                // With no application, nothing is parsed and no marker is written, yet the closing
                // log still runs, so a later call will try again.
                PetalRuntime.application?.run {
                    // Both asset names depend on the host ABI through toAbi. A missing asset makes
                    // open throw, which ends in the catch below without writing the marker.
                    val pluginConfigFile = "petal/plugins_info-" + RuntimeContext.hostAbi.toAbi() + ".json"
                    val pluginConfigStream = assets.open(pluginConfigFile)
                    val pluginConfigInfoStr = pluginConfigStream.bufferedReader().use { it.readText() }
                    val patchConfigFile = "petal/plugin_patchs_info-" + RuntimeContext.hostAbi.toAbi() + ".json"
                    val patchConfigStream = assets.open(patchConfigFile)
                    var patchConfigInfoStr: String = patchConfigStream.bufferedReader().use { it.readText() }
                    var pluginConfigInfoData = Gson().fromJson(
                        pluginConfigInfoStr,
                        PluginConfigInfoData::class.java
                    )
                    var patchConfigInfoData = Gson().fromJson(
                        patchConfigInfoStr,
                        PluginPatchConfigInfoListData::class.java
                    )
                    //如果配置文件与当前版本不兼容,直接丢异常
                    if (!isConfigMatchingRuntime(pluginConfigInfoData)) {
                        throw PetalException("配置文件与当前运行时环境不匹配")
                    }
                    //调试模式下,若patch配置为空,尝试加载本地测试patch文件
                    if (PetalLog.isDebugEnabled()) {
                        // The local test patch file replaces the bundled patch list only in debug
                        // mode, only when that list is null or empty, and only if the file has
                        // some text.
                        if (patchConfigInfoData.patchs.isNullOrEmpty()) {
                            val path = PetalPath.patchsInfoFile(
                                RuntimeContext.hostVersionName,
                                RuntimeContext.hostVersionCode
                            )
                            if (path.exists()) {
                                PetalLog.log {
                                    level(PetalLogLevel.PETAL_INFO)
                                    msg("尝试加载测试patch：${path.absolutePath}")
                                }
                                if (path.readText().length > 0) {
                                    patchConfigInfoData = Gson().fromJson(path.readText(), PluginPatchConfigInfoListData::class.java)
                                }
                            }
                        }
                    }
                    // Maps each plugin entry to a PluginInfo, turning the string numbers into Int
                    // with toInt. The first URL becomes the download URL and all URLs are joined
                    // with ">$<"; with null urls the download URL is "" and urls stays null.
                    // Patches are picked per plugin by name.
                    val allPlugins = pluginConfigInfoData.plugins.map {
                        PluginInfo(
                            appVersionCode = pluginConfigInfoData.appVersionCode.toInt(),
                            pluginName = it.pluginName,
                            pluginVersion = it.versionName,
                            pluginVersionCode = it.versionCode.toInt(),
                            pluginMinHostVersion = it.minAppVersion.toInt(),
                            pluginDownloadUrl = it.urls?.run { firstOrNull() } ?: "",
                            urls = it.urls?.run { joinToString(">\$<") },
                            pluginSize = it.size.toInt(),
                            pluginMd5 = it.md5,
                            pluginMaxHostVersionCode = it.maxAppVersion.toInt(),
                            pluginAbi = pluginConfigInfoData.abi,
                            dependencies = it.deps,
                            depends = it.depends,
                            baseType = pluginConfigInfoData.baseType,
                            patches = buildPluginPatches(patchConfigInfoData, it.pluginName).toMutableList()
                        )
                    }
                    // The marker is written only after the plugins are inserted, so an error in
                    // mapping or inserting leaves it unset and the next call parses again. Because
                    // isConfigMatchingRuntime passed, the four config fields it compares equal the
                    // runtime values and the marker check will succeed.
                    PetalRuntimeCache.insertPluginInfos(allPlugins)
                    PetalKVStore.edit().putString(
                        PluginConfigParseStateKey,
                        "${pluginConfigInfoData.appVersionName}<=>${pluginConfigInfoData.appVersionCode}<=>${pluginConfigInfoData.baseType}<=>${pluginConfigInfoData.abi}<=>${RuntimeContext.hostBuildId}"
                    ).apply()
                }
                PetalLog.log {
                    level(PetalLogLevel.PETAL_ERROR)
                    msg("petal-plugin配置文件解析结束, cost: ${SystemClock.uptimeMillis() - startMillis}")
                }
            } catch (err: Throwable) {
                PetalLog.reportPluginLaunchStatus(
                    "parse_config_fail",
                    "plugin",
                    -1,
                    -1,
                    "配置解析失败：${err.message}"
                )
                PetalLog.log {
                    level(PetalLogLevel.PETAL_ERROR)
                    mainTag(PetalLogMainTag.API)
                    subTag("parse_plugin_config")
                    msg("解析插件配置失败")
                    setError(err)
                }
            }
        }
    }

    @WorkerThread
    @TryCatchReviewed
    internal fun simulateDownloadLocalPlugin(pluginName: String, info: PluginInfo?): PluginInstallRecord? {
        var copySuccess = false
        var newPluginInfo: PluginInfo? = null
        try {
            PetalLog.log {
                level(PetalLogLevel.PETAL_DEBUG)
                mainTag(PetalLogMainTag.API)
                msg("从local安装插件：$pluginName: ${info?.pluginVersion}")
            }
            val startMills = SystemClock.uptimeMillis()
            PetalRuntime.application?.run {
                val pluginsList = assets.list("petal") ?: return null
                val pluginFilesList = pluginsList.filter { it.endsWith(".zip") && (it.split("-")[0]) == pluginName }
                if (pluginFilesList.isEmpty()) {
                    return null
                }
                val localZipName = pluginFilesList[0]
                val simplePlugin = RuntimeContext.findSimplePlugin(pluginName) ?: return null
                // The destination path comes from the simple plugin's name, version and version
                // code, not from the info argument.
                val pluginFile = File(
                    PetalPath.downloadFilePath(
                        simplePlugin.pluginName,
                        simplePlugin.pluginVersion,
                        simplePlugin.versionCode
                    )
                )
                // The copy method throws on failure rather than returning false, so copy errors
                // reach the catch below.
                copySuccess = copyTargetApkFromAssets2DownloadCacheFolder("petal/$localZipName", pluginFile)
                if (copySuccess) {
                    // Without a given info, the info.txt inside the copied zip supplies size, md5
                    // and depends. A stored PluginInfo for the simple plugin's version code is
                    // preferred; otherwise a new one uses the host version code as both app and
                    // minimum host version.
                    if (info == null) {
                        val insideInfo = getPetalPluginInfoFromInfoFile(pluginFile)
                            ?: throw RuntimeException("$pluginName 解析内置文件失败")
                        val findSimplePlugin = RuntimeContext.findSimplePlugin(pluginName)
                            ?: throw RuntimeException("$pluginName 不是一个有效的插件名")
                        val findPluginByCode = RuntimeContext.findPluginByCode(pluginName, findSimplePlugin.versionCode)
                        newPluginInfo = findPluginByCode ?: PluginInfo(
                            appVersionCode = RuntimeContext.hostVersionCode,
                            pluginMinHostVersion = RuntimeContext.hostVersionCode,
                            pluginName = findSimplePlugin.pluginName,
                            pluginVersion = findSimplePlugin.pluginVersion,
                            pluginVersionCode = findSimplePlugin.versionCode,
                            pluginSize = insideInfo.pluginSize,
                            pluginMd5 = insideInfo.pluginMd5,
                            pluginAbi = RuntimeContext.hostAbi,
                            pluginStatus = PluginState.NO_STATE.code,
                            depends = insideInfo.depends
                        )
                    }
                    // newPluginInfo is set only when info was null, so one of the two is always
                    // non-null here.
                    val mergePluginInfo = RuntimeContext.mergePluginInfo(newPluginInfo ?: info!!)
                    // Whether the record already existed or is created now, both the record and
                    // its pluginInfo are forced to DOWNLOAD_VALIDATED.
                    val installRecord = PetalRuntimeCache.getOrCreateInstallRecord(
                        mergePluginInfo,
                        PluginState.DOWNLOAD_VALIDATED
                    ).apply {
                        pluginStatus = PluginState.DOWNLOAD_VALIDATED.code
                        pluginInfo.pluginStatus = PluginState.DOWNLOAD_VALIDATED.code
                    }
                    if (info == null) {
                        // 只有在新增插件配置信息的时候才需要持久化
                        PetalDatabase.db.insertPetalPluginInfoList(listOf(mergePluginInfo))
                    }
                    // Reports a successful download from source "local" with the time elapsed
                    // since startMills.
                    PetalLog.keyReport {
                        onPluginDownloaded(
                            mergePluginInfo.pluginName,
                            mergePluginInfo.pluginVersion,
                            mergePluginInfo.pluginSize,
                            true,
                            SystemClock.uptimeMillis() - startMills,
                            0L,
                            0,
                            false,
                            0L,
                            0L,
                            null,
                            "local",
                            RuntimeContext.startTimeMillis.toString(),
                            false,
                            false
                        )
                    }
                    return installRecord
                }
            }
        } catch (err: Throwable) {
            // Uses the given name with a fixed version and zero size, since the plugin's info may
            // not be known when the error happens.
            PetalLog.keyReport {
                onPluginDownloaded(
                    pluginName,
                    "1.0.0",
                    0,
                    false,
                    0L,
                    0L,
                    0,
                    false,
                    0L,
                    0L,
                    null,
                    "local",
                    RuntimeContext.startTimeMillis.toString(),
                    false,
                    false,
                    errorMsg = "内置插件拷贝失败",
                    error = err
                )
            }
        }
        return null
    }

    /**
     * Only onError is overridden: it passes a null result and the error to PetalTester, then logs
     * the failure.
     */
    private val diffCallback = object : IPluginDiffCallback {
        override fun onError(throwable: Throwable?) {
            PetalTester.recordDiffResult(null, throwable)
            PetalLog.log {
                level(PetalLogLevel.PETAL_DIFF_INFO)
                mainTag(PetalLogMainTag.API)
                subTag("onDiffFailed")
                msg("diff failed! throwable = $throwable")
            }
        }
    }

    /**
     * Each patch group keeps only its entries for currPluginName, and groups left with none are
     * dropped by mapNotNull; a null patch list gives an empty list. For example, if group A has
     * entries for foo and bar and group B only for bar, then for foo the result is one PluginPatch
     * from A holding foo's entry. Patch URLs are split into a first URL and a ">$<"-joined list,
     * as for plugins.
     */
    private fun buildPluginPatches(
        patchConfigInfoData: PluginPatchConfigInfoListData,
        currPluginName: String
    ): List<PluginPatch> {
        return patchConfigInfoData.patchs?.mapNotNull { onePatchData ->
            return@mapNotNull onePatchData.data
                .filter { it.pluginName == currPluginName }
                .run {
                    val patchData = map { itSingleData ->
                        PatchData(
                            pluginName = itSingleData.pluginName,
                            pluginVersion = itSingleData.pluginVersion,
                            abi = itSingleData.abi,
                            oMd5 = itSingleData.oMd5,
                            size = itSingleData.size.toInt(),
                            patchUrl = itSingleData.patchUrls?.firstOrNull() ?: "",
                            patchUrls = itSingleData
                                .patchUrls
                                ?.joinToString(separator = ">\$<"),
                            patchMd5 = itSingleData.patchMd5,
                            patchSize = itSingleData.patchSize.toInt()
                        )
                    }
                    // patchData is a non-null list here, so this is an emptiness check.
                    return@run if (patchData.isNullOrEmpty()) {
                        null
                    } else {
                        PluginPatch(
                            diffHostVersionName = onePatchData.diffHostVersionName,
                            diffHostVersionCode = onePatchData.diffHostVersionCode.toInt(),
                            tool = onePatchData.tool,
                            baseType = onePatchData.baseType,
                            patchData = patchData.toMutableList()
                        )
                    }
                }
        } ?: emptyList()
    }

    /**
     * With the marker removed, the next parseAndSavePluginConfig call parses the bundled config
     * again. This method does not take the object's monitor.
     */
    internal fun deletePluginConfigParsed() {
        PetalLog.log {
            level(PetalLogLevel.PETAL_INFO)
            mainTag(PetalLogMainTag.API)
            subTag("deleteConfigParsed")
            msg("删除插件配置解析标记")
        }
        PetalKVStore.edit().remove(PluginConfigParseStateKey).apply()
    }

    /**
     * Checks four of the five marker fields; the build id is not in the config, so it is taken
     * from RuntimeContext only when the marker is written.
     */
    private fun isConfigMatchingRuntime(pluginConfigInfoData: PluginConfigInfoData): Boolean {
        return (pluginConfigInfoData.appVersionName == RuntimeContext.hostVersionName) &&
                (pluginConfigInfoData.appVersionCode.toInt() == RuntimeContext.hostVersionCode) &&
                (pluginConfigInfoData.abi == RuntimeContext.hostAbi) &&
                (pluginConfigInfoData.baseType == RuntimeContext.baseType)
    }

    /**
     * 从apk中的assets/plugin/info.txt读取插件包信息
     * @param apkFile File
     * @return PluginInfo?
     */
    @TryCatchReviewed
    private fun getPetalPluginInfoFromInfoFile(apkFile: File): PluginInfo? {
        var infoStr = ""
        try {
            ZipFile(apkFile).use { zipFile ->
            val enumeration = zipFile.entries()
            while (enumeration.hasMoreElements()) {
                val entry = enumeration.nextElement()
                if (entry.name == "assets/plugin/info.txt") {
                    zipFile.getInputStream(entry).use { input ->
                        val length = input.available()
                        // The buffer is sized from available(), and the loop keeps reading because
                        // one read may return fewer bytes than asked for; it stops early at end of
                        // stream.
                        val buffer = ByteArray(length)
                        var offset = 0
                        while (offset < length) {
                            val n = input.read(buffer, offset, length - offset)
                            if (n == -1) {
                                break
                            }
                            offset += n
                        }
                        infoStr = String(buffer, Charset.forName("UTF-8"))
                    }
                }
            }
            }

            val abi = extractInfoValue("abi", infoStr) ?: "X64"
            val pluginName = extractInfoValue("pluginName", infoStr) ?: "unknown"
            val dep = extractInfoValue("deps", infoStr).orEmpty()
            val baseType = extractInfoValue("baseType", infoStr)?.toInt() ?: 1
            val pluginSize = apkFile.length().toInt()
            val pluginMd5 = FileUtil.md5(apkFile) ?: ""
            // dependencies keeps the raw comma list and depends gets semicolons, e.g. "a,b" gives
            // dependencies "a,b" and depends "a;b".
            val depends = dep.replace(",", ";")

            return PluginInfo(
                pluginName = pluginName,
                pluginPriority = 0,
                isLocalPlugin = true,
                pluginDownloadUrl = "",
                pluginSize = pluginSize,
                pluginMd5 = pluginMd5,
                pluginAbi = abi,
                baseType = baseType,
                dependencies = dep,
                depends = depends
            )
        } catch (e: Throwable) {
            PetalLog.log {
                level(PetalLogLevel.PETAL_ERROR)
                mainTag(PetalLogMainTag.API)
                subTag("getInfoFromInfoFile")
                msg("error happened when reading min app version from info.txt")
                setError(e)
            }
        }
        return null
    }

    /**
     * Creates missing parent folders and removes any existing file at the target before writing.
     * Errors are logged and rethrown, so the result is either true or an exception, never false.
     */
    @Throws(IOException::class)
    @TryCatchReviewed
    internal fun copyTargetApkFromAssets2DownloadCacheFolder(assetsRelativePath: String, destFile: File): Boolean {
        try {
            destFile.run {
                val am = PetalRuntime.application!!.assets
                val `is` = am.open(assetsRelativePath)
                parentFile?.run { if (!exists()) mkdirs() }
                // An existing file is deleted and a missing one created, and then FileOutputStream
                // writes the asset bytes into the file from the start.
                if (exists()) {
                    delete()
                } else {
                    createNewFile()
                }
                val fos = FileOutputStream(destFile)
                FileUtil.copyStream(`is`, fos)
                return true
            }
        } catch (e: Throwable) {
            PetalLog.log {
                level(PetalLogLevel.PETAL_ERROR)
                mainTag(PetalLogMainTag.API)
                subTag("copy_local_plugin")
                msg("安装内置插件失败")
                setError(e)
            }
            throw e
        }
    }

    @TryCatchReviewed
    private fun isRuntimeUninitialized(): Boolean {
        return PetalRuntime.petalConfiguration == null
    }

    private fun buildKeyRegex(key: String): Regex {
        // The key is placed into the pattern as is; the shown keys are plain words. Since "." does
        // not match a newline, a match runs from "key=" to the end of its own line and includes
        // the newline.
        return Regex("""$key=.+\n""")
    }

    /**
     * The first match wins, and a value is found only if its line ends with a newline. Cutting off
     * the "key=" prefix and the newline gives the value: "abi=arm64\n" with key "abi" gives
     * substring(4, 9), which is "arm64".
     */
    private fun extractInfoValue(key: String, fullStr: String): String? {
        val keyRegex = buildKeyRegex(key)
        val keyAndValueStr = keyRegex.find(fullStr)?.value ?: return null
        return keyAndValueStr.substring(key.length + 1, keyAndValueStr.length - 1)
    }

    /**
     * The PetalKVStore key under which the parse marker is stored.
     */
    private const val PluginConfigParseStateKey = "key_plugin_config_info_parsed"
}
