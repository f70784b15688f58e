/*
 * Schedules startup preloading in two phases. preloadAll first restores the last active chat ID
 * and prefetches home history right away, without waiting for first meaningful paint (FMP). It
 * then registers an FMP callback that fetches the session list, the Dots conversation list and the
 * sidebar notice, and pre-renders DSL handles for the main activity. Finally it subscribes to
 * login-status changes, so both conversation lists are fetched whenever the status becomes 1. The
 * private preload steps check for an empty user ID and skip with a log line when it is empty.
 */
package com.qualenex.diandian.preload

import com.qualenex.common.account.AccountManager
import com.qualenex.common.utils.autoBindThread
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.nordador.preload.DotsConversationListPreloader
import com.qualenex.diandian.preference.HomeHistoryKVCache
import com.qualenex.diandian.report.FmpReport
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.lib_dsl.init.DianDianDslInitializer
import com.qualenex.lib_dsl.scope.ActionScope
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.autoDispose
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.functions.Consumer

/**
 * 应用启动预加载调度器：FMP 回调后触发各类列表预加载，
 * 或登录态变为 LOGIN 时加载会话列表。
 *
 * 启动恢复线（不受 FMP 影响）：
 *  - restoreActiveChatId：恢复上次活跃会话 ID
 *  - preloadHomeHistory：预拉首页历史消息
 */
object AppPreloader {

    private const val TAG = "dian-AppPreloader"

    /**
     * 入口：恢复活跃会话、预拉首页历史，注册 FMP 后续预拉并监听登录态。
     */
    fun preloadAll() {
        XHSLog.infoAppLog(TAG, "preloadAll start")
        // The restore runs before the home-history prefetch, so the active chat ID is already set
        // when that prefetch starts.
        restoreActiveChatId()
        preloadHomeHistory()
        registerPostFmpPreloads()
        setupLoginListenerForSessionListPreload()
    }

    /**
     * 恢复上次活跃会话 ID。
     */
    private fun restoreActiveChatId() {
        val userId = AccountManager.getUserId()
        // An empty user ID means no one is logged in, so there is no per-user cache to restore.
        if (userId.isEmpty()) {
            XHSLog.infoAppLog(TAG, "restoreActiveChatId skip, user not logged in")
            return
        }
        ChatCache.restoreActiveChatId(userId)
        XHSLog.infoAppLog(TAG, "restoreActiveChatId done, activeChatId=${ChatCache.getActiveChatId()}")
    }

    /**
     * 预拉首页历史消息到 HomeHistoryKVCache。
     */
    private fun preloadHomeHistory() {
        val userId = AccountManager.getUserId()
        if (userId.isEmpty()) {
            XHSLog.infoAppLog(TAG, "preloadHomeHistory skip, user not logged in")
            return
        }
        HomeHistoryKVCache.preloadHomeHistory(userId)
    }

    /**
     * 会话列表预拉。
     */
    private fun preloadSessionList() {
        if (AccountManager.getUserId().isEmpty()) {
            XHSLog.infoAppLog(TAG, "preloadSessionList skip, user not logged in")
            return
        }
        SessionListPreloader.preload()
    }

    /**
     * Dots 会话列表预拉。
     */
    private fun preloadDotsConversationList() {
        if (AccountManager.getUserId().isEmpty()) {
            XHSLog.infoAppLog(TAG, "preloadDotsConversationList skip, user not logged in")
            return
        }
        DotsConversationListPreloader.INSTANCE.preload()
    }

    /**
     * 侧边栏通知预拉，受 AB 开关控制。
     */
    private fun preloadSidebarNotice() {
        // The AB flag is checked before the login check, so a logged-out user with the task
        // disabled only logs the "task disabled" reason.
        if (!ABTestConfig.isTaskEnabled) {
            XHSLog.infoAppLog(TAG, "preloadSidebarNotice skip, task disabled")
            return
        }
        if (AccountManager.getUserId().isEmpty()) {
            XHSLog.infoAppLog(TAG, "preloadSidebarNotice skip, user not logged in")
            return
        }
        SidebarNoticePreloader.instance.preload()
    }

    /**
     * 注册 FMP 后触发列表预拉的 callback。
     */
    private fun registerPostFmpPreloads() {
        // The three preloads check login when the callback fires, not when it is registered, so a
        // user who logs in before FMP still gets them.
        FmpReport.addFmpCallback { activity ->
            preloadSessionList()
            preloadDotsConversationList()
            preloadSidebarNotice()
            DianDianDslInitializer.preRenderHandles(activity, ActionScope.MAIN_ACTIVITY)
        }
        XHSLog.infoAppLog(TAG, "registerPostFmpPreloads: registered")
    }

    /**
     * 登录态变为 LOGIN 时触发会话列表预拉。
     */
    private fun setupLoginListenerForSessionListPreload() {
        // With ScopeProvider.UNBOUND this subscription is never disposed by a scope, so it lasts
        // as long as the process, and each extra call to preloadAll adds another one.
        AccountManager.getUserLoginStatusChangeObservable(true)
            .autoBindThread()
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe(
                // 登录态为 LOGIN（值 1）时，加载会话列表 & Dots 会话列表
                Consumer { status ->
                    if (status != null && status == 1) {
                        XHSLog.infoAppLog(TAG, "login status=LOGIN, trigger session list preloaders")
                        // This path skips the user-ID check and the sidebar notice preload.
                        SessionListPreloader.preload()
                        DotsConversationListPreloader.INSTANCE.preload()
                    }
                },
                Consumer { error ->
                    XHSLog.errorAppLogWithThrowable(TAG, "login status observable error", error)
                }
            )
    }
}
