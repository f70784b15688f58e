package com.elvatix.diskcache.report

import com.google.gson.reflect.TypeToken

import com.lorvodex.thread_lib.utils.GsonUtils

/** DiskCacheApmInfo
 * @param normalizedFolderPath 清理文件夹的路径
 * @param totalCleanedSizeInByte 总共删除文件的大小(单位字节)
 * @param cleanedSizeInByteByMaxNum 因超出最大数量限制删除的文件的大小(单位字节)
 * @param cleanedSizeInByteByMaxDay 因超出最大存活时间限制删除的文件的大小(单位字节)
 * @param cleanedSizeInByteByMaxSize 因超出容量大小限制删除的文件的大小(单位字节)
 * @param costTimeInMs 清理耗费时间(单位毫秒)
 * @param cleanMode 清理模式(递归清理/只清理直接子文件)
 * @param errorMsg 清理过程中的错误信息
 * @param extraMsg 清理过程中的其他附加信息
 * */
class DiskCacheApmInfo(
    var normalizedFolderPath: String = "",
    var totalCleanedSizeInByte: Long = 0L,
    var cleanedSizeInByteByMaxNum: Long = 0L,
    var cleanedSizeInByteByMaxDay: Long = 0L,
    var cleanedSizeInByteByMaxSize: Long = 0L,
    var costTimeInMs: Long = -1L,
    var cleanMode: String = "",
    var errorMsg: String = "",
    var extraMsg: String = "",
) {

    /**
     * The reporter stores these names through .name, so renaming a constant changes the reported
     * cleanMode string.
     */
    enum class CleanMode {
        simple_mode, recursive_mode
    }

    /**
     * Gson writes every field. Size fields left at 0 and costTimeInMs at -1 mean no value was
     * given.
     */
    override fun toString(): String {
        return GsonUtils.gsonPretty.toJson(this, object : TypeToken<DiskCacheApmInfo>() {}.type)
    }
}
