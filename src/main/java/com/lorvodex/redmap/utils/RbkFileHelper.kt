/*
 * Resolves the app's storage directory paths once, when the object is first used, and hands out
 * the XHS and external subdirectories, creating them as needed. deleteOldApks removes stale xhs_
 * APKs from one directory and is marked to run off the main thread.
 */
package com.lorvodex.redmap.utils

import android.os.Build
import android.os.Environment
import androidx.annotation.WorkerThread
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.FileUtils
import java.io.File
import kotlin.jvm.JvmStatic

object RbkFileHelper {
    private val filesDirPath: String = XYUtilsCenter.getApp().filesDir.absolutePath
    private val filesParentDirPath: String = XYUtilsCenter.getApp().filesDir.parentFile.absolutePath
    private val cacheDirPath: String = XYUtilsCenter.getApp().cacheDir.absolutePath
    internal val externalFilesDirPath: String? = XYUtilsCenter.getApp().getExternalFilesDir(null)?.absolutePath
    private val externalCacheDirPath: String? = XYUtilsCenter.getApp().externalCacheDir?.absolutePath
    /**
     * From API 29 this sits under the app-specific external files dir, or under the internal files
     * dir if that is null; on earlier versions it is XHS at the shared external storage root.
     */
    private val xhsDirPath: String = if (Build.VERSION.SDK_INT >= 29) {
        "${externalFilesDirPath ?: filesDirPath}/XHS"
    } else {
        @Suppress("DEPRECATION")
        Environment.getExternalStorageDirectory().resolve("XHS").absolutePath
    }

    private val xhsFileDir: String by lazy { "$filesDirPath/common" }
    private val xhsFileCacheDir: String by lazy { "$cacheDirPath/common" }

    @JvmStatic
    fun getXhsFile(subDir: String? = null): File {
        var rootFile = File(xhsDirPath)
        FileUtils.createOrExistsDir(rootFile)
        createNoMediaFile(rootFile.absolutePath)
        if (subDir != null) {
            rootFile = File(xhsDirPath, subDir)
            FileUtils.createOrExistsDir(rootFile)
        }
        return rootFile
    }

    @JvmStatic
    fun getExternalFile(subDir: String?): File? {
        return externalFilesDirPath?.let {
            val rootFile = File(it, subDir ?: "common")
            FileUtils.createOrExistsDir(rootFile)
            rootFile
        }
    }

    @JvmStatic
    private fun createNoMediaFile(path: String) {
        // Creation failures are swallowed, so the marker is best effort.
        try {
            val noMediaFile = File(path, ".nomedia")
            if (!noMediaFile.exists()) {
                noMediaFile.createNewFile()
            }
        } catch (e: Exception) {

        }
    }

    @WorkerThread
    fun deleteOldApks(targetDir: File?, currentApkFile: File) {
        if (targetDir == null || !targetDir.isDirectory) return
        targetDir.listFiles()?.forEach {
            if (it.isFile && it.name.endsWith(".apk") && it.name.startsWith("xhs_") &&
                    it.name != currentApkFile.name) {
                it.delete()
            }
        }
    }
}
