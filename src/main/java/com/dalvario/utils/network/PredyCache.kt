/*
 * Keeps an on-disk cache of downloaded files under the app's external cache directory, with three
 * key-value stores beside it: per-file metadata, per-bundle records (expiry, sub-bundles and
 * URLs), and per-business byte usage for preloaded files. Most public entry points call
 * ensureInitialized first, which lazily runs init to create the plain and preload directories.
 * saveFile writes a file's metadata and adjusts usage, and getFileFromCache or hasValidCache later
 * look that metadata up by the hashed URL. finishBundle records a bundle, and the check, flatten
 * and extend methods walk its sub-bundle tree through the stored records. All expiry values are
 * Unix seconds.
 */
package com.dalvario.utils.network

import android.content.Context
import android.util.Base64
import com.dalvario.PredyTrackerUtil
import com.dalvario.utils.PredyConfigCenter
import com.dalvario.utils.PredyLogger
import com.dalvario.utils.PredyUtils
import com.lorvodex.utils.XYUtilsCenter
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

object PredyCache {

    /**
     * Answers whether the URL has an unexpired entry whose file exists and is non-empty, without
     * changing any stored state, unlike getFileFromCache. Parse errors are logged and give false.
     */
    fun hasValidCache(url: String): Boolean {
        ensureInitialized()
        val key: String = toCacheKey(url)
        val metaJson = PredyCache.fileKV.getString(key, "")
        if (metaJson.isNullOrEmpty()) {
            return false
        }

        var result = false
        try {
            val obj = JSONObject(metaJson)
            // Only a strictly earlier expiry fails, so an entry expiring in the current second
            // still counts, matching the expire >= now test in getFileFromCache. A record without
            // expireTime reads as 0 and always fails.
            if (obj.optLong("expireTime", 0L) < System.currentTimeMillis() / 1000) {
                return false
            }
            val file = obj.optString("file", "")
            // A preload flag of 2 (written by saveFile for preloaded files) selects the preload
            // directory, and any other value selects the plain cache directory. The directory is
            // null when init could not run.
            val targetDir: File? = if (obj.optInt("preload", 1) == 2) {
                preloadDir
            } else {
                cacheDir
            }
            if (targetDir == null) {
                return false
            }
            result = isFileValid(File(targetDir, file))
        } catch (e: Exception) {
            PredyLogger.error(
                "PredyCache",
                "hasValidCache error: " + e.message
            )
        }
        return result
    }

    // SHA-256 的 URL 安全 Base64 编码作为缓存 key，失败时退回 hashCode
    fun toCacheKey(input: String): String {
        // A SHA-256 digest is 32 bytes, and URL-safe Base64 with padding turns it into 44
        // characters ending in '='. The key is therefore the same length for any URL and holds no
        // '/' or '+'.
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            Base64.encodeToString(
                digest.digest(input.toByteArray()),
                Base64.NO_WRAP or Base64.URL_SAFE
            )
        } catch (e: Exception) {
            // The fallback is a decimal Int, so different URLs can share a key in this path.
            input.hashCode().toString()
        }
    }

    /**
     * Synchronized and guarded by the initialized flag, so concurrent ensureInitialized calls
     * create the directories at most once per successful run.
     */
    @Synchronized
    fun init(context: Context) {
        if (PredyCache.initialized) return
        // Without an external cache directory the method returns before setting initialized, so
        // every later ensureInitialized call tries again, and cacheDir and preloadDir stay null.
        val baseCacheDir = context.externalCacheDir
            ?: return

        val predyCache =
            baseCacheDir.absolutePath + File.separator + "predy"
        val predyPreload =
            baseCacheDir.absolutePath + File.separator + "predy_preload"
        // The one-time wipe runs before the directories are created. On a start where a directory
        // does not exist yet, the wipe skips it and writes no flag file there.
        resetCacheOnce(predyCache, predyPreload)
        PredyCache.cacheDir = File(predyCache)
        if (!PredyCache.cacheDir!!.exists()) {
            PredyCache.cacheDir!!.mkdirs()
        }
        PredyCache.preloadDir = File(predyPreload)
        if (!PredyCache.preloadDir!!.exists()) {
            PredyCache.preloadDir!!.mkdirs()
        }
        // The flag is set only after both directories are assigned, so callers that see it set can
        // rely on both fields.
        PredyCache.initialized = true
        PredyLogger.info(
            "PredyCache",
            "Init Predy Cache Success. " + predyCache + " " + predyPreload
        )
    }

    /**
     * A bundle counts as preloaded only when its own record is unexpired and every listed
     * sub-bundle, resolved through PredyPreloaderName.toSubBundleName, is also preloaded by the
     * same rule. A bundle with no record or with unparseable JSON is treated as expiry 0 and
     * fails.
     */
    fun checkBundlePreloaded(bundle: String): Boolean {
        ensureInitialized()

        // The "{}" default makes a missing bundle parse to an empty object, so it fails the expiry
        // test instead of throwing.
        val bundleInfo = PredyCache.bundleKV.getString(
            bundle,
            "{}"
        )

        var isValid = false
        val currentTime = System.currentTimeMillis() / 1000
        var subBundlesArr: JSONArray? = null

        var expireTime: Long = 0
        try {
            val infoJson = JSONObject(bundleInfo)
            expireTime = infoJson.optLong("expireTime", 0L)
            subBundlesArr = infoJson.optJSONArray("subBundles")

            // 1. 检查当前 Bundle 自身是否在有效期内
            val isStillValid = expireTime > currentTime

            isValid = isStillValid
        } catch (e: Exception) {
            PredyLogger.error(
                "PredyCache",
                "parse bundle info error: " + e.message
            )
        }

        // 2. 递归检查所有 SubBundle 的预加载状态
        var isValidInSub = true
        val len = subBundlesArr?.length() ?: 0
        if (subBundlesArr != null && len > 0) {
            PredyLogger.info(
                "PredyCache",
                "checkBundlePreloaded: " + bundle + " has sub bundles." + "cnt: " + subBundlesArr.length()
            )
            // A bundle already on the current check path is not checked again.
            val visiting = checkingBundles.get()!!
            // If this bundle is already on the current thread's check path, the call returns true
            // so a cycle does not fail the check. The bundle's real validity is then decided by
            // the outer call that first reached it. Example: A lists a sub that resolves back to
            // A, the inner A call returns true, and the outer A result depends on A's own expiry.
            if (!visiting.add(bundle)) return true
            try {
                for (i in 0..<subBundlesArr.length()) {
                    val subPkgName = subBundlesArr.getString(i)

                    // The loop stops at the first invalid sub-bundle, so later subs are not
                    // checked or logged.
                    val isSubValid = checkBundlePreloaded(
                        PredyPreloaderName.toSubBundleName(
                            subPkgName
                        )
                    )
                    if (!isSubValid) {
                        isValidInSub = false
                        break
                    }
                }
            } finally {
                // Removing the bundle in finally keeps the thread-local set empty after an
                // exception. Otherwise a later, separate check on this thread would wrongly
                // short-circuit to true.
                visiting.remove(bundle)
            }
        }

        PredyLogger.info(
            "PredyCache",
            "checkBundlePreloaded: " + bundle + " expireTime: " + expireTime + " vs " + currentTime + ", isValid: " + isValid + ", allSubBundlesValid: " + isValidInSub + ", subBundle's length:" + len
        )

        //3. 综合判断：自身有效 且 所有子包都预加载了
        return isValid && isValidInSub
    }

    /**
     * Wipes both cache directories and all three KV stores once per value of the configured flag.
     * Completion is marked by a file named after the flag inside each directory. An empty or null
     * flag disables the wipe.
     */
    private fun resetCacheOnce(predyCache: String, predyPreload: String) {
        val flag = PredyConfigCenter.predyDelCacheFlag
        // 空串 -> 表示本次不清理缓存
        if (flag.isNullOrEmpty()) return
        val startTime = System.currentTimeMillis()
        // 两个目录都检查
        val dirs = listOf(predyCache, predyPreload)
        for (path in dirs) {
            val dir = File(path)
            // A directory already holding a file named after the flag is skipped. Flag files from
            // earlier values are ordinary files and are removed by the listing loop, so setting a
            // new value triggers one new wipe. The KV stores are cleared for every directory wiped
            // in the same pass.
            if (!dir.exists() || !dir.isDirectory) continue
            // 标记文件
            val flagFile = File(dir, flag)
            // 标记存在 -> 已经清理过
            if (flagFile.exists()) continue
            // ✅ 清空 predy 缓存目录 （只删除文件，不递归删除目录）
            dir.listFiles()?.forEach { f ->
                // 只删除文件，不递归删除目录
                f.delete()
            }
            // ✅ 清空 KV 中的所有索引信息
            fileKV.clear()
            bundleKV.clear()
            usageKV.clear()
            // ✅ 创建标记文件，下次不再执行
            flagFile.createNewFile()
            // Cost is measured from the start of the whole method, so the second directory's
            // figure includes the time spent on the first.
            val cost = System.currentTimeMillis() - startTime
            val msg =
                "resetCacheOnce: $path delete cache files. flag:$flag, cost:$cost"
            PredyLogger.error(
                "PredyCache",
                msg
            )
            PredyTrackerUtil.trackPredyIssue(
                "PredyRequest",
                msg
            )
        }
    }

    /**
     * Records metadata for a file already written into the cache directory. The metadata key is
     * fileName, while lookups use toCacheKey(url), so the entry is found only when fileName equals
     * that key. usedTimes restarts at 0 on every save.
     */
    fun saveFile(
        file: File,
        fileName: String,
        expireTime: Long,
        isFromPreload: Boolean,
        gzip: Boolean,
        bizName: String
    ) {
        ensureInitialized()
        try {
            val fileSize = file.length()
            val metaJson = JSONObject()
            metaJson.put("expireTime", expireTime)
            metaJson.put("file", fileName)
            metaJson.put("usedTimes", 0)
            // 2 marks a preload file and 1 a normal one. Readers pick the directory and decide
            // usage accounting from this value.
            metaJson.put("preload", if (isFromPreload) 2 else 1)
            metaJson.put("gzip", if (gzip) 1 else 0)
            metaJson.put("bizName", bizName)
            metaJson.put("size", fileSize)

            // 2. 写入meta
            // ⭐ 计算旧文件大小（如果存在旧记录）
            var oldFileSize: Long = 0
            // The old size is read and the record replaced under the same lock, so two saves of
            // one key cannot both read the same previous size.
            synchronized(PredyCache.fileKV) {
                oldFileSize = getFileOldSize(fileName)
                PredyCache.fileKV.putString(fileName, metaJson.toString())
            }


            // 更新使用量（只在预加载资源时累计）
            if (isFromPreload && bizName.isNotEmpty()) {
                // Only the change in size is added, so re-saving replaces the old bytes instead of
                // counting them twice. Example: old record 300 bytes, new file 500 bytes, delta
                // +200.
                val delta = fileSize - oldFileSize
                synchronized(PredyCache.usageKV) {
                    addUsage(bizName, delta)
                }
            }
        } catch (e: Exception) {
            PredyLogger.error(
                "PredyCache",
                "saveFile error: " + e.message
            )
        }
    }

    /**
     * Stores usage as a JSON object keyed by the name, for example {"bizA":1024}, which
     * getUsageBytes reads back.
     */
    private fun saveUsage(packageName: String, bytes: Long) {
        var bytes = bytes
        // Usage is floored at 0, so removing more bytes than were counted never yields a negative
        // total.
        if (bytes < 0) bytes = 0

        val obj = JSONObject()
        obj.put(packageName, bytes)
        PredyCache.usageKV.putString(packageName, obj.toString())
    }

    /**
     * This is a read-modify-write. Every caller in this object wraps it in synchronized(usageKV)
     * so concurrent updates are not lost.
     */
    private fun addUsage(packageName: String, delta: Long) {
        val oldUsage = getUsageBytes(packageName)
        val newUsage = oldUsage + delta
        saveUsage(packageName, newUsage)
    }

    /**
     * An empty business name never has quota. The check reads usage without the usageKV lock and
     * does not reserve the bytes.
     */
    fun hasUsageQuota(bizName: String, addBytes: Long): Boolean {
        if (bizName.isEmpty()) return false

        val old = getUsageBytes(bizName)
        // The limit is inclusive. Example: limit 52,428,800, current use 52,000,000 and addBytes
        // 428,800 gives exactly the limit, which passes.
        return (old + addBytes) <= PredyCache.usageLimitBytes
    }

    /**
     * Read on every call, so a change to the configured megabytes applies immediately. Example: 50
     * MB gives 52,428,800 bytes.
     */
    val usageLimitBytes: Long
        get() = PredyConfigCenter.preloadStorageMB * 1024 * 1024


    /**
     * The unsynchronized check is only a fast path, because init re-checks the flag under its
     * lock.
     */
    fun ensureInitialized() {
        if (!PredyCache.initialized) {
            PredyLogger.info(
                "PredyCache",
                "Predy Cache Invalid initialize."
            )
            init(XYUtilsCenter.getApp())
        }
    }

    /**
     * Removes expired or unparseable metadata and bundle records from the KV stores and gives back
     * the usage of removed preload files. Files on disk are not deleted here.
     */
    fun clearInvalidCache() {
        ensureInitialized()

        var removedSeed = 0
        var removedBundle = 0
        val removedFiles = 0
        val now = System.currentTimeMillis() / 1000

        // 1）清理过期 file->seed 映射
        for (k in PredyCache.fileKV.listKeys()) {
            val json = PredyCache.fileKV.getString(k, "")
            if (json.isNullOrEmpty()) continue

            try {
                val obj = JSONObject(json)
                val expireTime = obj.optLong("expireTime", 0L)
                // Strictly greater, so an entry expiring in the current second survives,
                // consistent with the lookups.
                if (now > expireTime) {
                    val preloadFlag = obj.optInt("preload", 1)
                    val bizName = obj.optString("bizName", "")
                    val oldSize = obj.optLong("size", 0L)

                    // The index entry is removed before usage is reduced, using the size stored in
                    // that same record.
                    synchronized(PredyCache.fileKV) { PredyCache.fileKV.remove(k) }
                    removedSeed++

                    if (preloadFlag == 2) {
                        if (bizName.isNotEmpty()) {
                            synchronized(PredyCache.usageKV) {
                                addUsage(bizName, -oldSize)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                PredyLogger.error(
                    "PredyCache",
                    "remove resource error: " + e.message
                )
                // A record that cannot be parsed is dropped. Its size and business are unknown, so
                // no usage is given back for it.
                synchronized(PredyCache.fileKV) {
                    PredyCache.fileKV.remove(k)
                }
                removedSeed++

            }
        }

        // 2）清理过期 bundle 数据
        for (pkgName in PredyCache.bundleKV.listKeys()) {
            val json = PredyCache.bundleKV.getString(pkgName, "")
            if (json.isNullOrEmpty()) continue

            try {
                val obj = JSONObject(json)
                // A bundle is kept while now <= expireTime. A record without expireTime reads as 0
                // and is removed.
                if (now <= obj.optLong("expireTime", 0L)) {
                    continue
                }
                synchronized(PredyCache.bundleKV) { PredyCache.bundleKV.remove(pkgName) }
            } catch (e: Exception) {
                PredyLogger.error(
                    "PredyCache",
                    "remove bundle error: " + e.message
                )
                synchronized(PredyCache.bundleKV) { PredyCache.bundleKV.remove(pkgName) }
            }
            // Reached only after a removal, either an expired record or one that failed to parse,
            // because the unexpired case continues earlier.
            removedBundle++
        }
        PredyLogger.info(
            "PredyCache",
            "clearAllInvalidCacheAndUsage done. removedSeed=" + removedSeed + ", removedBundle=" + removedBundle + ", removedFiles=" + removedFiles
        )
    }

    /**
     * Returns the root followed by all bundles reachable through stored sub-bundle lists, in
     * depth-first pre-order. Each name appears once, so shared or cyclic references end the walk
     * instead of looping.
     */
    fun flattenBundles(rootBundle: String): MutableList<String> {
        // 确保父子包的上下文可以递归描述
        ensureInitialized()
        val set = HashSet<String>()
        val result: ArrayList<String> =
            ArrayList<String>()
        collectBundles(set, result, rootBundle)
        return result
    }

    /**
     * Failures are logged and swallowed, and a delete that returns false is ignored.
     */
    fun deleteFile(file: File) {
        PredyPreloaderService.noop()
        try {
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            PredyLogger.error(
                "PredyCache",
                "deleteFile error: " + e.message
            )
        }
    }

    /**
     * Moves an existing bundle's expiry later, never earlier. It returns false for a missing
     * record, an expiry that is not strictly larger, or a parse error. Example: stored 1000 and
     * new 1000 gives false, while new 1001 writes 1001.
     */
    fun extendBundleExpireTime(bundle: String, newExpireTimeSec: Long): Boolean {
        ensureInitialized()
        var result = false

        // 读取现有数据，如果没有这个key，返回 ""，避免产生空对象
        // 空串（“”）是明确定义的无效状态
        val infoStr = PredyCache.bundleKV.getString(bundle, "")
        if (infoStr.isNullOrEmpty()) {
            // ⭐ key不存在，直接返回false（不能创建新条目）
            return false
        }

        try {
            val infoJson = JSONObject(infoStr)
            val oldExpire = infoJson.optLong("expireTime", 0L)

            // 更新expireTime（必须更大）
            if (newExpireTimeSec <= oldExpire) {
                return false
            }
            // 更新 expireTime
            infoJson.put("expireTime", newExpireTimeSec)

            // 安全：保留 subBundles（不会破坏兼容）
            if (!infoJson.has("subBundles")) {
                // A missing subBundles field is written back as an empty array. The urls field is
                // kept as read.
                infoJson.put("subBundles", JSONArray())
            }
            // 写回
            synchronized(PredyCache.bundleKV) {
                PredyCache.bundleKV.putString(bundle, infoJson.toString())
                result = true
            }
        } catch (e: Exception) {
            PredyLogger.error(
                "PredyCache",
                "extendBundleExpireTime error: " + e.message
            )
        }
        return result
    }

    /**
     * Extends every bundle in the flattened tree and every preload file listed under them to the
     * same expiry. It returns each non-empty URL once, in first-seen order. URLs are collected
     * even when their bundle or file was not extended.
     */
    fun extendBundleTree(rootBundle: String, newExpireTimeSec: Long): MutableSet<String> {
        // 递归计算父子包
        val allBundles = flattenBundles(rootBundle)
        val urls: MutableSet<String> =
            LinkedHashSet<String>()
        // 1）逐个包延长 Bundle 信息
        for (pkgName in allBundles) {
            // The Boolean result is ignored, so a bundle whose expiry is already later is left as
            // is and the walk continues.
            extendBundleExpireTime(pkgName, newExpireTimeSec)

            // 2）延长每个包下资源文件
            val urlSet: List<String> = getBundleUrls(pkgName)
            for (url in urlSet) {
                if (url.isNotEmpty()) {
                    urls.add(url)
                    extendPreloadResourceExpireTime(url, newExpireTimeSec)
                }
            }
        }
        return urls
    }

    fun extendPreloadResourceExpireTime(url: String, newExpireTimeSec: Long): Boolean {
        // Pushes a preloaded file's expiry later without checking that the file exists.
        // Normal-cache entries (flag 1 or no flag) are never extended.
        val seedKey: String = toCacheKey(url)

        val json = PredyCache.fileKV.getString(seedKey, "")
        if (json == null) {
            return false
        }

        var ret = false


        try {
            // For a URL with no record the empty string fails to parse, so the call ends in the
            // catch branch and returns false.
            val obj = JSONObject(json)
            val preload = obj.optInt("preload", 1)

            // 只延长预加载资源
            if (preload != 2) {
                return false
            }

            val exp = obj.optLong("expireTime", 0)

            // Strictly later only. An equal or earlier value leaves the record unchanged and
            // returns false.
            if (newExpireTimeSec > exp) {
                obj.put("expireTime", newExpireTimeSec)
                synchronized(PredyCache.fileKV) {
                    PredyCache.fileKV.putString(seedKey, obj.toString())
                }
                ret = true
            }
        } catch (e: Exception) {
            PredyLogger.error(
                "PredyCache",
                "extendResourceExpireTimePreloadOnly error: " + e.message
            )
            // 数据异常，删除
            synchronized(PredyCache.fileKV) {
                // A record that cannot be parsed is removed, without adjusting usage.
                PredyCache.fileKV.remove(seedKey)
            }
        }
        return ret
    }

    /**
     * Replaces the bundle's whole record with the given expiry, sub-bundle list and URL list.
     * Nulls, empty strings and repeats are dropped while the order of first occurrence is kept.
     * Example: URLs [a, null, a, "", b] are stored as [a, b].
     */
    fun finishBundle(
        bundle: String,
        expireTime: Long,
        subBundles: List<String?>,
        urls: List<String?>
    ) {
        PredyLogger.info(
            "PredyCache",
            "finishBundle: " + bundle + " expireTime: " + expireTime
        )
        try {
            // 使用 size 预分配，避免扩容，减少内存抖动
            val distinctUrls = ArrayList<String?>(urls.size)
            // 使用 size 预分配
            val uniqueUrlSet = HashSet<String?>(urls.size)

            for (urlIn in urls) {
                // 检查非空和添加成功
                if (!urlIn.isNullOrEmpty() && uniqueUrlSet.add(urlIn)) {
                    distinctUrls.add(urlIn)
                }
            }

            // 2. 构造Json
            val distinctSubBundles =
                ArrayList<String?>(subBundles.size)
            val uniqueSubBundleSet =
                HashSet<String?>(subBundles.size)

            for (subBundleIn in subBundles) {
                if (subBundleIn != null && subBundleIn.isNotEmpty() && uniqueSubBundleSet.add(
                        subBundleIn
                    )
                ) {
                    distinctSubBundles.add(subBundleIn)
                }
            }
            val obj = JSONObject()
            obj.put("expireTime", expireTime)
            obj.put("subBundles", JSONArray(distinctSubBundles))
            obj.put("urls", JSONArray(distinctUrls))

            // This overwrites any existing record entirely, so sub-bundles or URLs from an earlier
            // call are not merged in.
            PredyCache.bundleKV.putString(bundle, obj.toString())
        } catch (e: Exception) {
            PredyLogger.error(
                "PredyCache",
                "finishBundle error: " + e.message
            )
        }
    }

    /**
     * Returns the bundle's stored URLs without empty entries. A missing bundle, a missing urls
     * field or a parse error gives an empty list.
     */
    fun getBundleUrls(bundle: String): List<String> {
        ensureInitialized()
        val bundleInfo = PredyCache.bundleKV.getString(
            bundle,
            "{}"
        )

        try {
            val infoJson = JSONObject(bundleInfo)
            val urlsArr = infoJson.optJSONArray("urls")

            // 使用 urlsArr 长度预分配 ArrayList 容量
            val len = urlsArr?.length() ?: 0
            if (urlsArr == null) {
                return emptyList()
            }

            val res: ArrayList<String> =
                ArrayList<String>(len)

            for (i in 0..<len) {
                val url = urlsArr.optString(i, "")
                if (url.isNotEmpty()) {
                    res.add(url)
                }
            }
            return res
        } catch (e: Exception) {
            PredyLogger.error(
                "PredyCache",
                "getBundleUrls error: " + e.message
            )
            return emptyList()
        }
    }

    /**
     * Returns null when init could not run, because no external cache directory was available.
     */
    fun getCacheDir(isFromPreload: Boolean): File? {
        ensureInitialized()
        return if (isFromPreload) PredyCache.preloadDir else PredyCache.cacheDir
    }

    /**
     * Looks up a URL and returns its file only when the entry is unexpired and the file is
     * non-empty. An expireTimeNew of -1 marks a counted access: usedTimes is bumped and the hit is
     * logged and tracked. Any larger value only extends the expiry. Invalid, expired or
     * unparseable entries are removed, and preload usage is given back where the size is known.
     */
    fun getFileFromCache(
        url: String, expireTimeNew: Long,
        startTime: Long, sessionId: String = ""
    ): CachedFile? {
        val key: String = toCacheKey(url)
        val metaJson = PredyCache.fileKV.getString(key, "")
        // This method does not call ensureInitialized. If init has not run, both directories are
        // null and the lookup below returns null.
        if (metaJson.isEmpty()) {
            return null
        }

        try {
            val obj = JSONObject(metaJson)
            // Strict getters are used here. A record missing file, preload or expireTime throws,
            // and the catch branch deletes it.
            val file = obj.getString("file")
            val preloadType = obj.getInt("preload")
            val bizName = obj.optString("bizName", "")
            val oldFileSize = obj.optLong("size", 0)
            val expire = obj.getLong("expireTime")

            val targetDir: File? = if (preloadType == 2) {
                preloadDir
            } else {
                cacheDir
            }
            if (targetDir == null) {
                return null
            }

            val f = File(targetDir, file)
            val now = System.currentTimeMillis() / 1000

            // An entry expiring in the current second is still served.
            if (expire >= now) {
                // 单次访问：only success 才计数
                if (isFileValid(f)) {
                    // Other values, including 0 or any expiry passed by a caller, skip the counter
                    // and the tracking but may still extend the expiry.
                    if (expireTimeNew == -1L) {
                        obj.put(
                            "usedTimes",
                            obj.getInt("usedTimes") + 1
                        )

                        val status = preloadType
                        val cost = System.currentTimeMillis() - startTime
                        PredyLogger.info(
                            "PredyCache",
                            "[" + cost + " ms][cacheStatus:" + status + "]URL: " + url
                        )
                        PredyTrackerUtil.trackRequest(
                            url,
                            "expireTime:" + expire + ", length:" + f.length(),
                            1,
                            status,
                            0,
                            cost,
                            sessionId
                        )
                    }
                    // older.expire < newExpire
                    if (expireTimeNew > expire) {
                        // The expiry only moves later. Example: stored 2000 with expireTimeNew
                        // 1500 keeps 2000.
                        obj.put("expireTime", expireTimeNew)
                    }
                    // The record is written back on every hit, even when nothing in it changed.
                    synchronized(PredyCache.fileKV) {
                        // put写回，相同的key会自动更新
                        PredyCache.fileKV.putString(key, obj.toString())
                    }
                    return CachedFile(f, preloadType)
                } else {
                    // 文件异常 -> 删除索引 + 删除文件
                    PredyLogger.error(
                        "PredyCache",
                        "Cache Error: url:" + url + ", file:" + file + ", exists:" + f.exists() + ", length:" + f.length()
                    )
                    // The file is deleted asynchronously while the index entry is removed at once,
                    // so later lookups miss even before the delete runs.
                    scheduleDelete(f)
                    synchronized(PredyCache.fileKV) {
                        PredyCache.fileKV.remove(key)
                    }

                    // 预加载文件缓存失败，也要减 usage
                    if (preloadType == 2) {
                        if (bizName.isNotEmpty()) {
                            synchronized(PredyCache.usageKV) {
                                addUsage(bizName, -oldFileSize)
                            }
                        }
                    }
                    return null
                }
            } else {
                PredyLogger.info(
                    "PredyCache",
                    "Cache expired: " + key + ", expireTime: " + expire + ", current: " + now
                )
                // 过期 -> 删除 seed
                synchronized(PredyCache.fileKV) {
                    // Only the index entry is removed for an expired file. The file itself stays
                    // in the directory.
                    PredyCache.fileKV.remove(key)
                }
                // 预加载文件缓存过期，也要减 usage
                if (preloadType == 2) {
                    if (bizName.isNotEmpty()) {
                        synchronized(PredyCache.usageKV) {
                            addUsage(bizName, -oldFileSize)
                        }
                    }
                }
                return null
            }
        } catch (e: Exception) {
            PredyLogger.error(
                "PredyCache",
                "getFileFromCache error: " + e.message
            )
            // Any parse or field error drops the entry without adjusting usage.
            synchronized(PredyCache.fileKV) {
                PredyCache.fileKV.remove(key)
            }
            return null
        }
    }

    /**
     * Reads the size stored in the existing record under the given key. A missing or unparseable
     * record counts as 0, so a first save adds the full file size to usage.
     */
    fun getFileOldSize(fileName: String): Long {
        val oldJson = PredyCache.fileKV.getString(fileName, "")
        var oldFileSize: Long = 0
        try {
            if (oldJson.isNotEmpty()) {
                oldFileSize = JSONObject(oldJson).optLong("size", 0)
            }
        } catch (e: Exception) {
            PredyLogger.error(
                "PredyCache",
                "getFileOldSize error: " + e.message
            )
        }
        return oldFileSize
    }

    /**
     * Hashes the file in 8 KB chunks, so large files are never held in memory whole. It returns
     * lowercase hex, or an empty string for a null or missing file or a read error.
     */
    fun getMd5(file: File?): String {
        if (file == null || !file.exists()) return ""
        try {
            // 1. 获取 MD5 实例
            val digest = MessageDigest.getInstance("MD5")

            // 2. 使用输入流读取文件内容并更新摘要
            // use 会自动关闭 FileInputStream
            FileInputStream(file).use { fis ->
                val buffer = ByteArray(8192) // 创建一个缓冲区
                var bytesRead: Int
                while ((fis.read(buffer).also { bytesRead = it }) != -1) {
                    // 将读取到的字节更新到摘要中
                    digest.update(buffer, 0, bytesRead)
                }
            }

            // 3. 完成摘要计算，获取 byte[] 结果
            val mdBytes = digest.digest()

            // 4. 将 byte[] 结果转换为十六进制字符串
            val sb = StringBuilder()
            // MD5 yields 16 bytes and "%02x" prints each byte as two unsigned hex digits,
            // including negative bytes, so the result is always 32 characters.
            for (b in mdBytes) {
                // 格式化为两位十六进制数
                sb.append(String.format("%02x", b))
            }
            return sb.toString()
        } catch (e: Exception) {
            SentryLogcatAdapter.e("PredyCache", "getMd5 error" + e)
        }
        return ""
    }

    /**
     * Holds file metadata keyed by cache key. The instance is also the lock for every write to it.
     */
    private val fileKV by lazy {
        PredyCacheKV(
            "kv_predy_seed",
        )
    }
    /**
     * Holds bundle records keyed by bundle name, in the form produced by finishBundle. It is also
     * the lock for writes.
     */
    private val bundleKV by lazy {
        PredyCacheKV(
            "kv_predy_bundle",
        )
    }
    /**
     * Holds byte usage per business name. Its instance is the lock around every addUsage call.
     */
    private val usageKV by lazy {
        PredyCacheKV(
            "kv_predy_usage",
        )
    }

    /**
     * Returned by getFileFromCache, preload carries the stored flag: 2 for the preload directory,
     * 1 for the plain one.
     */
    data class CachedFile(@JvmField val file: File, @JvmField val preload: Int)

    /**
     * Set only at the end of a successful init and never reset.
     */
    private var initialized = false
    /**
     * Holds the bundles on the current thread's checkBundlePreloaded recursion path. It is
     * thread-local so checks running on other threads do not see each other's paths.
     */
    private val checkingBundles = object : ThreadLocal<HashSet<String>>() {
        override fun initialValue(): HashSet<String> = HashSet<String>()
    }
    /**
     * Both directories stay null until init succeeds.
     */
    private var cacheDir: File? = null
    private var preloadDir: File? = null

    /**
     * The return value of add doubles as the visited check, so each name is emitted once and
     * recursion stops at repeats.
     */
    private fun collectBundles(
        set: HashSet<String>,
        out: ArrayList<String>,
        packageName: String
    ) {
        // ⭐ 使用add的返回值判断是否成功添加
        if (!set.add(packageName)) return

        out.add(packageName)

        // 遍历所有子包
        val sub = getSubBundles(packageName)
        for (s in sub) {
            collectBundles(set, out, PredyPreloaderName.toSubBundleName(s))
        }
    }

    /**
     * Returns a bundle's raw stored sub-bundle names without empty entries. Callers turn them into
     * bundle keys with PredyPreloaderName.toSubBundleName. A missing record or parse error gives
     * an empty list.
     */
    fun getSubBundles(bundle: String): List<String> {
        ensureInitialized()
        val bundleInfo = PredyCache.bundleKV.getString(
            bundle,
            "{}"
        )

        try {
            val infoJson = JSONObject(bundleInfo)

            val arr = infoJson.optJSONArray("subBundles")
            val len = arr?.length() ?: 0
            if (arr == null) {
                return emptyList()
            }

            // 使用 JSONArray 的长度预分配 ArrayList 容量，更精确
            val res: ArrayList<String> =
                ArrayList<String>(len)


            for (i in 0..<len) {
                val sub = arr.optString(i, "")
                if (sub.isNotEmpty()) {
                    res.add(sub)
                }
            }
            return res
        } catch (e: Exception) {
            PredyLogger.error(
                "PredyCache",
                "getSubBundles error: " + e.message
            )
            return emptyList()
        }
    }

    /**
     * Reads either the JSON-object form written by saveUsage or a plain number string. A missing
     * key defaults to "0", so it gives 0. Unparseable text is logged and also gives 0.
     */
    fun getUsageBytes(bizName: String): Long {
        val oldStr = PredyCache.usageKV.getString(bizName, "0")
        var old: Long = 0
        try {
            // 兼容旧格式（纯数字字符串）
            old = if (oldStr.startsWith("{")) {
                val obj = JSONObject(oldStr)
                obj.optLong(bizName, 0)
            } else {
                // Example: a stored "2048" in the plain-number form reads as 2048 bytes.
                oldStr.toLong()
            }
        } catch (e: Exception) {
            PredyLogger.error(
                "PredyCache",
                "getUsageBytes error: " + e.message
            )
        }
        return old
    }

    /**
     * A zero-length file counts as invalid, so an empty file is never served from the cache.
     */
    private fun isFileValid(file: File?): Boolean {
        return file != null && file.exists() && file.length() > 0
    }

    /**
     * The delete runs on the shared executor so the lookup returning null does not wait on disk
     * I/O.
     */
    fun scheduleDelete(file: File) {
        PredyUtils.primaryExecutor.execute(Runnable { deleteFile(file) })
    }
}
