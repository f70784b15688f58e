/*
 * Finds and creates the thread library's storage folder, then builds paths and files inside it.
 * The base folder comes from the app's external files directory, or from the internal files
 * directory if that is unavailable. It is computed once on first use, and the task-info file path
 * is built from it. ensureFile creates folders or files on demand. Its failures, and those of
 * deleteAllTaskInfoFiles, go to XhsThreadLog.logErrorWithCause, which throws in a debug app.
 */
package com.lorvodex.thread_lib.utils

import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.core.FileUtils
import java.io.File
import java.util.Date

internal object XYThreadFileUtils {

    /**
     * Lazy, so the folder is resolved and created only on first access. It stays null if neither
     * storage directory gives a path.
     */
    private val mThreadLibBasePath: String? by lazy {
        getFolderPath("thread_lib")
    }

    fun resolveFile(filePath: String?, isFolder: Boolean): File? {
        return ensureFile(File(filePath), isFolder)
    }

    fun getThreadLibBasePath(): String? = mThreadLibBasePath

    /**
     * Fixed at first access, so every caller in the process shares one name: base path,
     * "/long_task_info_", the formatted date, "_", the current milliseconds, then ".txt".
     */
    private val mTaskExeInfoFilePath by lazy {
        if (getThreadLibBasePath() == null) null
        else getThreadLibBasePath() + "/long_task_info_" +
                XYThreadUtils.getDateFormat().format(Date()) +
                "_" + System.currentTimeMillis() + ".txt"
    }

    fun getTaskExeInfoFilePath() = mTaskExeInfoFilePath

    @TryCatchReviewed
    fun ensureFile(file: File?, isFolder: Boolean): File? {
        if (file == null) return null
        if (file.exists()) {
            // A path that already exists as the other kind (a file where a folder is wanted, or
            // the reverse) yields null and is left untouched.
            if (isFolder != file.isDirectory) {
                return null
            }
        }
        try {
            if (isFolder) {
                file.mkdirs()
            } else {
                File(file.parent).mkdirs() // ensure parent
                // createNewFile returns false for an existing file, so existing files also reach
                // the return below.
                file.createNewFile() // ensure the file itself
            }
            return file
        } catch (e: Exception) {
            // This throws in a debug app (XYUtilsCenter.isDebugApp), so the null below is reached only
            // in other builds.
            XhsThreadLog.logErrorWithCause("Failed to create file", e)
        }
        return null
    }

    fun getFolderPath(foldName: String): String? {
        // 1. first use the default one
        var path = XYUtilsCenter.getApp().getExternalFilesDir(foldName)?.absolutePath

        // 2. try to fix if default one is not exists
        if (path == null) {
            // let runs on a null path too, so isNullOrEmpty is what guards the fallback.
            XYUtilsCenter.getApp().filesDir?.absolutePath.let {
                if (!it.isNullOrEmpty()) {
                    path = "$it/$foldName"
                }
            }
        }

        // 3. ensure it is a valid folder
        if (path != null) {
            // The result is not checked, so the path is returned as computed.
            resolveFile(path!!, true)
        }
        return path
    }

    @TryCatchReviewed
    fun deleteAllTaskInfoFiles() {
        try {
            // The filter matches any path containing "long_task_info", so files from earlier runs
            // with other timestamps are deleted too.
            FileUtils.deleteFilesInDirPath(getThreadLibBasePath()) {
                it.absolutePath != null && it.absolutePath.contains("long_task_info")
            }
        } catch (e: Throwable) {XhsThreadLog.logErrorWithCause("Failed to delete task info files", e)}
    }

}
