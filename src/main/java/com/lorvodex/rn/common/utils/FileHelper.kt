/*
 * Works out and creates the app's directories on internal and external storage, and removes
 * leftover APK files. The base paths are read once from AppProviderManager's application when the
 * object first loads, so the application must be set beforehand; otherwise those paths stay null.
 * The lookup methods build a File under one of these roots, create it as a directory, and return
 * it or its path. Two function objects are also provided: one deletes stale xhs_ APKs from the
 * external files dir and, with write permission, from the xhs dir; the other logs a Throwable.
 */
package com.lorvodex.rn.common.utils

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Environment
import androidx.annotation.WorkerThread
import com.qualenex.common.utils.FileType
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.utils.rxpermission.PermissionUtils
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import java.io.File

/**
 * file base on system, app data directory:
 * /data/user/0/xxx.xxx
 * /data/data/xxx.xxx
 */
object FileHelper {

  /**
   * Each of these is evaluated once when the object loads, so a null application at that moment
   * leaves the path null for good.
   */
  val filesDirPath: String? =
      AppProviderManager.getInstance().application?.filesDir?.absolutePath
  val dataDirPath: String? =
      AppProviderManager.getInstance().application?.filesDir?.parentFile?.absolutePath
  val cacheDirPath: String? =
      AppProviderManager.getInstance().application?.cacheDir?.absolutePath
  val externalFilesDirPath: String? =
      AppProviderManager.getInstance().application?.getExternalFilesDir(null)?.absolutePath


val externalCacheDirPath: String? =
    AppProviderManager.getInstance().application?.externalCacheDir?.absolutePath

/**
 * From Q on, this sits inside the app-specific external files dir; below Q, under shared external
 * storage. A null external dir falls back to filesDirPath; a null name is inserted as the text
 * "null".
 */
val xhsDirPath: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    "${externalFilesDirPath ?: filesDirPath}/${AppProviderManager.getInstance().appInfoProvider?.getAppDirName()}"
} else {
    Environment.getExternalStorageDirectory().resolve(AppProviderManager.getInstance().appInfoProvider?.getAppDirName() ?: "").absolutePath
}

/**
 * This is lazy, but a null filesDirPath is interpolated as "null", which gives the relative path
 * null/common.
 */
val xhsFileDir: String by lazy { "$filesDirPath/common" }
val xhsFileCacheDir: String by lazy { "$cacheDirPath/common" }

@JvmStatic
@JvmOverloads
fun getXhsDir(
    fileName: String? = null
): File {
  // On every call the base dir is created and given a .nomedia marker. A non-null fileName then
  // names a subdirectory, which is also created and returned instead; the marker goes only in the
  // base.
  var uiPortraitDir: File? = File(xhsDirPath)
  FileUtils.createOrExistsDir(uiPortraitDir)
  uiPortraitDir?.absolutePath?.let {
      createNoMediaFile(it)
  }
  if (fileName != null) {
    uiPortraitDir = File(xhsDirPath, fileName)
    FileUtils.createOrExistsDir(uiPortraitDir)
  }
  return uiPortraitDir!!
}

@JvmStatic
fun getFilePathForType(context: Context, type: FileType): String {
  // External private types give null when that storage is unavailable; the internal files dir
  // is used in that case.
  val uiPortraitDir: File? = when (type) {
    FileType.EXTERNAL_FILE_PRIVATE -> {
      externalFilesDirPath?.let { File(it) }
    }
    FileType.EXTERNAL_CACHE_PRIVATE -> {
        externalCacheDirPath?.let { File(it) }
    }
    FileType.EXTERNAL_XHS_DIR -> File(xhsDirPath)
    else -> File(xhsDirPath)
  }
  // The type's own relative path is appended to whichever root was picked, and the result is
  // created as a directory before its path is returned.
  val file = File(uiPortraitDir ?: context.filesDir, type.getFilePath())
  FileUtils.createOrExistsDir(file)
  return file.absolutePath
}

@JvmStatic
fun getExternalSubDir(dirName: String?): File? {
    // Returns null when external files storage is unavailable. A null dirName gives
    // <externalFiles>/common.
    val externalFilesDirPath = externalFilesDirPath ?: return null
    val file = File(externalFilesDirPath, dirName ?: "common")
    FileUtils.createOrExistsDir(file)
    return file
}

@JvmStatic
fun getFileDirPath(context: Context, type:FileType): String{
    // Internal types always resolve under context.filesDir; external types go through the root
    // selection in getFilePathForType.
    return if (!type.isExternal()) {
        getInternalFilePath(context = context, type = type)
    } else {
        getFilePathForType(
            context = context,
            type = type
        )
    }
}

@JvmStatic
fun getInternalFilePath(context: Context, type: FileType): String {
  val file = File(context.filesDir, type.getFilePath())
  FileUtils.createOrExistsDir(file)
  return file.absolutePath
}

  @JvmStatic
  fun getAppFile(fileName: String?): File {
      // Both branches create the result as a directory, even when fileName looks like a file name.
      // A null fileName gives filesDir/common.
      val file = if (fileName == null) {
          File(xhsFileDir).apply {
              FileUtils.createOrExistsDir(this)
          }
      } else {
          File(filesDirPath, fileName).apply {
              FileUtils.createOrExistsDir(this)
          }
      }
      return file
  }

  @WorkerThread
  fun deleteOldApkFiles(dir: File?, currApk: File) {
    if (dir == null || !dir.isDirectory) {
      return
    }
    val children = dir.listFiles() ?: return
    for (file in children) {
      // Example: with xhs_1.apk, xhs_2.apk and other.apk present and currApk named xhs_2.apk, only
      // xhs_1.apk is deleted. Names are compared, not paths, and failed deletes are ignored.
      if (file.isFile && file.name.endsWith(".apk") && file.name.startsWith("xhs_")) {
        if (file.name != currApk.name) {
          file.delete()
        }
      }
    }
  }

  @JvmStatic
  fun createNoMediaFile(dirPath: String?) {
    try {
      val noMediaFile = File(dirPath, ".nomedia")
      // createNewFile does not make missing parent directories, so the directory has to exist
      // first, as getXhsDir ensures before calling this.
      if (!noMediaFile.exists()) {
        noMediaFile.createNewFile()
      }
    } catch (ex: Exception) {
      // failing to create the marker file is ignored
    }
  }

  class AsyncDeleteApkExceptCurr1: (File) -> Unit{
     /**
      * Both lateinit fields must be assigned before invoke, or reading them throws. The File
      * argument is not used.
      */
     lateinit var context: Context
     lateinit var currentApk: File

    override fun invoke(p1: File) {
        if (PermissionUtils.hasPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            externalFilesDirPath?.let { deleteOldApkFiles(File(it), currentApk) }
            // getXhsDir also creates the xhs dir and its .nomedia marker if they are missing.
            deleteOldApkFiles(getXhsDir(), currentApk)
        } else {
            val externalFilesDir = externalFilesDirPath
            if (externalFilesDir != null) {
                deleteOldApkFiles(File(externalFilesDir), currentApk)
            }
        }
    }
  }

  object AsyncDeleteApkExceptCurr2 : (Throwable) -> Unit {
      override fun invoke(p1: Throwable) {
          // Logs the throwable under the common business type with a fixed tag; nothing is
          // rethrown.
          XHSLog.infoThrowable(BusinessType.COMMON_LOG, "XhsFileHelper", p1)
      }
  }
}
