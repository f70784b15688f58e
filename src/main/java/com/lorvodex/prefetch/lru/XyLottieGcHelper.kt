/*
 * Runs garbage collection for the Lottie cache through task objects that set a volatile gcRunning
 * flag for their duration. TryGcLambda1 and GcLambda1 both call collectGarbage on the Lottie hub
 * and clear the given space. Only TryGcLambda1 adds cleanUpStale, and only when no raw data
 * remains. CleanOldBundle2 removes the file, meta and content key of each listed meta.
 */
package com.lorvodex.prefetch.lru

import com.lorvodex.prefetch.external.XyLottiePrefetchApi
import com.lorvodex.prefetch.proto.CacheMetaProto
import com.lorvodex.prefetch.proto.LottieMetaProto
import com.lorvodex.robust.PatchProxy
import java.io.File

object XyLottieGcHelper {

    @Volatile
    private var gcRunning: Boolean = false

    // Deletes the cached file, meta and record of every given lottie entry.
    class CleanOldBundle2(val metaList: List<CacheMetaProto.CacheMeta>) : () -> Unit {
        override fun invoke() {
            if (PatchProxy.proxyVoid0Para(this, CleanOldBundle2::class.java, 70024)) {
                return
            }
            metaList.forEach {
                // Entries are keyed by the lottieUrl decoded from extraMeta; if parseFrom throws,
                // the loop stops and later entries stay.
                val lottieMeta = LottieMetaProto.LottieCacheMeta.parseFrom(it.extraMeta)
                val url = lottieMeta.lottieUrl
                val lotKVSpace = KVSpaceEnum.KV_LOTTIE_SPACE
                val path = KVHub.getContentKey(url, lotKVSpace)
                if (path != null) {
                    val os = XyLottiePrefetchApi.getCacheHub()
                    val capaDir = os?.getRawDataDir(lotKVSpace)
                    val file = File(capaDir, path)
                    if (file.exists()) {
                        file.delete()
                    }
                }
                // Removal happens whether or not a file was deleted.
                KVHub.removeCacheMeta(lottieMeta.lottieUrl, lotKVSpace)
                KVHub.removeContentKey(lottieMeta.lottieUrl, lotKVSpace)
            }
        }
    }

    fun setGcRunning(value: Boolean) {
        if (PatchProxy.proxyVoid1Para(value, this, XyLottieGcHelper::class.java, 70031)) {
            return
        }
        gcRunning = value
    }

    class TryGcLambda1(val spaceType: KVSpaceEnum) : () -> Unit {
        override fun invoke() {
            if (PatchProxy.proxyVoid0Para(this, TryGcLambda1::class.java, 70029)) {
                return
            }
            setGcRunning(true)
            val space = KVHub.getCacheHub(KVSpaceEnum.KV_LOTTIE_SPACE)
            space?.collectGarbage()
            KVHub.clearSpace(spaceType)
            // Stale cleanup runs only when clearSpace left no raw data in the space.
            if (!KVHub.hasRawData(spaceType)) {
                space?.cleanUpStale()
            }
            setGcRunning(false)
        }
    }

    /**
     * Same steps as TryGcLambda1, without the stale cleanup.
     */
    class GcLambda1(val spaceType: KVSpaceEnum) : () -> Unit {
        override fun invoke() {
            if (PatchProxy.proxyVoid0Para(this, GcLambda1::class.java, 70028)) {
                return
            }
            setGcRunning(true)
            val space = KVHub.getCacheHub(KVSpaceEnum.KV_LOTTIE_SPACE)
            space?.collectGarbage()
            KVHub.clearSpace(spaceType)
            setGcRunning(false)
        }
    }
}
