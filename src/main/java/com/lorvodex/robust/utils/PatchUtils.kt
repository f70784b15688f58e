/*
 * Builds the file and directory paths used to download, install and lock patches, and checks
 * whether a patch matches the running app. Most paths hang off getInstallDir, which nests app
 * version code, patch version and ABI under XyRobustConstants.installDir. Download files instead
 * sit flat in XyRobustConstants.downloadDir, with those same values packed into the file name.
 * Overloads that take a Patch fill the app version and ABI from PatchContext, so PatchContext must
 * be set up before they run.
 */
package com.lorvodex.robust.utils

import android.annotation.SuppressLint
import com.lorvodex.robust.PatchContext
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.bean.PatchData
import java.io.File

@SuppressLint("StaticFieldLeak")
object PatchUtils {

    /**
     * When shipVersion is null, installDir stays null and java.io.File uses the child alone,
     * giving "/lib/arm64-v8a" for X64. Otherwise the result is like
     * installDir/700/1.2/X64/lib/arm64-v8a.
     */
    fun getSoInstallDirFile(patch: Patch, appVersionCode: Int): File {
        val installDir = patch.shipVersion?.let {
            getInstallDir(it, appVersionCode, PatchContext.runtimeCpuAbi)
        }
        return File(installDir, "${File.separator}lib${File.separator}${getAbiInt2String(PatchContext.runtimeCpuAbi)}")
    }

    /**
     * Unknown ABI strings map to an empty string here, whereas getAbiName maps them to armeabi.
     */
    fun getAbiInt2String(patchAbi: String) = when (patchAbi) {
        "X64" -> "arm64-v8a"
        "X32" -> "armeabi-v7a"
        else -> "" //unknown
    }

    fun getDownloadPatchInfoName(patchVersion: String, appVersionCode: Int) = "$appVersionCode-$patchVersion-patch_info.txt"

    /**
     * True only when app version code, ABI and base type all equal the runtime values held in
     * PatchContext.
     */
    fun isLegalPatch(patch: Patch) = patch.appVersionCode == PatchContext.appVersionCode &&
            patch.abi == PatchContext.runtimeCpuAbi &&
            patch.baseType == PatchContext.runtimeBaseType

    fun isLegalPatchData(patchData: PatchData) = patchData.appVersionCode == PatchContext.appVersionCode &&
            patchData.abi == PatchContext.runtimeCpuAbi &&
            patchData.baseType == PatchContext.runtimeBaseType

    fun getInstalledPatchInfoFile(patchVersion: String, appVersionCode: Int, abi: String): File {
        return File(getInstallDir(patchVersion, appVersionCode, abi), "patch_info.txt")
    }

    /**
     * 目录：
     *
     * installDir/appVersionCode/patchVersion/abi/
     */

    fun getLockFilePath(patchVersion: String, appVersionCode: Int, abi: String): String {
        return getInstallDir(patchVersion, appVersionCode, abi) +
                File.separator + "lock"
    }

    fun getSoInstallDirFile(patch: Patch) = getSoInstallDirFile(patch, PatchContext.appVersionCode)

    fun getOriginPatchFilePath(patchVersion: String, appVersionCode: Int, abi: String): String {
        val installDir = getInstallDir(patchVersion, appVersionCode, abi)
        val fileName = getOriginPatchFileName(appVersionCode, patchVersion)
        return installDir + File.separator + fileName
    }

    fun getDownloadFilePath(patchVersion: String, appVersionCode: Int, abi: String): String {
        return XyRobustConstants.downloadDir + File.separator + "$appVersionCode-$patchVersion-$abi-rb_patch.apk"
    }

    fun getOriginPatchFile(patchVersion: String, appVersionCode: Int, abi: String) =
            File(getInstallDir(patchVersion, appVersionCode, abi),
                    getOriginPatchFileName(appVersionCode, patchVersion))

    /**
     * Throws NullPointerException when shipVersion is null; app version and ABI come from
     * PatchContext, not from the patch.
     */
    fun getOriginPatchFile(patch: Patch): File {
        val installDir = getInstallDir(patch.shipVersion!!, PatchContext.appVersionCode,
                PatchContext.runtimeCpuAbi)
        val fileName = getOriginPatchFileName(PatchContext.appVersionCode, patch.shipVersion!!)
        return File(installDir, fileName)
    }

    fun getOriginPatchFileName(appVersionCode: Int, patchVersion: String) = "$appVersionCode-$patchVersion-patch.apk"

    /**
     * Unlike getOriginPatchFile(patch), this takes the app version code from the patch itself and
     * only the ABI from PatchContext.
     */
    fun getTmpDir(patch: Patch) = File(getInstallDir(patch.shipVersion!!, patch.appVersionCode,
            PatchContext.runtimeCpuAbi), "tmp")

    /**
     * For patch version 1.2, app version 700 and ABI X64 this yields installDir/700/1.2/X64, the
     * base that the other install paths append to.
     */
    fun getInstallDir(patchVersion: String, appVersionCode: Int, abi: String): String {
        return XyRobustConstants.installDir + File.separator +
                appVersionCode + File.separator +
                patchVersion + File.separator +
                abi
    }

    fun getAbiName(abi: String) = when (abi) {
        "X32" -> "armeabi-v7a"
        "X64" -> "arm64-v8a"
        else -> "armeabi"
    }

    fun getBaseInstallDir(): String {
        return XyRobustConstants.installDir
    }

    fun getDownloadDir(): String {
        return XyRobustConstants.downloadDir
    }

}
