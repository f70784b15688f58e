/*
 * Turns cached patch records into usable patches. A record is valid only if RobustCache does not
 * mark its version invalid and its app version code, abi and base type match the running
 * PatchContext. Both its origin patch file and its installed info file must also exist.
 * createPatchFromCache rebuilds a Patch from the installed info JSON.
 * getLastInstalledOrLoadedPatch picks at most one valid record from each queue in
 * RobustCache.cacheDataMap.
 */
package com.lorvodex.robust.utils

import android.content.Context
import com.google.gson.Gson
import com.lorvodex.robust.PatchContext
import com.lorvodex.robust.RobustCache
import com.lorvodex.robust.bean.Patch
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.File
import java.util.PriorityQueue

public object PatchCacheUtils {
    public fun checkHasValidInstalledPatch(cacheData: CacheData?): Boolean {
        if (cacheData == null) {
            return false
        }

        if (RobustCache.isInvalidVersion(cacheData.patchVersion)) {
            return false
        }

        if (cacheData.appVersionCode == PatchContext.appVersionCode && cacheData.abi == PatchContext.runtimeCpuAbi && cacheData.baseType == PatchContext.runtimeBaseType) {
            // Using PatchContext.appVersionCode here is the same as using the record's code, since
            // the check above requires them to be equal.
            val patchFile: File = PatchUtils.getOriginPatchFile(cacheData.patchVersion, PatchContext.appVersionCode, cacheData.abi)
            val patchInfoFile: File = PatchUtils.getInstalledPatchInfoFile(cacheData.patchVersion, PatchContext.appVersionCode, cacheData.abi)
            if (patchFile.exists() && patchInfoFile.exists()) {
                return true
            }
        }

        return false
    }

    @TryCatchReviewed
    public fun createPatchFromCache(cacheData: CacheData): Patch? {
        var patch: Patch? = null

        // Returns null when the info file is missing or when reading or parsing it throws. The
        // lookup uses the record's own app version code.
        try {
            val installedPatchInfoFile: File = PatchUtils.getInstalledPatchInfoFile(cacheData.patchVersion, cacheData.appVersionCode, cacheData.abi)
            if (installedPatchInfoFile.exists()) {
                val json: String = installedPatchInfoFile.readText()
                val newPatch: Patch = Gson().fromJson(json, Patch::class.java)
                // Status 5 is one of the codes that CacheData.isInstalled treats as installed.
                newPatch.changePatchStatus(5)
                patch = newPatch
            }

        } catch (e: Exception) {
            LogUtils.logE("PatchCacheUtils", "createPatchFromCache error: " + e)
        }

        return patch
    }

    // Takes the first valid installed patch from each cached queue.
    public fun getLastInstalledOrLoadedPatch(application: Context?): MutableList<CacheData> {
        val cacheDatas: Map<String, PriorityQueue<CacheData>> = RobustCache.cacheDataMap
        val effectiveData: MutableList<CacheData> = ArrayList()

        for (entry: Map.Entry<String, PriorityQueue<CacheData>> in cacheDatas.entries) {
            val queue: PriorityQueue<CacheData> = entry.value

            while (true) {
                if (queue.isEmpty()) {
                    break
                }

                // poll removes entries, so both the skipped records and the chosen one are gone
                // from the shared queue afterwards. Because each queue puts the highest version
                // first, the chosen record is the newest valid installed one.
                val data: CacheData? = queue.poll()
                if (data != null && data.isInstalled() && checkHasValidInstalledPatch(data)) {
                    effectiveData.add(data)
                    break
                }
            }
        }

        return effectiveData
    }
}
