/*
 * Holds two in-memory maps keyed by task id: patches currently being processed, and cache records
 * persisted as a single string through DataCacheUtils and parsed back on first access.
 * addAPatchIfAbsent registers a patch under lock, or refreshes the status of the one with the same
 * ship version. It then mirrors the result into the cache records and rewrites the stored string
 * via savePatchToSp. A separate set of invalid versions is stored as "appVersionCode:v1,v2" and
 * consulted while parsing records, so initInvalidVersion has to run before cacheDatas is first
 * touched for that filter to apply.
 */
package com.lorvodex.robust

import android.content.Context
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.utils.CacheData
import com.lorvodex.robust.utils.DataCacheUtils
import com.lorvodex.robust.utils.LogUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.util.PriorityQueue
import java.util.concurrent.ConcurrentHashMap

object RobustCache {
    //TaskId-PriorityQueue<Patche>
    private val inProcessPatches = ConcurrentHashMap<String, PriorityQueue<Patch>>(8)
    /**
     * Parsed on first access through changeCacheStatus, addAPatchIfAbsent, savePatchToSp or
     * cacheDataMap, so PatchContext.application must already be set by then.
     */
    private val cacheDatas by lazy { initCacheDatas() }
    /**
     * Stays null until one of the add methods or initInvalidVersion creates it; isInvalidVersion
     * treats null as an empty set.
     */
    private var invalidVersions: MutableSet<String>? = null

    @TryCatchReviewed
    private fun initCacheDatas(): ConcurrentHashMap<String, PriorityQueue<CacheData>> {
        val result = ConcurrentHashMap<String, PriorityQueue<CacheData>>()
        try {
            // Any failure leaves the map empty in release builds, so the process starts with no
            // cached records instead of crashing.
            val cacheData = DataCacheUtils.getLastValidPatchVersion(PatchContext.application)
            LogUtils.addAStep("首次解析缓存: $cacheData")
            if (cacheData != null) {
                val parseData = cacheData.parsePatchCache(PatchContext.application!!)
                if (parseData != null)
                    result.putAll(parseData)
            }
        } catch (e: Throwable) {
            if (PatchContext.isDebug) throw e
            LogUtils.logE("initCacheDatas error", e)
        }

        return result
    }

    fun addAllInvalidPatchVersion(pvs: Collection<String>?) {
        // A null or empty argument neither creates the set nor writes anything to storage.
        if (pvs.isNullOrEmpty()) return

        if (invalidVersions == null) {
            invalidVersions = mutableSetOf()
        }
        invalidVersions?.addAll(pvs)
        // The whole set is rewritten on every add, not just the new entries.
        saveInvalidPatchVersion()
    }

    fun addInvalidPatchVersion(pv: String) {
        if (invalidVersions == null) {
            invalidVersions = mutableSetOf()
        }
        invalidVersions?.add(pv)
        saveInvalidPatchVersion()
    }

    @TryCatchReviewed
    fun changeCacheStatus(patch: Patch): RobustCache {
        try {
            val queue = cacheDatas.get(patch.taskId)
            queue?.forEach {
                if (it.patchVersion == patch.shipVersion) {
                    it.status = patch.status
                }
            }

        } catch (e: Throwable) {
            LogUtils.logE("changeCacheStatus error", e)
        }

        return this
    }

    @TryCatchReviewed
    fun initInvalidVersion(context: Context, appVersionCode: Int) {
        val versions = DataCacheUtils.getInvalidVersions(context)
        LogUtils.addAStep("无效版本： $versions")
        if (versions != null) {
            try {
                val vArray = versions.split(":")
                // For "120:3,5" with appVersionCode 120 the set gains "3" and "5"; with 121 the
                // stale "ivv" entry is deleted instead. A missing colon or a non-numeric code
                // throws and is only logged.
                if (vArray[0].toInt() == appVersionCode) {
                    if (invalidVersions == null) {
                        invalidVersions = mutableSetOf()
                    }
                    invalidVersions?.addAll(vArray[1].split(","))
                } else {
                    DataCacheUtils.removeData(context, "ivv")
                }
            } catch (e: Exception) {
                LogUtils.logE("initInvalidVersion error", e)
            }
        }


    }

    fun isInvalidVersion(pv: String): Boolean {
        return if (invalidVersions == null) false else invalidVersions!!.contains(pv)
    }

    /**
     * A match needs the same shipVersion, baseType and appVersionCode, which is stricter than
     * addAPatchIfAbsent, where shipVersion alone decides.
     */
    fun isPatchInProcess(patch: Patch): Boolean {
        var result = false

        if (!inProcessPatches.containsKey(patch.taskId)) {
            result = false
        } else {
            val queue = inProcessPatches.get(patch.taskId)
            for (p in queue!!) {
                if (p.shipVersion == patch.shipVersion && p.baseType == patch.baseType && p.appVersionCode == patch.appVersionCode) {
                    result = true
                    break
                }
            }
        }
        return result
    }

    @TryCatchReviewed
    @JvmStatic
    fun addAPatchIfAbsent(patch: Patch): Patch {
        var work = 0
        var existPatch: Patch? = null
        try {
            // The finally block still runs after this return, but work is 0, so a patch with no
            // ship version is neither queued nor persisted.
            if (patch.shipVersion == null) return patch

            synchronized(lock) {
                val set = inProcessPatches.get(patch.taskId)
                if (set != null) {
                    val p = set.find { it.shipVersion == patch.shipVersion }
                    if (p == null) {
                        set.add(patch)
                        work = 1
                    } else {
                        p.changePatchStatus(patch.status, false)
                        existPatch = p
                        work = 2
                    }
                } else {
                    // Orders by String comparison with the larger value first, so "9" sits above
                    // "10"; the !! calls hold because null versions returned earlier.
                    val newSet = PriorityQueue<Patch>(16, Comparator { o1, o2 ->
                        when {
                            o1.shipVersion!!.compareTo(o2.shipVersion!!) > 0 -> -1
                            o1.shipVersion == o2.shipVersion -> 0
                            else -> 1
                        }

                    })
                    newSet.add(patch)
                    inProcessPatches.put(patch.taskId, newSet)
                    work = 1

                }
            }
        } catch (e: Throwable) {
            if (PatchContext.isDebug) throw e
            LogUtils.logE("addAPatchIfAbsent error", e)
        } finally {
            // This runs in its own synchronized block after the first one has been released, so
            // another thread can change the queues between registration and persistence.
            if (work != 0) {
                // Mirror the in-process patch (the existing one if found) into the persisted cache
                val target = existPatch ?: patch
                synchronized(lock) {
                try {
                    val list = cacheDatas.get(target.taskId)
                    if (list != null) {
                        // An existing record only takes the new status; otherwise a record is
                        // built from the patch and the current runtime CPU ABI.
                        val p = list.find { it.patchVersion == target.shipVersion }
                        if (p == null) {
                            list.add(
                                CacheData(
                                    target.shipVersion ?: "0",
                                    target.appVersionCode,
                                    PatchContext.runtimeCpuAbi,
                                    target.baseType,
                                    target.taskId,
                                    target.loadType,
                                    target.effectiveTime,
                                    target.status
                                )
                            )
                        } else p.status = target.status
                    } else {
                        val newlist =
                            PriorityQueue(16, Comparator<CacheData> { o1, o2 -> o1.compareTo(o2) })
                        newlist.add(
                            CacheData(
                                target.shipVersion ?: "0",
                                target.appVersionCode,
                                PatchContext.runtimeCpuAbi,
                                target.baseType,
                                target.taskId,
                                target.loadType,
                                target.effectiveTime,
                                target.status
                            )
                        )
                        cacheDatas.put(target.taskId, newlist)
                    }
                    // Rewrites the stored string for every task on each change, using the non-sync
                    // save.
                    savePatchToSp()

                } catch (e: Throwable) {
                    LogUtils.logE("savePatchToSp error", e)
                }
                }
            }
        }

        return existPatch ?: patch


    }

    fun queryPatcheQueueByTaskId(taskId: String): PriorityQueue<Patch>? {
        // Returns the live queue, so changes made by the caller alter this cache directly.
        return inProcessPatches[taskId]
    }

    fun queryPatchesByTaskId(taskId: String): List<Patch>? {

        // PriorityQueue iteration follows the internal heap layout, so the list is not sorted by
        // version.
        return inProcessPatches[taskId]?.toList()
    }

    /**
     * Yields, per task, the loaded patch with the greatest shipVersion; a task with no loaded
     * patch gets no entry.
     */
    fun queryAllLastPatchesMap(): Map<String, Patch> {
        val result: MutableMap<String, Patch> = mutableMapOf()
        for (entry in inProcessPatches.entries) {
            // Polling from a copy leaves the shared queue intact; the copy uses the same
            // greatest-version-first order.
            val newQueue = PriorityQueue<Patch>(
                entry.value.size,
                Comparator { o1, o2 ->
                    when {
                        o1.shipVersion!!.compareTo(o2.shipVersion!!) > 0 -> -1
                        o1.shipVersion == o2.shipVersion -> 0
                        else -> 1
                    }

                }
            )
            newQueue.addAll(entry.value)
            while (!newQueue.isEmpty()) {
                val p = newQueue.poll()
                if (p?.isLoaded == true) {
                    result[p.taskId] = p
                    break
                }
            }

        }

        return result
    }

    /**
     * Flattens all tasks, each in unsorted heap order.
     */
    fun queryAllPatches(): List<Patch> {
        val result: MutableList<Patch> = mutableListOf()
        for (entry in inProcessPatches.entries) {
            result.addAll(entry.value.toList())
        }

        return result
    }

    fun saveInvalidPatchVersion() {
        // With appVersionCode 120 and the set {"3","5"}, the stored value is "120:3,5", in the
        // set's insertion order.
        var versionStr = "${PatchContext.appVersionCode}:"
        if (invalidVersions.isNullOrEmpty()) return

        DataCacheUtils.saveInvalidVersions(
            PatchContext.application,
            "$versionStr${
                invalidVersions?.joinToString(
                    separator = ","
                )
            }"
        )
    }

    /**
     * Guards the map changes inside addAPatchIfAbsent; savePatchToSp reads cacheDatas without
     * taking it.
     */
    val lock = Any()
    /**
     * Writes the head of the first record met, then every record joined by commas. Order follows
     * map and heap iteration, not version. sync selects saveLastValidPatchVersionForSM over
     * saveLastValidPatchVersion.
     */
    fun savePatchToSp(sync: Boolean = false) {
        val builder = StringBuilder()
        var itemHead = StringBuilder()
        val iterator = cacheDatas.entries.iterator()
        var haveAValidData = false
        while (iterator.hasNext()) {
            val cache = iterator.next()
            val key = cache.key
            val queue = cache.value
            for (data in queue) {
                if (itemHead.isEmpty()) {
                    itemHead.append(data.toCacheHead())
                }
                builder.append(data.toCacheStr())
                builder.append(",")
            }

        }
        // With no records nothing is written, so the previously stored string remains.
        if (builder.isNotEmpty() || haveAValidData) {
            // Drops the trailing comma left after the last record.
            builder.deleteCharAt(builder.length - 1)
            val result = "$itemHead$builder"
            if (sync) {
                DataCacheUtils.saveLastValidPatchVersionForSM(PatchContext.application, result)
            } else {
                DataCacheUtils.saveLastValidPatchVersion(PatchContext.application, result)
            }
            haveAValidData = false
        }

    }

    /**
     * Exposes the same live map, not a copy, and reading it triggers the lazy load.
     */
    val cacheDataMap: Map<String, PriorityQueue<CacheData>>
        get() = cacheDatas
}

@TryCatchReviewed
fun String.parsePatchCache(context: Context): Map<String, PriorityQueue<CacheData>>? {
    try {
        val taskMap = mutableMapOf<String, PriorityQueue<CacheData>>()
        // Only the first two colon-separated parts are read; any further parts are ignored.
        val headAndData = this.split(":")
        val head = headAndData[0].split("/")
        val runtimeBaseType = head[0].toInt()
        val runtimeCpuAbi = head[1]
        val appVersionCode = head[2].toInt()
        if (runtimeBaseType == PatchContext.runtimeBaseType &&
                runtimeCpuAbi == PatchContext.runtimeCpuAbi &&
                appVersionCode == PatchContext.appVersionCode) {
            val data = headAndData[1]
            val datasStr = data.split(",")
            datasStr.forEach {
                // Skips empty segments, such as one left by a trailing comma.
                if (it.isNotEmpty()) {
                    val cacheData = parseSinglePatchCache(it, runtimeBaseType, runtimeCpuAbi, appVersionCode, context)
                    // Records that fail to parse or are filtered as invalid are skipped while the
                    // rest are kept.
                    if (cacheData != null) {
                        var queue: PriorityQueue<CacheData>? = taskMap[cacheData.taskId]
                        if (queue == null) {
                            // Head is the largest patchVersion, in CacheData.compareTo order, so
                            // "10" comes before "9".
                            queue = PriorityQueue<CacheData>(16) { o1, o2 ->
                                // 降序排列
                                o1.compareTo(o2)
                            }
                            queue.add(cacheData)
                        } else {
                            queue.add(cacheData)
                        }
                        taskMap[cacheData.taskId] = queue
                    }
                }
            }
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
        // A record whose first field is in the invalid-version set is dropped.
        return if (RobustCache.isInvalidVersion(taskId)) {
            null
        } else {
            cacheData
        }
    } catch (e: Throwable) {
        // The stored string is deleted, yet parsePatchCache keeps the other records it parses in
        // memory.
        DataCacheUtils.removeData(context, "lsv")
    }
    return null
}
