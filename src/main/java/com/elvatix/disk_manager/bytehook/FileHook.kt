package com.elvatix.disk_manager.bytehook

import androidx.annotation.Keep
import com.elvatix.disk_manager.usage_rate.UsageRateStatConfigForNative
import com.elvatix.disk_manager.usage_rate.XhsDiskCommonInfo

/**
 * The Java side of the native file-open hook (library "open_hook", which XhsDiskManager.initByteHook
 * loads once ByteHook is up). Every call goes to native code, so callers reach it only after
 * ByteHook has initialised (XhsDiskManager.registerByteHookInitCompleteListener or byteHookInitFinish).
 */
@Keep
object FileHook {

    // 设置内部/外部存储根路径
    @JvmStatic
    external fun setXhsDiskCommonInfo(info: XhsDiskCommonInfo)

    // hook open 调用
    @JvmStatic
    external fun hookOpen()

    // 统计该目录直接子文件的访问
    @JvmStatic
    external fun addDirectChildFolder(normalizedDirPath: String)

    @JvmStatic
    external fun enableDiskInfo()

    @JvmStatic
    external fun setDiskInfoFilePathArray(filePathArray: Array<String>)

    @JvmStatic
    external fun enableLowDisk()

    @JvmStatic
    external fun setLowDiskFolderPathArray(folderPathArray: Array<String>)

    // 当天访问过的低磁盘目录（相对路径）
    @JvmStatic
    external fun getLowDiskVisitedFolderPathSet(): HashSet<String>?

    @JvmStatic
    external fun enableFileUsageRateStat()

    @JvmStatic
    external fun setUsageRateStatConfig(config: UsageRateStatConfigForNative)

    @JvmStatic
    external fun saveTodayVisitedFileData()
}
