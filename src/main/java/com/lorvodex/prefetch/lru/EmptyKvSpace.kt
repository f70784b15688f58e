/*
 * Supplies a KVSpace with no persistent stores: both XhsKV handles are null, so anything kept here
 * lives only in the two in-memory maps.
 */
package com.lorvodex.prefetch.lru

import com.lorvodex.prefetch.proto.CacheMetaProto
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.util.concurrent.ConcurrentHashMap

object EmptyKvSpace : KVSpace {
    override val kvSeed: XhsKV? = null
    override val kvMeta: XhsKV? = null
    override val kvMetaCache: ConcurrentHashMap<String, CacheMetaProto.CacheMeta> = ConcurrentHashMap()
    override val kvSeedCache: ConcurrentHashMap<String, String> = ConcurrentHashMap()
}
