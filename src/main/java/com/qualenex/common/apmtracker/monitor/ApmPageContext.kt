/*
 * Keeps at most one current page snapshot in an atomic reference that threads share; update
 * replaces it, snapshot reads it, and clear removes it.
 */
package com.qualenex.common.apmtracker.monitor

import java.util.concurrent.atomic.AtomicReference

/**
 * 维护当前页面上下文
 */
object ApmPageContext {

    private val currentContext = AtomicReference<ApmPageContextSnapshot?>()

    /**
     * 更新当前页面
     */
    fun update(
        pageName: String,
        pageInstanceId: String,
        extra: Map<String, Any> = emptyMap()
    ) {
        currentContext.set(
            ApmPageContextSnapshot(
                pageName = pageName,
                pageInstanceId = pageInstanceId,
                extra = extra
            )
        )
    }

    /**
     * 清理页面上下文
     */
    fun clear(pageInstanceId: String? = null) {
        // A null id clears whatever page is current.
        if (pageInstanceId == null) {
            currentContext.set(null)
            return
        }

        val old = currentContext.get()
        if (old?.pageInstanceId == pageInstanceId) {
            // compareAndSet leaves the value alone if update installed a newer snapshot after the
            // read above, so another page's context is not wiped.
            currentContext.compareAndSet(old, null)
        }
    }

    /**
     * 获取当前页面上下文快照
     */
    fun snapshot(): ApmPageContextSnapshot? {
        return currentContext.get()
    }
}
