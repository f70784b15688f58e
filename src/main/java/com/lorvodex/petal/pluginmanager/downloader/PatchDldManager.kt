/*
 * Finds something a patch can be applied to for one plugin version. It first looks for a file
 * already in the patch directory whose name and md5 match a patch entry. Failing that, it looks in
 * the plugin's other version directories for a source APK that an apk-diff patch can start from,
 * and moves it into the patch location. findReusablePlugin scans the same directories for an APK
 * identical in size and md5 to the wanted plugin and moves it to the reuse location. Both rely on
 * moveFile and return null when nothing matches or when a failure has been logged.
 */
package com.lorvodex.petal.pluginmanager.downloader

import android.os.Build
import com.lorvodex.petal.core.common.FileUtil
import com.lorvodex.petal.core.common.PatchData
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel.PETAL_DEBUG
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel.PETAL_ERROR
import com.lorvodex.petal.core.common.PetalPath
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.PluginPatch
import com.lorvodex.petal.core.common.exc.PetalException
import com.lorvodex.petal.patch.PatchUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * Description: patch下载管理
 */


@TryCatchReviewed
fun findInstalledPatch(pluginInfo: PluginInfo) : ParePatchAndPatchData? {
    PetalLog.log {
        setLevel(PETAL_DEBUG)
        setMessage("check plugin ${pluginInfo.pluginName}:${pluginInfo.pluginVersion} 是否有patch， patchList size：${pluginInfo.patches?.size}")
    }

    // 检查插件下载目录是否存在
    if (pluginInfo.patches?.isEmpty() == true) return null
    // A null patch list does not stop the check above, since only a non-null empty list makes the
    // comparison true.
    val pluginDir = PetalPath.pluginDir(pluginInfo)
    if (!pluginDir.exists()) return null

    // 检查patch下载目录是否存在可用的patch文件
    val patchDir = PetalPath.patchDir(pluginInfo)
    if (patchDir.exists()) {
        val patchApkFiles = patchDir.listFiles()
        if (patchApkFiles != null && patchApkFiles.isNotEmpty()) {

            // Holds the result across all files, so when several files match, the last one in
            // listFiles order wins.
            var matchPatchResult: ParePatchAndPatchData? = null
            var matchPatch: PluginPatch? = null
            var matchPatchData: PatchData? = null

            patchApkFiles.forEach patchApkFor@ { patchApkFile ->
                matchPatch = null
                matchPatchData = null
                // A file matches a patch entry only when its name equals the computed patch APK
                // name and its md5 equals that entry's oMd5. If several entries match, the last
                // one is kept.
                pluginInfo.patches?.forEach patchFor@ { patch ->
                    patch.patchData?.forEach patchDataFor@ { patchData ->
                        // 已下载的patch文件应该以patchApkName命名，md5也应该与patchData里面的oMd5一致
                        val patchApkName = PetalPath.patchApkName(pluginInfo, patchData)
                        if (patchApkName == patchApkFile.name &&
                            FileUtil.md5(patchApkFile) == patchData.oMd5) {
                            matchPatch = patch
                            matchPatchData = patchData
                        }
                    }
                }

                // 找到了可用的patch
                if (matchPatch != null && matchPatchData != null) {
                    matchPatchResult = ParePatchAndPatchData(
                        matchPatch!!,
                        matchPatchData!!,
                        patchApkFile
                    )
                }
            }

            // 若已经下载过patch，直接返回
            matchPatchResult?.let { return it }

            // 已经下载的patch不可用，需要删除
            patchApkFiles.forEach {
                // This is reached only when no file matched, and every file in the patch directory
                // is then deleted before a fresh source is searched for.
                it.delete()
            }
        }
    }

    // 拷贝参与patch的源apk，所有可用版本的源文件
    val pReadyApks = mutableMapOf<String, ParePatchAndPatchData>()
    // Each sibling directory except the current version is treated as an installed version, and
    // its directory name is compared with patchData.pluginVersion.
    val versionDirs = pluginDir.listFiles { file ->
        file.name != pluginInfo.pluginVersion
    }
    if (versionDirs != null && versionDirs.isNotEmpty()) {
        versionDirs.forEach { versionDir ->
            pluginInfo.patches?.forEach patchFor@{ matchPatch ->
                if (!PatchUtils.isApkDiffPatch(matchPatch.tool)) {
                    return@patchFor
                }
                matchPatch.patchData?.forEach patchDataFor@{ matchPatchData ->
                    if (matchPatchData.pluginVersion != versionDir.name) {
                        return@patchDataFor
                    }

                    // 在满足patch的版本中找到可用的源文件
                    val originApks = versionDir.listFiles { file ->
                        file.name.startsWith(pluginInfo.pluginName) && file.name.endsWith(".apk")
                    }
                    // A candidate must have the entry's exact size, be larger than the patch
                    // itself, and have an md5 equal to oMd5.
                    if (originApks != null && originApks.isNotEmpty()) {
                        originApks.forEach { originApk ->
                            if (originApk.length().toInt() == matchPatchData.size &&
                                originApk.length().toInt() > matchPatchData.patchSize &&
                                FileUtil.md5(originApk) == matchPatchData.oMd5) {
                                PetalLog.log {
                                    setLevel(PETAL_DEBUG)
                                    setMessage("找到与patch匹配的目标文件： ${pluginInfo.pluginName}:${matchPatchData.pluginVersion}:o_size:${matchPatchData.size}:p_size:${matchPatchData.patchSize}")
                                }
                                // Results are keyed by version, so a later matching APK in the
                                // same version directory replaces an earlier one.
                                pReadyApks[matchPatchData.pluginVersion] =
                                    ParePatchAndPatchData(matchPatch, matchPatchData, originApk)
                            }
                        }
                    }
                }
            }
        }
    }

    if (pReadyApks.isNotEmpty()) {
        // 选择差异最小的patch
        val prePatch = pReadyApks.values.minByOrNull { it.patchData.patchSize }
        if (prePatch != null) {
            try {
                PetalLog.log {
                    setLevel(PETAL_DEBUG)
                    setMessage("拷贝patch目标文件： ${pluginInfo.pluginName}:${pluginInfo.pluginVersion}:${prePatch.patchData.pluginVersion}:o_size:${prePatch.patchData.size}:p_size:${prePatch.patchData.patchSize}")

                }

                // 拷贝参与patch的源apk
                val isCopySuc = prePatch.originFile.moveFile(
                    PetalPath.patchApkFile(
                        pluginInfo,
                        prePatch.patchData
                    )
                )
                // moveFile returns false only when the source file is missing. Copy and move
                // errors arrive as exceptions and are caught below.
                if (!isCopySuc) {
                    val sb = StringBuilder()
                    sb.append("拷贝patch目标文件失败！")
                        .append("${pluginInfo.pluginName}:${pluginInfo.pluginVersion}")
                        .append(":${prePatch.patchData.pluginVersion}")
                        .append(":o_size:${prePatch.patchData.size}")
                        .append(":p_size:${prePatch.patchData.patchSize}")
                    // This is thrown into the surrounding catch, where it is logged, and the
                    // function then returns null.
                    throw PetalException(sb.toString())
                }
                // originFile still holds the source path. On API 26 and above that file has been
                // moved away, while below that it remains in place as a copy source.
                return prePatch
            } catch (e: Throwable) {
                PetalLog.log {
                    setLevel(PETAL_ERROR)
                    setMessage("拷贝patch目标文件失败！")
                    setError(e)
                }
            }
        }
    }

    return null
}

/**
 * Moves or copies this file to dest and reports false only when this file does not exist.
 */
fun File.moveFile(dest: File) : Boolean {
    if (!this.exists()) return false

    // Any missing parent directories are created first. On the Files.move path, REPLACE_EXISTING
    // then overwrites this empty placeholder.
    if (!dest.exists()) {
        dest.parentFile.mkdirs()
        dest.createNewFile()
    }

    // java.nio.file is used only from API 26. Older devices copy the file instead, which leaves
    // the source in place.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Files.move(this.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING)
    } else {
        FileUtil.copyFile(
            this,
            dest
        )
    }
    return true
}

@TryCatchReviewed
fun findReusablePlugin(pluginInfo: PluginInfo): ReusePluginInfo? {
    PetalLog.log {
        setLevel(PETAL_DEBUG)
        setMessage("check plugin ${pluginInfo.pluginName}:${pluginInfo.pluginVersion} 是否有复用插件")
    }

    // listFiles returns null for a missing directory, so the scan is simply skipped in that case.
    PetalPath.pluginDir(pluginInfo).listFiles { file ->
        file.name != pluginInfo.pluginVersion
    }?.forEach {
        if (!it.isDirectory) {
            return@forEach
        }
        // The APK must equal the wanted plugin's size and md5, which means it is the same build
        // stored under another version directory.
        it.listFiles { file ->
            file.name.startsWith(pluginInfo.pluginName) && file.name.endsWith(".apk")
        }?.forEach { reusePluginApk ->
            if (reusePluginApk.length().toInt() == pluginInfo.pluginSize &&
                FileUtil.md5(reusePluginApk) == pluginInfo.pluginMd5) {
                // copy apk
                try {
                    PetalLog.log {
                        setLevel(PETAL_DEBUG)
                        setMessage("找到可复用插件： ${pluginInfo.pluginName}:${it.name}")

                    }

                    val suc = reusePluginApk.moveFile(PetalPath.reuseApkFile(pluginInfo))

                    if (suc) {
                        // pluginVersion here is the name of the directory the APK came from, not
                        // the version being installed.
                        return ReusePluginInfo(
                            pluginInfo.pluginName,
                            it.name,
                            pluginInfo.pluginSize
                        )
                    } else {
                        val sb = StringBuilder()
                        sb.append("拷贝复用插件失败！")
                            .append("${pluginInfo.pluginName}")
                            .append(":${pluginInfo.pluginVersion}")
                            .append(":reuse:${it.name}")
                        throw PetalException(sb.toString())
                    }

                } catch (e: Throwable) {
                    // Because the catch sits inside the loop, a failed move is logged and scanning
                    // continues with the next candidate APK.
                    PetalLog.log {
                        setLevel(PETAL_ERROR)
                        setMessage("拷贝复用插件失败！")
                        setError(e)
                    }
                }
            }
        }
    }
    return null
}
