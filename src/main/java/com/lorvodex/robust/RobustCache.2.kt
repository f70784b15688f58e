package com.lorvodex.robust

import android.content.Context
import com.lorvodex.robust.utils.CacheData
import com.lorvodex.robust.utils.DataCacheUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.util.PriorityQueue

@TryCatchReviewed
fun String.parsePatchCache(context: Context): Map<String, PriorityQueue<CacheData>>? {
    // Expected form is "baseType/abi/versionCode:entry,entry,..." with each entry
    // "taskId/patchVersion/isInstalled/needReboot/urlIndex". A missing part or a non-numeric field
    // throws, which clears the stored "lsv" data and returns null.
    try {
        val taskMap = mutableMapOf<String, PriorityQueue<CacheData>>()
        val headAndData = this.split(":")
        val head = headAndData[0].split("/")
        val runtimeBaseType = head[0].toInt()
        val runtimeCpuAbi = head[1]
        val appVersionCode = head[2].toInt()
        // Cache written under another runtime base type, ABI or app version is deleted rather than
        // reused.
        if (runtimeBaseType == PatchContext.runtimeBaseType &&
                runtimeCpuAbi == PatchContext.runtimeCpuAbi &&
                appVersionCode == PatchContext.appVersionCode) {
            val data = headAndData[1]
            val datasStr = data.split(",")
            datasStr.forEach {
                // Skips empty pieces, such as the one after a trailing comma.
                if (it.isNotEmpty()) {
                    val cacheData = parseSinglePatchCache(it, runtimeBaseType, runtimeCpuAbi, appVersionCode, context)
                    if (cacheData != null) {
                        var queue: PriorityQueue<CacheData>? = taskMap[cacheData.taskId]
                        if (queue == null) {
                            // Head is the largest patchVersion. The versions compare as strings,
                            // so "3" comes before "2".
                            queue = PriorityQueue<CacheData>(16) { o1, o2 ->
                                // 降序排列
                                if (o1.patchVersion > o2.patchVersion) {
                                    -1
                                } else if (o1.patchVersion == o2.patchVersion) {
                                    0
                                } else {
                                    1
                                }
                            }
                            queue.add(cacheData)
                        } else {
                            queue.add(cacheData)
                        }
                        taskMap[cacheData.taskId] = queue
                    }
                }
            }
            // Gives null, not an empty map, when no entry survives.
            return if (taskMap.isNotEmpty()) taskMap else null

        } else {
            DataCacheUtils.removeData(context, "lsv")
            return null
        }
    } catch (e: Throwable) {
        DataCacheUtils.removeData(context, "lsv")
        return null
    }
}

@TryCatchReviewed
private fun parseSinglePatchCache(data: String, runtimeBaseType: Int, runtimeCpuAbi: String, appVersionCode: Int, context: Context): CacheData? {
    try {
        val group = data.split("/")
        val taskId = group[0]
        val patchVersion = group[1]
        val isInstalled = group[2].toInt()
        val needReboot = group[3].toInt()
        val urlIndex = group[4].toInt()
        val cacheData =
                CacheData(taskId, appVersionCode, runtimeCpuAbi, runtimeBaseType, patchVersion, isInstalled, needReboot, urlIndex)
        // Drops entries whose task RobustCache.isInvalidVersion rejects.
        return if (RobustCache.isInvalidVersion(taskId)) {
            null
        } else {
            cacheData
        }
    } catch (e: Throwable) {
        // One malformed entry clears the stored data, but the caller keeps parsing the rest.
        DataCacheUtils.removeData(context, "lsv")
    }
    return null
}
