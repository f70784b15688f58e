/*
 * Deletes each given Swift key's HTML record, frequency record and KV content, logging each key
 * under a label picked from the delete cause.
 */
package com.lorvodex.prefetch.lru

import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.swift.SwiftKvSpace

internal class CleanSwiftHtmlCacheByKeysAction: () -> Unit {

    /**
     * cause and keys must both be assigned before invoke, since reading an unset lateinit property
     * throws.
     */
    lateinit var cause: CauseOfHtmlDelete

    lateinit var keys: List<String>

    override fun invoke() {
        XyPrefetchGcHelper.setGcRunning(true)
        // With no else branch, this when must cover every cause value.
        val action = when(cause) {
            CauseOfHtmlDelete.CLEAN -> "清理逻辑删除"
            CauseOfHtmlDelete.OFFLINE -> "业务下线删除"
            CauseOfHtmlDelete.BLOCK -> "页面被屏蔽拉黑"
            CauseOfHtmlDelete.BACK_DOOR -> "被后门强制删除"
        }
        keys.forEach {
            XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "删除Swift缓存", "$action，删除$it")
            SwiftKvSpace.deleteHtmlRecord(it)
            SwiftKvSpace.removeFreqRecord(it)
            KVHub.removeContentKey(it, space = KVSpaceEnum.KV_WEB_SWIFT_SPACE)
        }
        XyPrefetchGcHelper.setGcRunning(false)
    }
}
