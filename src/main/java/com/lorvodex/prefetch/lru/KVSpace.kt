/*
 * Describes a storage space as two nullable XhsKV stores, seed and meta, each paired with a
 * thread-safe, string-keyed memory map.
 */
package com.lorvodex.prefetch.lru

import com.lorvodex.prefetch.proto.CacheMetaProto
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.util.concurrent.ConcurrentHashMap

interface KVSpace {
    val kvSeed : XhsKV?
    val kvMetaCache: ConcurrentHashMap<String, CacheMetaProto.CacheMeta>
    val kvMeta: XhsKV?
    val kvSeedCache: ConcurrentHashMap<String, String>
}
