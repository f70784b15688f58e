/*
 * Resolves and creates the app's storage folders: internal files and cache, either under "common"
 * or under a named subfolder, the app-specific external files and cache folders, and a "Dots"
 * folder whose location depends on the API level. The base paths are computed once from the
 * application context. After that, each getter builds a File and calls
 * FileUtils.createOrExistsDir. getFileRoot sends a FileType to either an internal or an external
 * root. The object also clears the WebView data folder and, on a short-IO scheduler, deletes
 * "xhs_*.apk" files other than the one to keep.
 */
package com.qualenex.common.utils

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Environment
import androidx.annotation.WorkerThread
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.utils.rxpermission.PermissionUtils
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File

object XhsFileHelper {
    internal val fileDir : String = XYUtilsCenter.getApp().filesDir.absolutePath
    private val XHS_FILE_DIR : String by lazy {
        "$fileDir/common"
    }

    /**
     * Parent of filesDir, which is the app's data root. cleanWebViewCacheAndLocalStorage expects
     * app_webview to sit here.
     */
    private val rootDir : String = XYUtilsCenter.getApp().filesDir.parentFile.absolutePath

    internal val cacheDir : String = XYUtilsCenter.getApp().cacheDir.absolutePath
    private val XHS_FILE_CACHE_DIR: String by lazy {
        "$cacheDir/common"
    }

    /**
     * Null when the platform reports no external files folder. The private getters then return
     * null.
     */
    private val externalFileDir = XYUtilsCenter.getApp().getExternalFilesDir(null)?.absolutePath
    private val externalCacheDir = XYUtilsCenter.getApp().externalCacheDir?.absolutePath
    /**
     * On API 29 and later, Dots sits under the external files folder, or under internal filesDir
     * if that is null. Below 29 it sits at the top of shared external storage.
     */
    private val externalAPPDir = if (Build.VERSION.SDK_INT >= 29) {
        // 从 Android 10 起放在应用私有外部目录下
        "${externalFileDir ?: fileDir}/Dots"
    } else {
        "${Environment.getExternalStorageDirectory().resolve("Dots").absolutePath}"
    }

    private const val NO_MEDIA_FILE_NAME = ".nomedia"

    /**
     * Creates the Dots root and its .nomedia marker on every call. If name is given, it also
     * creates and returns that subfolder, e.g. "video" gives ".../Dots/video". Only the root gets
     * the marker.
     */
    @JvmStatic
    fun getXhsExternalDir(name: String? = null): File {
        val root = File(externalAPPDir)
        FileUtils.createOrExistsDir(root)
        touchNoMediaFileIfNeeded(root.absolutePath)
        return if (name != null) {
            File(externalAPPDir, name).also {
                FileUtils.createOrExistsDir(it)
            }
        } else {
            root
        }
    }

    @JvmStatic
    fun getXhsExternalPrivateDir(name: String? = null): File? {
        // There is no internal fallback here, unlike getExternalFileRoot. A null name maps to
        // "common".
        externalFileDir ?: return null
        val dirName = name ?: "common"
        return File(externalFileDir, dirName).also {
            FileUtils.createOrExistsDir(it)
        }
    }

    @JvmStatic
    fun getXhsExternalPrivateCacheDir(name: String? = null): File? {
        externalCacheDir ?: return null
        val dirName = name ?: "common"
        return File(externalCacheDir, dirName).also {
            FileUtils.createOrExistsDir(it)
        }
    }

    /**
     * A null name gives filesDir/common. A given name sits directly under filesDir, not under
     * common, e.g. "img" gives filesDir/img.
     */
    @JvmStatic
    fun getXhsFileDir(name: String? = null) : File {
        return if (name == null) {
            File(XHS_FILE_DIR).also {
                FileUtils.createOrExistsDir(it)
            }
        } else {
            File(fileDir, name).also {
                FileUtils.createOrExistsDir(it)
            }
        }
    }

    @JvmStatic
    fun getXhsCacheDir(name: String? = null): File {
        return if (name == null) {
            File(XHS_FILE_CACHE_DIR).also {
                FileUtils.createOrExistsDir(it)
            }
        } else {
            File(cacheDir, name).also {
                FileUtils.createOrExistsDir(it)
            }
        }
    }

    /**
     * Returns the data root without creating anything.
     */
    @JvmStatic
    fun getXhsRootDir(): File {
        return File(rootDir)
    }

    /**
     * The isExternal flag alone picks the branch. Both branches create the folder before returning
     * its path.
     */
    @JvmStatic
    fun getFileRoot(context: Context, type : FileType) : String {
        return if (type.isExternal) {
            getExternalFileRoot(context, type)
        } else {
            getSystemFileRoot(context, type)
        }
    }

    @JvmStatic
    private fun getSystemFileRoot(context: Context, type : FileType) : String {
        // filePath is resolved relative to internal filesDir.
        val root = File(context.filesDir, type.filePath)
        FileUtils.createOrExistsDir(root)
        return root.absolutePath
    }

    @JvmStatic
    private fun getExternalFileRoot(context: Context, type: FileType) : String {
        return with(type) {
            // EXTERNAL_XHS_DIR and every other external type resolve to Dots. Only the two private
            // types can give a null root.
            val root = when (this) {
                FileType.EXTERNAL_FILE_PRIVATE -> {
                    externalFileDir?.let { File(it) }
                }

                FileType.EXTERNAL_CACHE_PRIVATE -> {
                    externalCacheDir?.let { File(it) }
                }

                FileType.EXTERNAL_XHS_DIR -> {
                    File(externalAPPDir)
                }

                else -> {
                    File(externalAPPDir)
                }
            }
            // A null root falls back to internal filesDir, so a path is always returned. For
            // example, EXTERNAL_CACHE_PRIVATE with no external cache gives filesDir/filePath.
            val dir = File(root ?: context.filesDir, filePath)
            FileUtils.createOrExistsDir(dir)
            dir.absolutePath
        }
    }

    @JvmStatic
    private fun touchNoMediaFileIfNeeded(path: String) {
        // Any failure creating the marker is swallowed so getXhsExternalDir still returns its
        // folder.
        try {
            val noMediaFile = File("$path/.nomedia")
            if (!noMediaFile.exists()) {
                noMediaFile.createNewFile()
            }
        } catch (e: Exception) {
            // 异常忽略
        }
    }

    /**
     * 清理WebView缓存和LocalStorage存储
     */
    @WorkerThread
    @JvmStatic
    fun cleanWebViewCacheAndLocalStorage(context: Context) {
        // Deletes the contents of app_webview under the data root, which holds the WebView cache
        // and local storage.
        FileUtils.deleteFilesInDirAndScan(File(rootDir, "/app_webview"))
    }

    @JvmStatic
    fun asyncDeleteApkExceptCurr(retainApk: File, context: Context) {
        // When the SD card is not mounted, nothing is scheduled.
        if (!FileUtils.isSdCardMounted()) { return }
        // Runs off the caller's thread with an unbound scope, so no lifecycle disposes it. Errors
        // go to the second consumer and are logged.
        Observable.just(retainApk).subscribeOn(
            LightExecutor.createShortIoScheduler()
        ).`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND)).subscribe(
            Consumer {
                fun invokeDelete(apkFile: File) {
                    when {
                        // With write permission, both the external files folder and Dots are
                        // cleaned. Without it, only the external files folder is cleaned, and
                        // nothing happens if that is null.
                        PermissionUtils.hasPermission(
                            context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) -> {
                            // 运行时权限访问沙盒目录
                            if (externalFileDir != null) {
                                deleteApkFromDir(File(externalFileDir), apkFile)
                            }
                            // getXhsExternalDir also creates Dots and its .nomedia marker as a
                            // side effect.
                            deleteApkFromDir(getXhsExternalDir(), apkFile)
                        }
                        externalFileDir != null -> {
                            deleteApkFromDir(File(externalFileDir), apkFile)
                        }
                        else -> {
                            // do nothing
                            return
                        }
                    }
                }
                invokeDelete(it)
            },
            Consumer {
                XHSLog.infoThrowable(
                    BusinessType.COMMON_LOG,
                    "XhsFileHelper",
                    it
                )
            }
        )
    }

    @WorkerThread
    private fun deleteApkFromDir(dir: File?, apk: File) {
        // Scans top-level entries only and does not recurse.
        if (dir == null || !dir.isDirectory) { return }
        val fileArr = dir.listFiles() ?: return
        for (file in fileArr) {
            if (!file.isFile) { continue }
            if (!file.name.endsWith(".apk")) { continue }
            if (!file.name.startsWith("xhs_")) { continue }
            // Matching is by name alone. Keeping xhs_7.apk deletes xhs_6.apk but leaves xhs_7.apk
            // and other.apk. The delete result is ignored.
            if (file.name != apk.name) {
                file.delete()
            }
        }
    }
}
