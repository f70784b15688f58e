package com.lorvodex.resource_library.download.cache

import android.os.FileObserver
import com.elvatix.diskcache.BaseFileObserver
import com.elvatix.diskcache.DiskCacheEntry
import com.elvatix.diskcache.utils.DiskCacheUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap

// 递归监听缓存目录：每个子目录一个监听器，文件变动时更新其顶层子文件（缓存项）的修改时间，并记录文件的打开、关闭状态。
class RecursiveFileObserver(@JvmField val diskCacheEntry: DiskCacheEntry)
    : FileObserver(diskCacheEntry.cacheDirPath, MASK) {

    private val observers = ConcurrentHashMap<String, SingleDirObserver>()

    override fun startWatching() {
        watchTree(diskCacheEntry.cacheDirFile)
    }

    override fun stopWatching() {
        for (observer in observers.values) {
            observer.stopWatching()
        }
        observers.clear()
    }

    // 事件由各个目录的监听器处理
    override fun onEvent(event: Int, path: String?) {
    }

    private fun watchTree(dir: File) {
        if (!dir.isDirectory) {
            return
        }
        observers.remove(dir.absolutePath)?.stopWatching()
        val observer = SingleDirObserver(dir.absolutePath)
        observers[dir.absolutePath] = observer
        observer.startWatching()
        dir.listFiles()?.forEach {
            if (it.isDirectory) {
                watchTree(it)
            }
        }
    }

    private inner class SingleDirObserver(dirPath: String) : BaseFileObserver(dirPath, MASK) {

        // 更新顶层子文件的修改时间，清理按顶层子文件的修改时间排序
        override fun handleFileChange(fileFullPath: String, addToCacheSet: Boolean) {
            File(diskCacheEntry.getCachePath(fileFullPath))
                .setLastModified(System.currentTimeMillis() + DiskCacheUtils.dayOffset * 86400000L)
        }

        override fun onFileAdded(fileFullPath: String, fileName: String) {
            val file = File(fileFullPath)
            if (file.isDirectory) {
                watchTree(file)
            }
            super.onFileAdded(fileFullPath, fileName)
        }

        override fun onFileOpened(fileFullPath: String, fileName: String) {
            diskCacheEntry.recordFileOpen(diskCacheEntry.getCacheKey(fileFullPath))
        }

        override fun onFileClosed(fileFullPath: String, fileName: String) {
            diskCacheEntry.recordFileClose(diskCacheEntry.getCacheKey(fileFullPath))
        }
    }

    companion object {
        private const val MASK = FileObserver.CREATE or FileObserver.MOVED_TO or FileObserver.OPEN or
                FileObserver.CLOSE_WRITE or FileObserver.CLOSE_NOWRITE
    }
}
