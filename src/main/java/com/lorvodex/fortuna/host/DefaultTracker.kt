/*
 * Tracks events by writing the event name and its params map as one debug log line under the
 * FortunaTracker tag.
 */
package com.lorvodex.fortuna.host

import com.lorvodex.fortuna.log.FortunaLogger

/**
 * 默认埋点实现
 *
 * 将事件输出到日志。
 * 如需接入真实埋点系统，请创建自定义实现类。
 */
class DefaultTracker : ITracker {
    override fun trackEvent(event: String, params: Map<String, Any?>) {
        FortunaLogger.debug("FortunaTracker", "[$event] $params")
    }
}
