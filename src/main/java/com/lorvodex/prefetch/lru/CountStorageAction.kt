/*
 * Collects storage figures for the CSR, SSR and Swift spaces with the GC-running flag raised, then
 * reports them to the configured performance agent as one XyPrefetchStorageInfo. Missing counts
 * and KV sizes fall back to 0. Raw-data sizes and Swift internal or external sizes fall back to -1
 * when the hub is absent or, for Swift, is not a SwiftPrefetchCacheHub. Without a config or agent,
 * everything is still computed but nothing is reported.
 */
package com.lorvodex.prefetch.lru

import com.lorvodex.prefetch.external.XyPrefetch
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import com.lorvodex.prefetch.swift.SwiftPrefetchCacheHub
import java.io.File
import kotlin.math.max

internal object CountStorageAction: () -> Unit {
    override fun invoke() {
        XyPrefetchGcHelper.setGcRunning(true)
        // The key count is the larger of the seed and meta stores' counts, not their sum; for
        // example, seed 120 and meta 95 give 120.
        val csrKvCount = max(
            KVHub.spaces[KVSpaceEnum.KV_WEB_CSR_SPACE]?.kvSeed?.count() ?: 0L,
            KVHub.spaces[KVSpaceEnum.KV_WEB_CSR_SPACE]?.kvMeta?.count() ?: 0L,
        )
        // The KV size adds both stores' totalSize values, treating a missing store as 0.
        val csrKvSize = (KVHub.spaces[KVSpaceEnum.KV_WEB_CSR_SPACE]?.kvSeed?.totalSize() ?: 0L) +
                (KVHub.spaces[KVSpaceEnum.KV_WEB_CSR_SPACE]?.kvMeta?.totalSize() ?: 0L)

        // The CSR item count is the number of entries directly under the hub's root directory; a
        // null from listFiles, as for a missing directory, gives 0.
        val csritemCount = KVHub.getCacheHub(KVSpaceEnum.KV_WEB_CSR_SPACE)?.rootDir?.let { rootDir ->
            File(rootDir).listFiles()?.size
        } ?: 0

        val csrTotalSpaceCount = KVHub.getCacheHub(KVSpaceEnum.KV_WEB_CSR_SPACE)?.getRawDataSize(KVSpaceEnum.KV_WEB_CSR_SPACE) ?: -1L

        val ssrKvCount = max(
            KVHub.spaces[KVSpaceEnum.KV_WEB_SSR_SPACE]?.kvSeed?.count() ?: 0L,
            KVHub.spaces[KVSpaceEnum.KV_WEB_SSR_SPACE]?.kvMeta?.count() ?: 0L,
        )
        val ssrKvSize = (KVHub.spaces[KVSpaceEnum.KV_WEB_SSR_SPACE]?.kvSeed?.totalSize() ?: 0L) +
                (KVHub.spaces[KVSpaceEnum.KV_WEB_SSR_SPACE]?.kvMeta?.totalSize() ?: 0L)


        val ssrTotalSpaceCount = KVHub.getCacheHub(KVSpaceEnum.KV_WEB_SSR_SPACE)?.getRawDataSize(KVSpaceEnum.KV_WEB_SSR_SPACE) ?: -1L
        // SSR items are counted from the shared HTML record KV rather than from a directory
        // listing.
        val ssrItemCount = SsrKvSpace.sharedHtmlRecordKv?.count() ?: 0L

        val swiftKvCount = max(
            KVHub.spaces[KVSpaceEnum.KV_WEB_SWIFT_SPACE]?.kvSeed?.count() ?: 0L,
            KVHub.spaces[KVSpaceEnum.KV_WEB_SWIFT_SPACE]?.kvMeta?.count() ?: 0L,
        )
        val swiftKvSize = (KVHub.spaces[KVSpaceEnum.KV_WEB_SWIFT_SPACE]?.kvSeed?.totalSize() ?: 0L) +
                (KVHub.spaces[KVSpaceEnum.KV_WEB_SWIFT_SPACE]?.kvMeta?.totalSize() ?: 0L)
        val swiftInSpaceCount = (KVHub.getCacheHub(KVSpaceEnum.KV_WEB_SWIFT_SPACE) as? SwiftPrefetchCacheHub)?.getInternalSize() ?: -1L
        val swiftExSpaceCount = (KVHub.getCacheHub(KVSpaceEnum.KV_WEB_SWIFT_SPACE) as? SwiftPrefetchCacheHub)?.getExternalSize() ?: -1L
        val swiftItemCount = XyPrefetch.Swift.listHtmlKeys().size
        // Summed sizes go into the *KvCount fields and key counts into the *KeyCount fields, each
        // narrowed from Long with toInt.
        XyPrefetchRuntime.config?.performanceAgent?.reportStorageInfo(
            XyPrefetchStorageInfo(
                csrKvCount = csrKvSize.toInt(),
                csrKeyCount = csrKvCount.toInt(),
                csrItemCount = csritemCount,
                csrTotalSpaceCount = csrTotalSpaceCount,
                ssrKvCount = ssrKvSize.toInt(),
                ssrKeyCount = ssrKvCount.toInt(),
                ssrTotalSpaceCount = ssrTotalSpaceCount,
                ssrHtmlRecordCount = ssrItemCount.toInt(),
                swiftKvCount = swiftKvSize.toInt(),
                swiftKeyCount = swiftKvCount.toInt(),
                swiftInSpaceCount = swiftInSpaceCount,
                swiftExSpaceCount = swiftExSpaceCount,
                swiftHtmlRecordCount = swiftItemCount
            )
        )
        XyPrefetchGcHelper.setGcRunning(false)
    }

}
