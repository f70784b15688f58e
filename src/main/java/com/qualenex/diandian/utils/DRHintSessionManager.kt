/*
 * Keeps one process-wide researchId and tests whether a hint's researchId matches it. While none
 * has been set, every researchId counts as a match.
 */
package com.qualenex.diandian.utils

import com.lorvodex.xhs.log.XHSLog

/**
 * DR Hint会话管理器
 * 用于关联聊天会话与搜索会话(researchId)
 */
object DRHintSessionManager {

    /** 当前聊天的researchId */
    private var currentResearchId: String = ""

    /**
     * 设置当前会话的researchId
     */
    fun setCurrentResearchId(researchId: String) {
        XHSLog.infoAppLog("DRHintSessionManager", "setCurrentResearchId: oldResearchId=$currentResearchId, newResearchId=$researchId")
        currentResearchId = researchId
    }

    /**
     * 判断传入的hintResearchId是否属于当前会话
     * @param researchId hint事件的researchId
     * @return true: 属于当前会话, false: 不属于
     */
    fun isCurrentResearch(researchId: String): Boolean {
        // The initial unset value lets every hint through. This holds until setCurrentResearchId
        // stores a non-empty id.
        if (currentResearchId.isEmpty()) {
            // 当前没有设置researchId，默认允许
            return true
        }
        // Exact, case-sensitive comparison: "a1" against "A1" gives false.
        val isMatch = researchId == currentResearchId
        XHSLog.infoAppLog("DRHintSessionManager", "isCurrentResearch: hintResearchId=$researchId, currentResearchId=$currentResearchId, result=$isMatch")
        return isMatch
    }

}
