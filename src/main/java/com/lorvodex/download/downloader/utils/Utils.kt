package com.lorvodex.download.downloader.utils

import android.os.Looper
import com.lorvodex.download.downloader.database.NoOpsDbHelper
import com.lorvodex.download.downloader.internal.ComponentHolder
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.thread_lib.model.XYTaskPriority
import java.io.File
import java.io.IOException

/**
 * Paths, ids and priorities shared by the download queue and tasks.
 */
object Utils {

    @JvmStatic
    fun buildFullPath(dirPath: String?, fileName: String?): String = dirPath + File.separator + fileName

    @JvmStatic
    fun buildTempPath(dirPath: String?, fileName: String?): String = buildFullPath(dirPath, fileName) + ".temp"

    /**
     * The same url, folder and file name always give the same id.
     */
    @JvmStatic
    fun getUniqueId(url: String?, dirPath: String?, fileName: String?): Int =
        (url + File.separator + dirPath + File.separator + fileName).hashCode()

    @JvmStatic
    @Throws(IOException::class)
    fun moveTempFile(tempPath: String, fullPath: String) {
        val target = File(fullPath)
        if (target.exists() && !target.delete()) {
            throw IOException("cannot delete old file $fullPath")
        }
        if (!File(tempPath).renameTo(target)) {
            throw IOException("cannot rename $tempPath to $fullPath")
        }
    }

    /**
     * Deletes the temp file and the task's database row.
     */
    @JvmStatic
    fun deleteTempFile(tempPath: String, taskId: Int) {
        File(tempPath).delete()
        ComponentHolder.getInstance().dbHelper.remove(taskId)
    }

    /**
     * Download priority (0 to 10) to the executor's level 1 to 5.
     */
    @JvmStatic
    fun mapPriority(priority: Int): Int = when {
        priority >= DownloadPriority.DOWNLOAD_FOREGROUND.priority -> 5
        priority >= DownloadPriority.DOWNLOAD_URGENT.priority -> 4
        priority >= DownloadPriority.DOWNLOAD_NORMAL.priority -> 3
        else -> 2
    }

    @JvmStatic
    fun toExecutorPriority(level: Int): XYTaskPriority = XYTaskPriority.fromValue(level)

    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * Without a database nothing can be resumed.
     */
    fun isResumeUnsupported(): Boolean = ComponentHolder.getInstance().dbHelper is NoOpsDbHelper
}
