package com.lorvodex.prefetch.lru

import android.content.Context
import com.lorvodex.prefetch.cache.XyPrefetchCacheBaseHub
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import com.lorvodex.prefetch.proto.CacheMetaProto
import com.lorvodex.prefetch.swift.SwiftKvSpace
import com.lorvodex.prefetch.swift.SwiftPrefetchCacheHub
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of the prefetch KV spaces. Each space keeps, per resource url, its content key (the
 * cached file name) in kvSeed and its CacheMeta in kvMeta, with the memory maps in front of them.
 */
object KVHub {

    val spaces = ConcurrentHashMap<KVSpaceEnum, KVSpace>()

    /**
     * Opens the stores of one space; later calls for the same space keep the first one.
     */
    fun init(context: Context, space: KVSpaceEnum) {
        XhsKV.init(context, false)
        spaces.getOrPut(space) {
            when (space) {
                KVSpaceEnum.KV_WEB_SSR_SPACE -> SsrKvSpace()
                KVSpaceEnum.KV_WEB_SWIFT_SPACE -> SwiftKvSpace()
                else -> SsrKvSpace(null, XhsKV.getKV("kv_seed_${space.spaceName}"), XhsKV.getKV("kv_meta_${space.spaceName}"))
            }
        }
    }

    fun getKVSpace(space: KVSpaceEnum): KVSpace = spaces[space] ?: EmptyKvSpace

    /**
     * The runtime's hub that owns the files of a space: primary for SSR, secondary for Swift, third
     * for CSR.
     */
    fun getCacheHub(space: KVSpaceEnum): XyPrefetchCacheBaseHub? = when (space) {
        KVSpaceEnum.KV_WEB_SSR_SPACE -> XyPrefetchRuntime.primaryCacheHub
        KVSpaceEnum.KV_WEB_SWIFT_SPACE -> XyPrefetchRuntime.secondaryCacheHub
        KVSpaceEnum.KV_WEB_CSR_SPACE -> XyPrefetchRuntime.thirdCacheHub
        else -> null
    }

    /**
     * Path of the cached file of a url, or null when it has no content key or its space no hub.
     */
    fun getCachedPath(resUrl: String, space: KVSpaceEnum): String? {
        val contentKey = getContentKey(resUrl, space) ?: return null
        val hub = getCacheHub(space) ?: return null
        return File(hub.getRawDataDir(space), contentKey).path
    }

    fun getCacheMeta(resUrl: String, space: KVSpaceEnum): CacheMetaProto.CacheMeta? {
        val kvSpace = getKVSpace(space)
        kvSpace.kvMetaCache[resUrl]?.let { return it }
        val bytes = kvSpace.kvMeta?.getBytes(resUrl) ?: return null
        return CacheMetaProto.CacheMeta.parseFrom(bytes).also { kvSpace.kvMetaCache[resUrl] = it }
    }

    fun putCacheMeta(resUrl: String, meta: CacheMetaProto.CacheMeta, space: KVSpaceEnum) {
        val kvSpace = getKVSpace(space)
        kvSpace.kvMetaCache[resUrl] = meta
        kvSpace.kvMeta?.putBytes(resUrl, meta.toByteArray())
    }

    fun updateCacheMeta(resUrl: String, meta: CacheMetaProto.CacheMeta, space: KVSpaceEnum) {
        putCacheMeta(resUrl, meta, space)
    }

    fun removeCacheMeta(resUrl: String, space: KVSpaceEnum) {
        val kvSpace = getKVSpace(space)
        kvSpace.kvMetaCache.remove(resUrl)
        kvSpace.kvMeta?.remove(resUrl)
    }

    fun getContentKey(resUrl: String, space: KVSpaceEnum): String? {
        val kvSpace = getKVSpace(space)
        kvSpace.kvSeedCache[resUrl]?.let { return it }
        val key = kvSpace.kvSeed?.getString(resUrl, null) ?: return null
        return key.also { kvSpace.kvSeedCache[resUrl] = it }
    }

    fun putContentKey(resUrl: String, contentKey: String, space: KVSpaceEnum) {
        val kvSpace = getKVSpace(space)
        kvSpace.kvSeedCache[resUrl] = contentKey
        kvSpace.kvSeed?.putString(resUrl, contentKey)
    }

    fun removeContentKey(resUrl: String, space: KVSpaceEnum) {
        val kvSpace = getKVSpace(space)
        kvSpace.kvSeedCache.remove(resUrl)
        kvSpace.kvSeed?.remove(resUrl)
    }

    /**
     * Drops the memory maps of a space after a gc; its entries are read again from the stores.
     */
    fun clearSpace(space: KVSpaceEnum) {
        val kvSpace = getKVSpace(space)
        kvSpace.kvMetaCache.clear()
        kvSpace.kvSeedCache.clear()
    }

    /**
     * Drops both records of a resource.
     */
    fun delete(resUrl: String, space: KVSpaceEnum) {
        removeContentKey(resUrl, space)
        removeCacheMeta(resUrl, space)
    }

    /**
     * Whether the raw data directory of a space still holds any bytes; false when it has no hub.
     */
    fun hasRawData(space: KVSpaceEnum): Boolean = (getCacheHub(space)?.getRawDataSize(space) ?: -1L) > 0
    private val spaceCleanedAt = ConcurrentHashMap<KVSpaceEnum, Long>()

    /**
     * Within the limits of its hub; only the Swift hub sets limits, other spaces always pass.
     */
    fun isSpaceHealthy(space: KVSpaceEnum): Boolean =
        (getCacheHub(space) as? SwiftPrefetchCacheHub)?.checkSpaceHealthy() ?: true

    /**
     * Seed and meta stores hold the same number of entries.
     */
    fun isSpaceStable(space: KVSpaceEnum): Boolean {
        val kvSpace = getKVSpace(space)
        return (kvSpace.kvSeed?.count() ?: 0L) == (kvSpace.kvMeta?.count() ?: 0L)
    }

    fun markSpaceCleaned(space: KVSpaceEnum) {
        spaceCleanedAt[space] = System.currentTimeMillis()
    }
}
