/*
 * Takes a snapshot of one file or folder, with @Expose fields for Gson. createFromFile reads
 * whether the file is a folder, its direct child count, its size as a formatted string and its
 * modification time formatted by the shared date format.
 */
package com.elvatix.disk_manager.usage_rate

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.lorvodex.utils.core.FileUtils
import com.elvatix.diskcache.utils.DiskCacheUtils
import java.io.File

/**
 * 包含： 子文件路径、最后修改时间
 */
@Keep
class ChildFileBaseInfo(realFilePath : String ) {

    //子文件真实路径
    @Expose
    val realFilePath : String = realFilePath

    //文件是否是文件夹
    @Expose
    var isFolder : Boolean = false

    //若是文件夹，表示文件夹下有多少文件
    @Expose
    var childFileCount : Int = -1

    //文件大小
    @Expose
    var fileSize : String = ""

    //最后修改时间（修改时间作为最后修改时间，非访问时间）
    @Expose
    var lastModifiedTime : String = ""


    companion object{

        fun createFromFile(file: File) : ChildFileBaseInfo?{
            // A missing file yields null rather than an object with default fields.
            if (!file.exists())return null
            val childFileBaseInfo = ChildFileBaseInfo(file.absolutePath)
            childFileBaseInfo.isFolder = file.isDirectory
            if (file.isDirectory){
                // Counts only direct children, and an unlistable folder gives null, which counts
                // as 0. Plain files keep -1.
                childFileBaseInfo.childFileCount = file.listFiles()?.size ?: 0
            }
            // Folders are sized with FileUtils.getDirLength and files with their own length. Both
            // are turned into a string by the format_byte_M extension from DiskCacheUtils.
            childFileBaseInfo.fileSize = if (file.isDirectory)  with(DiskCacheUtils) { (FileUtils.getDirLength(file)).format_byte_M() } else with(DiskCacheUtils) { (file.length()).format_byte_M() }
            childFileBaseInfo.lastModifiedTime = DiskCacheUtils.simpleDateTimeFormat.format(file.lastModified())
            return childFileBaseInfo
        }
    }
}
