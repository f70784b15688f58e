/*
 * Turns raw FileObserver events for one cache directory into calls on hooks that subclasses can
 * override. onEvent masks the event, joins the relative path onto cacheDirPath, drops repeated
 * events and events for missing files, then dispatches by event type. The removal and open hooks
 * do nothing by default, while the add and close hooks feed handleFileChange, which subclasses
 * implement. lastFilePath and lastEvent carry state from one call to the next, so an event passes
 * only if its path or type differs from the previous one.
 */
package com.elvatix.diskcache

import android.os.FileObserver
import com.lorvodex.utils.XYUtilsCenter
import com.elvatix.diskcache.utils.DiskCacheUtils
import java.io.File

abstract class BaseFileObserver(@JvmField val cacheDirPath : String,
                                         mask : Int) : FileObserver(cacheDirPath, mask) {

    @JvmField
    var lastFilePath = ""
    @JvmField
    var lastEvent = -1

    // 子类需要实现该方法。
    abstract fun handleFileChange(fileFullPath : String, addToCacheSet : Boolean);

    final override fun onEvent(event: Int, eventPath: String?) {
        // Null paths, and paths containing a space, are ignored before any work is done.
        if (eventPath == null || eventPath.contains(" ")) {
            return
        }
        // Masking with ALL_EVENTS removes flag bits above the event bits, so the when below can
        // match single event constants.
        val e = event and FileObserver.ALL_EVENTS
        try {
            val fileFullPath = with(DiskCacheUtils) { eventPath.joinPath(cacheDirPath) }
            val file = File(fileFullPath)
            // The two close events pass even when the file is gone, so onFileClosed can still run;
            // every other event for a missing file is dropped here.
            if (!file.exists() && e != FileObserver.CLOSE_WRITE && e != FileObserver.CLOSE_NOWRITE) {
                return
            }
            // 过滤连续重复事件
            if (fileFullPath.isEmpty() || (fileFullPath == lastFilePath && lastEvent == e)) {
                return
            }
            // Example: two CLOSE_WRITE events in a row for one path let only the first through,
            // but OPEN followed by CLOSE_WRITE on that path lets both through.
            lastFilePath = fileFullPath
            lastEvent = e
            // Both close events call their specific handler first, when the file still exists, and
            // then onFileClosed.
            // Directories are never passed to the open or close handlers.
            when (e) {
                FileObserver.DELETE, FileObserver.DELETE_SELF, FileObserver.MOVED_FROM -> {
                    onFileRemoved(fileFullPath, eventPath)
                }
                FileObserver.OPEN -> {
                    if (!file.isDirectory) {
                        onFileOpened(fileFullPath, eventPath)
                    }
                }
                FileObserver.CLOSE_NOWRITE -> {
                    if (File(fileFullPath).isDirectory) {
                        return
                    }
                    if (!file.isDirectory) {
                        if (file.exists()) {
                            onFileClosedNoWrite(fileFullPath, eventPath)
                        }
                        onFileClosed(fileFullPath, eventPath)
                    }
                }
                FileObserver.CLOSE_WRITE -> {
                    if (!file.isDirectory) {
                        if (file.exists()) {
                            onFileClosedWrite(fileFullPath, eventPath)
                        }
                        onFileClosed(fileFullPath, eventPath)
                    }
                }
                FileObserver.MOVED_TO -> {
                    onFileAdded(fileFullPath, eventPath)
                }
                FileObserver.CREATE -> {
                    onFileAdded(fileFullPath, eventPath)
                }
            }
        } catch (t: Throwable) {
            // Debug builds rethrow so handler errors surface at once; release builds only print
            // the stack trace and keep observing.
            if (XYUtilsCenter.isDebug) {
                throw t
            } else {
                t.printStackTrace()
            }
        }
    }

    // 调试模式下不加入最近添加的集合
    open fun onFileAdded(fileFullPath: String, fileName: String) {
        if (XYUtilsCenter.isDebug) {
            handleFileChange(fileFullPath, false)
        } else {
            handleFileChange(fileFullPath, true)
        }
    }

    open fun onFileClosed(fileFullPath: String, fileName: String) {

    }

    open fun onFileRemoved(fileFullPath: String, fileName: String) {

    }

    open fun onFileOpened(fileFullPath: String, fileName: String) {

    }

    /**
     * Both close variants call handleFileChange with addToCacheSet true, in debug and release
     * builds alike.
     */
    open fun onFileClosedNoWrite(fileFullPath: String, fileName: String) {
        handleFileChange(fileFullPath, true)
    }

    open fun onFileClosedWrite(fileFullPath: String, fileName: String) {
        handleFileChange(fileFullPath, true)
    }

    // 只有缓存目录存在时才开始或停止监听
    override fun startWatching() {
        val basePathFile = File(cacheDirPath)
        if (basePathFile.exists()) {
            super.startWatching()
        }
    }

    /**
     * Mirrors startWatching: if the directory is missing, super.stopWatching is not called.
     */
    override fun stopWatching() {
        val basePathFile = File(cacheDirPath)
        if (basePathFile.exists()) {
            super.stopWatching()
        }
    }
}
