/*
 * Stores a returned location snapshot in the shared ChatCache, then reports location through the
 * repository. Coordinates are written only when they differ, but the timestamp is refreshed on
 * every call. The report is launched on the Default dispatcher in the given scope without being
 * awaited, so update returns before it finishes.
 */
package com.lorvodex.dot_agent_page.manager

import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.utils.ChatCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 位置快照回传时刷新本地经纬度缓存，并触发 location/user 上报。
 */
internal class DotsLocationDataUpdater(
    private val scope: CoroutineScope,
    private val repository: ChatRepository = ChatRepository()
) {
    /**
     * 位置回传时刷新客户端缓存并触发数据上报。
     */
    fun update(snapshot: DotsLocationSnapshot) {
        val hasCoordinateChanged = ChatCache.instance.run {
            val changed = primaryMetric != snapshot.latitude || secondaryMetric != snapshot.longitude
            if (changed) {
                primaryMetric = snapshot.latitude
                secondaryMetric = snapshot.longitude
            }
            changed
        }.also {
            // This runs even when the coordinates are unchanged, so the timestamp marks the latest
            // snapshot rather than the latest move.
            ChatCache.instance.timestamp = System.currentTimeMillis()
        }
        log.info(TAG, "update: location cache updated, hasCoordinateChanged=$hasCoordinateChanged")

        /**
         * 触发 location/user 数据上报接口。
         */
        scope.launch(Dispatchers.Default) {
            // The report runs whether or not hasCoordinateChanged is true, and its result is only
            // logged, never returned to the caller.
            val response = repository.location()
            log.info(
                TAG,
                "update: location/user completed, isSuccess=${response.isSuccess}, code=${response.code}"
            )
        }
    }

    companion object {
        private const val TAG = "dian-DotsLocationDataUpdater"
    }
}
