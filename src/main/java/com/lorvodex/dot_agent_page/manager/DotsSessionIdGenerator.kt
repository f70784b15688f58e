package com.lorvodex.dot_agent_page.manager

import com.qualenex.diandian.nordador.gateway.IUserService
import com.lorvodex.dots.DotsSessionId
import com.lorvodex.spi.service.getService
import kotlin.math.max

/**
 * sessionId 生成器：
 * - 先读取 userId（兜底 0）
 * - 时间戳用于排序，加入 lastSessionTime 自增避免同毫秒
 * - 私聊使用 createPrivate，其他走普通会话 createNormal
 * 并保持同步以防并发返回重复值。
 */
internal object DotsSessionIdGenerator {
    private var lastSessionTime = 0L
    /**
     * 生成唯一的 sessionId，并提供可外部回调的生成逻辑。
     * @param userId 当前用户 ID。
     * @param sessionIdCreate 具体的 session id 生成逻辑，接受用户 id、时间戳并返回 id。
     */
    @Synchronized
    private fun generateUnique(userId: String, sessionIdCreate: (String, Long) -> String): String {
        // Keeps values strictly increasing. Two calls in millisecond 1000 yield 1000 and 1001, and
        // a clock moving backwards cannot repeat a value.
        lastSessionTime = max(System.currentTimeMillis(), lastSessionTime + 1)
        return sessionIdCreate(userId, lastSessionTime)
    }

    /**
     * 获取当前用户 ID，为空时返回 "0"。
     */
    private fun getCurrentUserId(): String {
        // A missing service, null or whitespace-only id all become "0".
        return IUserService::class.getService()?.getUserId()?.trim().orEmpty().ifEmpty { "0" }
    }

    /**
     * 生成普通会话 sessionId。
     */
    fun generateNormalForCurrentUser(): String {
        return generateUnique(getCurrentUserId(), DotsSessionId::createAppDotsSessionId)
    }

    /**
     * 生成私聊会话 sessionId。
     */
    fun generatePrivateForCurrentUser(): String {
        return generateUnique(getCurrentUserId(), DotsSessionId::createAppPriSessionId)
    }
}
