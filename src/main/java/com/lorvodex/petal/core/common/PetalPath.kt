/*
 * Lays out where plugin files live on disk: a private root directory holding one folder per plugin
 * name and per version, plus download caches under the external cache directory or, failing that,
 * the internal files directory. Most helpers derive their paths from rootDir through pluginDir and
 * then pluginVersionDir, and several create missing directories as they go. Download, patch and
 * pre-download temp files sit under the lazily resolved cache roots instead. findPluginFile and
 * findPreDownloadFile each test candidate locations in a fixed order and return the first that
 * passes. rootDir and commonSoDir are mutable shared state; commonSoDir is filled on the first
 * getCommonSoDir call.
 */
package com.lorvodex.petal.core.common

import android.content.Context
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.File

object PetalPath {
    @JvmField
    var rootDir: File = try {
        // getDir creates the private directory if needed; any throwable here, for example an unset
        // appContext, switches to the fallback below after logging.
        RuntimeContext.appContext.getDir("petal", Context.MODE_PRIVATE)
    } catch (e: Throwable) {
        PetalLog.logWith {
            level = PetalLogTag.PetalLogLevel.PETAL_ERROR
            mainTag = PetalLogTag.PetalLogMainTag.API
            tag = "PetalPath"
            message = "PetalPath rootDir use filesDir cause exception:" + e
        }
        // The fallback directory is not created here; later mkdirs calls in helpers such as
        // pluginDirByName create it along with the plugin folders.
        File(RuntimeContext.appContext?.filesDir?.absolutePath + "/petal") // try use root path in filesDir
    }

    @JvmField
    val pMarkFile = try {
        // Stays null when getDir throws, so callers must handle a missing mark file.
        File(RuntimeContext.appContext.getDir("p_mark", Context.MODE_PRIVATE), "pMark")
    } catch (e: Throwable) {
        null;
    }

    @JvmField
    val downloadCacheRootDirLazy = lazy {
        try {
            // The !! turns a null external cache dir, such as unavailable external storage, into
            // an exception that selects the internal filesDir path. The result is only a path
            // string; no directory is created.
            RuntimeContext.appContext.externalCacheDir!!.absolutePath + File.separator + "petalCache"
        } catch (e: Throwable) {
            RuntimeContext.appContext?.filesDir?.absolutePath + File.separator + "petalCache"
        }
    }

    /**
     * 用于下载文件的提前下载功能
     */
    @JvmField
    val preDownloadCacheDirLazy = lazy {
        try {
            // Uses the same fallback rule as the download cache, but with the separate folder name
            // petalPreCache.
            RuntimeContext.appContext.externalCacheDir!!.absolutePath + File.separator + "petalPreCache"
        } catch (e: Throwable) {
            RuntimeContext.appContext?.filesDir?.absolutePath + File.separator + "petalPreCache"
        }
    }

    @JvmField
    var commonSoDir: File? = null

    @JvmStatic
    fun getRootDir(): File {
        return rootDir
    }

    @JvmStatic
    fun pluginDirByName(pluginName: String): File {
        return File(rootDir, pluginName).apply {
            if (!exists()) {
                // mkdirs also creates missing parents, including rootDir itself; its result is
                // ignored, so the File is returned even if creation fails.
                mkdirs()
            }
        }
    }

    @JvmStatic
    fun pluginDir(info: PluginInfo): File {
        return File(rootDir, info.pluginName).apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    @JvmStatic
    fun pluginVersionDir(info: PluginInfo): File {
        // Calling this creates both the plugin folder and the version folder, and every helper
        // built on it inherits that side effect.
        return File(pluginDir(info), info.pluginVersion).apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    @JvmStatic
    fun findPluginFile(info: PluginInfo): File {
        var f = reuseApkFile(info)
        // Tries reuse/<name>.apk first, then the patched apk, then the download temp file. A
        // candidate is kept only if it exists and its length equals pluginSize: a 1000-byte reuse
        // file against a pluginSize of 1200 falls through. The download file is returned without
        // any check.
        if (!(f.exists() && f.length().toInt() == info.pluginSize)) {
            f = pluginApkFile(info)
            if (!(f.exists() && f.length().toInt() == info.pluginSize)) {
                f = downloadFile(info);
            }
        }
        return f
    }

    @JvmStatic
    fun pluginApkFilePath(info: PluginInfo): String {
        return pluginVersionDir(info).absolutePath + File.separator + apkFileName(info)
    }

    @JvmStatic
    fun pluginApkDirPath(pluginName: String, pluginVersion: String): String {
        // Creates the plugin folder but not the version folder.
        return File(pluginDirByName(pluginName), pluginVersion).absolutePath
    }

    @JvmStatic
    fun downloadFilePath(pluginName: String, pluginVersion: String, pluginVersionCode: Int): String {
        val cacheRootDir = getDownloadCacheRootDir()
        // Resolves to the same file as downloadFile and downloadFileOf for the same name, version
        // and code.
        return File(cacheRootDir, buildTmpFileName(pluginName, pluginVersion, pluginVersionCode)).absolutePath
    }

    @JvmStatic
    fun downloadFile(info: PluginInfo): File {
        val cacheRootDir = getDownloadCacheRootDir()
        return File(cacheRootDir, buildTmpFileName(info.pluginName, info.pluginVersion, info.pluginVersionCode))
    }

    @JvmStatic
    fun downloadFileOf(pluginName: String, pluginVersion: String, pluginVersionCode: Int): File {
        val cacheRootDir = getDownloadCacheRootDir()
        return File(cacheRootDir, buildTmpFileName(pluginName, pluginVersion, pluginVersionCode))
    }

    @JvmStatic
    fun patchApkName(pluginInfo: PluginInfo, patchData: PatchData): String {
        // For plugin "feed" at version "1.2" with patch version "1.3", this gives
        // "feed-1.2-1.3.apk".
        return "${pluginInfo.pluginName}-${pluginInfo.pluginVersion}-${patchData.pluginVersion}.apk"
    }

    @JvmStatic
    fun patchDir(pluginInfo: PluginInfo): File {
        // Only the version directory is created; the patch directory itself is not.
        return File(pluginVersionDir(pluginInfo).absolutePath + File.separator + "patch")
    }

    @JvmStatic
    fun reuseDir(pluginInfo: PluginInfo): File {
        return File(pluginVersionDir(pluginInfo).absolutePath + File.separator + "reuse")
    }

    //用来重用之前下载好的apk
    @JvmStatic
    fun reuseApkFile(pluginInfo: PluginInfo): File {
        // The name holds no version because the enclosing version directory already separates
        // versions.
        return File(reuseDir(pluginInfo), pluginInfo.pluginName + ".apk");
    }

    @JvmStatic
    fun patchApkFile(pluginInfo: PluginInfo, patchData: PatchData): File {
        return File(patchDir(pluginInfo), patchApkName(pluginInfo, patchData))
    }

    @JvmStatic
    fun patchDownloadFile(pluginInfo: PluginInfo, patchData: PatchData): File {
        val cacheRootDir = getDownloadCacheRootDir()
        // Unlike the plain download name, the patch temp name also carries the base type and ABI.
        val tmpFileName =
            buildPatchFileName(
                pluginInfo.pluginName,
                pluginInfo.pluginVersion,
                patchData.pluginVersion,
                pluginInfo.baseType,
                pluginInfo.pluginAbi
            )
        return File(cacheRootDir, tmpFileName)
    }

    @JvmStatic
    fun versionApkFile(info: PluginInfo): File {
        return File(pluginVersionDir(info), apkFileName(info))
    }

    @JvmStatic
    fun apkFileName(info: PluginInfo): String {
        // Keyed by version code rather than version string: "feed" with code 12 gives
        // "feed-12.apk".
        return "${info.pluginName}-${info.pluginVersionCode}.apk"
    }

    @JvmStatic
    fun markFile(info: PluginInfo): File {
        return File(pluginVersionDir(info), "${info.pluginName}-${info.pluginVersionCode}.mark")
    }

    @JvmStatic
    fun overlayFile(info: PluginInfo): File {
        return File(pluginVersionDir(info), "${info.pluginName}-${info.pluginVersionCode}.ov")
    }

    @JvmStatic
    fun overlayLockFile(info: PluginInfo): File {
        // One lock file per version directory, shared by all overlay work on that version.
        return File(pluginVersionDir(info), "ov.lock")
    }

    @JvmStatic
    fun oatDir(info: PluginInfo): File {
        return File(pluginVersionDir(info), "oat").apply {
            // Permissions are set only when this call created the directory; with a single
            // argument they apply to the owner only.
            if (!exists() && mkdirs()) {
                setReadable(true)
                setWritable(true)
            }
        }
    }

    @JvmStatic
    fun codeCacheDir(info: PluginInfo): File {
        return File(pluginVersionDir(info), "code_cache").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    @JvmStatic
    fun nativeLibDir(info: PluginInfo): File {
        // mkdirs builds both nativeLib and the ABI subfolder.
        val abi = info.pluginAbi
        return File(
            pluginVersionDir(info),
            "nativeLib/$abi"
        ).apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    @JvmStatic
    fun tmpDir(): File {
        return File(rootDir, "tmp").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    @JvmStatic
    fun pluginApkFile(pluginInfo: PluginInfo): File {
        val version: String = pluginInfo.pluginVersion
        val name = pluginInfo.pluginName
        val apkFile =
            File(patchDir(pluginInfo), name + "-" + version + ".apk")
        return apkFile
    }

    @JvmStatic
    fun downloadCacheDir(): File {
        return File(getDownloadCacheRootDir())
    }

    @JvmStatic
    fun downloadCacheDirPath(): String {
        return getDownloadCacheRootDir()
    }

    @JvmStatic
    fun patchsInfoFile(hostVersion: String, hostVersionCode: Int): File {
        // One JSON file per host version name and code, stored in the download cache root.
        return File(
            getDownloadCacheRootDir(),
            "plugin_patchs_info-$hostVersion-$hostVersionCode.json"
        )
    }

    @JvmStatic
    fun getCommonSoDir(): File {
        if (commonSoDir == null) {
            commonSoDir = File(rootDir, "common_so")
            if (!commonSoDir!!.exists()) {
                commonSoDir!!.mkdirs()
            }
        }
        return commonSoDir!!
    }

    @JvmStatic
    fun nativeLibsListFile(info: PluginInfo): File {
        return File(pluginVersionDir(info), "nativeLibs.txt")
    }

    @TryCatchReviewed
    fun getDownloadCacheRootDir(): String {
        // The first call resolves the lazy value; Kotlin's default lazy mode synchronizes that
        // first evaluation, so later calls return the same string.
        return downloadCacheRootDirLazy.value
    }

    @TryCatchReviewed
    fun getPreDownloadCacheDir(): String {
        return preDownloadCacheDirLazy.value
    }

    /**
     * 用来记录提前下载下来的文件位置信息
     */
    fun findPreDownloadFile(pluginInfo: PluginInfo): File {
        // Looks first under the normal cache's preDownload folder, in a subfolder per
        // appVersionCode. Because of short-circuit evaluation, the MD5 is computed only after
        // existence and size both match.
        val preDownloadDir = File(cachePreDownloadDir(), "/${pluginInfo.appVersionCode}/${pluginInfo.pluginName}-${pluginInfo.pluginVersion}-${pluginInfo.pluginMd5}.tmp")
        val isExist = preDownloadDir.exists()
        val length = preDownloadDir.length().toInt()
        if (isExist && length == pluginInfo.pluginSize && FileUtil.getFileMd5(preDownloadDir) == pluginInfo.pluginMd5) {
            return preDownloadDir
        } else {
            // On any mismatch, the same relative path under the pre-download cache is returned,
            // unverified and possibly absent.
            return File(preCachePreDownloadDir(), "/${pluginInfo.appVersionCode}/${pluginInfo.pluginName}-${pluginInfo.pluginVersion}-${pluginInfo.pluginMd5}.tmp")
        }
    }

    /**
     * 预下载文件保存位置
     */
    fun preCachePreDownloadDir(): File {
        // Rooted in the petalPreCache directory.
        return File(getPreDownloadCacheDir(), "preDownload")
    }

    /**
     * 普通下载文件保存位置
     */
    fun cachePreDownloadDir(): File {
        // Despite the name, this is rooted in the regular petalCache directory.
        return File(getDownloadCacheRootDir(), "preDownload")
    }
}
