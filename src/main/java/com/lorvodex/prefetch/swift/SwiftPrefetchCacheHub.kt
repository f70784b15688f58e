/*
 * Manages the prefetch cache of one KV space, which pairs KV keys with raw files kept in an
 * internal and an external directory. Files are matched to keys by name through each key's content
 * key. Each removal makes the same three calls in turn: it marks the HTML record DELETE_EXPIRE,
 * drops the frequency record and deletes the key. Until KVHub holds the space, the key loops are
 * skipped, so cleanUpStale and clearAll treat every listed file as unmatched. cleanUpStale,
 * clearAll and collectGarbage differ in which keys they remove, and checkSpaceHealthy compares
 * counts and sizes with fixed limits.
 */
package com.lorvodex.prefetch.swift

import com.lorvodex.prefetch.cache.XyPrefetchCacheBaseHub
import com.lorvodex.prefetch.entity.HtmlRecordEnum
import com.lorvodex.prefetch.external.XyPrefetchMMKVInitCompleteCallback
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.prefetch.thread.XyPrefetchThreadTool
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.io.File

class SwiftPrefetchCacheHub : XyPrefetchCacheBaseHub() {

    /**
     * This is a getter, so SwiftCompat.getInternalDir is called again on every access, including
     * each access within one null-and-exists check below.
     */
    private val internalDir: File? get() = SwiftCompat.getInternalDir()

    private val externalDir: File? get() = SwiftCompat.getExternalDir()

    /**
     * Every lookup, delete and log line in this class uses this KVHub space.
     */
    private val kvSpaceEnum: KVSpaceEnum = KVSpaceEnum.KV_WEB_SWIFT_SPACE

    /**
     * Initializes the KV space on the cached HTML executor rather than the caller's thread, and
     * invokes the callback on that thread after KVHub.init returns.
     */
    override fun createMemoryCache(callback: XyPrefetchMMKVInitCompleteCallback?) {
        XyPrefetchThreadTool.executeOnCachedHtmlExecutor {
            // XyPrefetchRuntime.config and its context must be set; if either is null, the !!
            // throws inside the task and the callback never runs.
            KVHub.init(
                XyPrefetchRuntime.config?.context!!,
                KVSpaceEnum.KV_WEB_SWIFT_SPACE
            )
            callback?.onMmkvInitComplete()
        }
    }

    /**
     * Deletes keys whose reserve period has passed, then removes files in the cache directories
     * that no key's content key names.
     */
    override fun cleanUpStale() {
        val space = KVHub.spaces[kvSpaceEnum]
        val kv = space?.kvSeed
        val externalRawFiles: List<File> = listCacheFiles()
        // Holds the content keys of every key, collected before that key is deleted, so a file
        // named by a key deleted in this loop is not counted as unmatched below.
        val kvRawFiles: MutableList<String> = ArrayList()
        if (kv != null) {
            val allKeys: Array<String>? = kv.allKeys
            if (allKeys != null) {
                for (key in allKeys) {
                    val str: String? = KVHub.getContentKey(key, kvSpaceEnum)
                    if (str != null) {
                        kvRawFiles.add(str)
                    }
                    // Unlike in collectGarbage, reverse expiry alone is enough here; the cache
                    // expiry is not checked.
                    if (isReverseExpired(key, kvSpaceEnum)) {
                        XyPrefetchLogger.log(
                            XyPrefetchLogLevel.DEBUG, "SwiftPrefetchCacheHub",
                            "【$kvSpaceEnum】" + "force delete $key!"
                        )
                        SwiftKvSpace.replaceHtmlRecord(
                            key,
                            HtmlRecordEnum.DELETE_EXPIRE.num
                        )
                        SwiftKvSpace.removeFreqRecord(key)
                        KVHub.delete(key, kvSpaceEnum)
                    }
                }
            }
        }
        val diffFiles: MutableList<File> = ArrayList()
        for (file in externalRawFiles) {
            // A file is unmatched when its name equals no collected content key. With no KV space
            // or no keys, the list is empty and every listed file is unmatched.
            if (!kvRawFiles.contains(file.name)) {
                diffFiles.add(file)
            }
        }
        for (file in diffFiles) {
            // listCacheFiles also returns subdirectories, which this check skips; a file may also
            // be gone since it was listed.
            if (file.exists() && file.isFile) {
                XyPrefetchLogger.log(
                    XyPrefetchLogLevel.DEBUG, "SwiftPrefetchCacheHub",
                    "【$kvSpaceEnum】" + "force delete wild file: " + file.name + "!"
                )
                file.delete()
            }
        }
    }

    /**
     * Removes every key with no expiry check, then deletes unmatched files using the same name
     * matching as cleanUpStale.
     */
    override fun clearAll() {
        val space = KVHub.spaces[kvSpaceEnum]

        val kv = space?.kvSeed
        val externalRawFiles: List<File> = listCacheFiles()
        val kvRawFiles: MutableList<String> = ArrayList()

        if (kv != null) {
            val allKeys: Array<String>? = kv.allKeys
            if (allKeys != null) {
                for (key in allKeys) {
                    val str: String? = KVHub.getContentKey(key, kvSpaceEnum)
                    if (str != null) {
                        kvRawFiles.add(str)
                    }
                    XyPrefetchLogger.log(
                        XyPrefetchLogLevel.DEBUG,
                        "SwiftPrefetchCacheHub",
                        "【$kvSpaceEnum】" + "force delete $key!"
                    )
                    SwiftKvSpace.replaceHtmlRecord(
                        key,
                        HtmlRecordEnum.DELETE_EXPIRE.num
                    )
                    SwiftKvSpace.removeFreqRecord(key)
                    KVHub.delete(key, kvSpaceEnum)
                }
            }
        }

        val diffFiles: MutableList<File> = ArrayList()
        for (file in externalRawFiles) {
            if (!kvRawFiles.contains(file.name)) {
                diffFiles.add(file)
            }
        }
        for (file in diffFiles) {
            if (file.exists() && file.isFile) {
                XyPrefetchLogger.log(
                    XyPrefetchLogLevel.DEBUG,
                    "SwiftPrefetchCacheHub",
                    "【$kvSpaceEnum】" + "force delete wild file: " + file.name + "!"
                )
                file.delete()
            }
        }
    }

    /**
     * Deletes a key only when it is both past its reserve period and expired as a cache entry. For
     * example, a key past reserve but not yet expired is logged and kept. Keys without a content
     * key are skipped, and no files are touched.
     */
    override fun collectGarbage() {
        val space = KVHub.spaces[kvSpaceEnum]
        val kv: XhsKV? = space?.kvSeed

        val start: Long = System.currentTimeMillis()
        if (kv != null) {
            val allKeys: Array<String>? = kv.allKeys
            if (allKeys != null) {
                for (key in allKeys) {
                    val value = KVHub.getContentKey(key, kvSpaceEnum)
                    if (value != null) {
                        if (isReverseExpired(key, kvSpaceEnum)) {
                            if (isCacheExpired(key, kvSpaceEnum)) {
                                XyPrefetchLogger.log(
                                    XyPrefetchLogLevel.DEBUG, "SwiftPrefetchCacheHub",
                                    "key: $key has over reverse time and expired! delete it!"
                                )
                                SwiftKvSpace.replaceHtmlRecord(
                                    key,
                                    HtmlRecordEnum.DELETE_EXPIRE.num
                                )
                                SwiftKvSpace.removeFreqRecord(key)
                                KVHub.delete(key, kvSpaceEnum)
                            } else {
                                XyPrefetchLogger.log(
                                    XyPrefetchLogLevel.DEBUG, "SwiftPrefetchCacheHub",
                                    "key: $key has not over http expired time, do not delete!"
                                )
                            }
                        } else {
                            XyPrefetchLogger.log(
                                XyPrefetchLogLevel.INFO, "SwiftPrefetchCacheHub",
                                "key: $key has not over reverse time and keep it!"
                            )
                        }
                    }
                }
            }
        }
        val cost = System.currentTimeMillis() - start
        XyPrefetchLogger.log(
            XyPrefetchLogLevel.INFO,
            "SwiftPrefetchCacheHub",
            "【$kvSpaceEnum】 gc cost $cost ms in total!"
        )
    }

    /**
     * Returns the top-level entries of both directories, internal first; a missing directory, a
     * non-directory or a null listFiles result adds nothing.
     */
    private fun listCacheFiles(): List<File> {
        val list = ArrayList<File>()

        if (internalDir != null && internalDir!!.exists() && internalDir!!.isDirectory) {
            internalDir?.listFiles()?.let {
                list.addAll(it)
            }
        }
        if (externalDir != null && externalDir!!.exists() && externalDir!!.isDirectory) {
            externalDir?.listFiles()?.let {
                list.addAll(it)
            }
        }
        return list
    }

    /**
     * Byte size from getDirSize, or 0 when the directory is missing or not a directory;
     * getExternalSize works the same way.
     */
    fun getInternalSize(): Long {
        var cacheFileSize: Long = 0
        if (internalDir != null && internalDir!!.exists() && internalDir!!.isDirectory) {
            cacheFileSize += getDirSize(internalDir!!)
        }
        return cacheFileSize
    }

    fun getExternalSize(): Long {
        var cacheFileSize: Long = 0
        if (externalDir != null && externalDir!!.exists() && externalDir!!.isDirectory) {
            cacheFileSize += getDirSize(externalDir!!)
        }
        return cacheFileSize
    }

    /**
     * Logs counts, sizes and time spent, and reports whether the space is within all its limits.
     */
    fun checkSpaceHealthy(): Boolean {
        val space = KVHub.spaces[kvSpaceEnum]
        val kv = space?.kvSeed
        val metaKv = KVHub.spaces[kvSpaceEnum]?.kvMeta

        val start = System.currentTimeMillis()
        var kvRawCount: Long = kv?.count() ?: 0
        val metaCount = metaKv?.count() ?: 0L
        // The larger of the two entry counts; for example, 800 data entries and 1200 meta entries
        // give 1200.
        val totalCount = Math.max(kvRawCount, metaCount)
        // From here on, kvRawCount holds the data store's total size instead of a count.
        kvRawCount = kv?.totalSize() ?: 0
        val metaCountSize = metaKv?.totalSize() ?: 0L
        val mmkvSize = kvRawCount + metaCountSize
        val internalRawFileSize = getInternalSize()
        val externalRawFileSize = getExternalSize()
        val cost = System.currentTimeMillis() - start

        XyPrefetchLogger.log(
            XyPrefetchLogLevel.INFO,
            "SwiftPrefetchCacheHub",
            "space check cost $cost ms!\n" +
                    "totalCount:$totalCount mmkvSize:$mmkvSize internalRawFile:$internalRawFileSize" +
                    " externalRawFile:$externalRawFileSize"
        )
        // Healthy only when no limit is exceeded: internal files up to 20 MiB (20,971,520 bytes),
        // external up to 100 MiB, data plus meta KV size up to 5 MiB, and at most 10000 entries.
        // For example, 21,000,000 internal bytes alone makes this false.
        return !(internalRawFileSize > 20 * 1024 * 1024 ||
                externalRawFileSize > 100 * 1024 * 1024 ||
                mmkvSize > 5 * 1024 * 1024 ||
                totalCount.toInt() > 10000)
    }
}
