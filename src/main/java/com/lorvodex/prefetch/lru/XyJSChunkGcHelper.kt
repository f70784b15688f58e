/*
 * Runs garbage collection of the JS chunk cache on the executeCachedHtml worker, guarded by a
 * volatile gcRunning flag. tryGc queues a task that calls collectGarbage on the JS chunk hub,
 * clears the given space and resets the flag. It then calls deepGc, which queues a second task
 * that runs cleanUpStale and clears the space again. CleanOldBundle2 removes the file, meta and
 * content key of each entry in a map.
 */
package com.lorvodex.prefetch.lru

import com.lorvodex.prefetch.external.XyJSChunkPrefetchApi
import com.lorvodex.prefetch.proto.CacheMetaProto
import com.lorvodex.prefetch.thread.XyPrefetchThreadTool
import com.lorvodex.robust.PatchProxy
import java.io.File

object XyJSChunkGcHelper {

    @Volatile
    private var gcRunning: Boolean = false

    fun tryGc(spaceType: KVSpaceEnum) {
        if (PatchProxy.proxyVoid1Para(spaceType, this, XyJSChunkGcHelper::class.java, 70021)) {
            return
        }
        // The flag is set only inside the queued task, so this check skips calls made while a
        // collection is running.
        if (gcRunning) {
            return
        }
        XyPrefetchThreadTool.executeCachedHtml {
            if (PatchProxy.proxyVoid0Para(this, XyJSChunkGcHelper::class.java, 70018)) {
                return@executeCachedHtml
            }
            setGcRunning(true)
            // The hub is always the JS chunk one, while clearSpace uses the spaceType argument.
            val space = KVHub.getCacheHub(KVSpaceEnum.KV_JS_CHUNK_SPACE)
            space?.collectGarbage()
            KVHub.clearSpace(spaceType)
            // Clearing the flag first lets deepGc's own check pass, so it queues its work.
            setGcRunning(false)
            deepGc(spaceType)
        }
    }

    fun deepGc(spaceType: KVSpaceEnum) {
        if (PatchProxy.proxyVoid1Para(spaceType, this, XyJSChunkGcHelper::class.java, 70022)) {
            return
        }
        if (gcRunning) {
            return
        }
        XyPrefetchThreadTool.executeCachedHtml {
            if (PatchProxy.proxyVoid0Para(this, XyJSChunkGcHelper::class.java, 70016)) {
                return@executeCachedHtml
            }
            setGcRunning(true)
            val space = KVHub.getCacheHub(KVSpaceEnum.KV_JS_CHUNK_SPACE)
            space?.cleanUpStale()
            KVHub.clearSpace(spaceType)
            setGcRunning(false)
        }
    }

    // Deletes the cached file, meta and record of every given entry.
    class CleanOldBundle2(val metaMap: Map<String, CacheMetaProto.CacheMeta>) : () -> Unit {
        override fun invoke() {
            if (PatchProxy.proxyVoid0Para(this, CleanOldBundle2::class.java, 70015)) {
                return
            }
            metaMap.forEach { entry ->
                val space = KVSpaceEnum.KV_JS_CHUNK_SPACE
                // The content key serves as the file's path under the raw data directory.
                val path = KVHub.getContentKey(entry.key, space)
                if (path != null) {
                    val os = XyJSChunkPrefetchApi.getCacheHub()
                    val capaDir = os?.getRawDataDir(space)
                    val file = File(capaDir, path)
                    if (file.exists()) {
                        file.delete()
                    }
                }
                // Meta and content key are removed whether or not a file was found.
                KVHub.removeCacheMeta(entry.key, space)
                KVHub.removeContentKey(entry.key, space)
            }
        }
    }

    fun setGcRunning(value: Boolean) {
        if (PatchProxy.proxyVoid1Para(value, this, XyJSChunkGcHelper::class.java, 70020)) {
            return
        }
        gcRunning = value
    }
}
