/*
 * Reports stream audit events to APM and keeps the default handler's other behaviour.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.dots.apm.DotsStreamAPMImpl

/**
 * Rebeka 异步数据处理器
 * 扩展默认实现，增加 APM 审核事件上报
 */
class RebekaDotsPageAsyncDataHandler : DotsPageAsyncDataHandler() {

    override fun onStreamAudit(uuid: String, source: String, auditType: String) {
        DotsStreamAPMImpl.reportAudit(uuid, source, auditType)
    }
}
