package com.qualenex.diandian.manager

import android.app.Activity
import android.view.View
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.view.ChatListMigrationGuideAPopup
import com.lorvodex.xhs.log.XHSLog

/**
 * 消息列表引导管理器
 *
 * 管理 Guide A 引导的显示时机和生命周期。
 * - 展示后持久化标志，只展示一次
 * - 点击侧边栏入口时dismiss引导
 */
object ChatListMigrationGuideManager {

    private const val TAG = "dian-MigrationGuideMgr"

    private var currentPopup: ChatListMigrationGuideAPopup? = null

    /**
     * 尝试显示 Guide A（侧边栏引导）
     *
     * @param activity 宿主 Activity
     * @param anchor 锚点 View
     * @return true 如果已安排显示引导
     */
    fun tryShowSidebarGuide(activity: Activity, anchor: View): Boolean {
        // Guard: 已有引导正在显示
        if (currentPopup?.isShowing() == true) {
            return false
        }

        // Condition 1: 未展示过
        if (Settings.hasShownAxDrawerHistoryGuide()) {
            XHSLog.infoAppLog(TAG, "tryShowSidebarGuide: skip, already shown locally")
            return false
        }


        // Condition 2: 锚点可见
        if (anchor.visibility != View.VISIBLE) {
            XHSLog.infoAppLog(TAG, "tryShowSidebarGuide: skip, anchor not visible")
            return false
        }

        XHSLog.infoAppLog(TAG, "tryShowSidebarGuide")
        // Posting defers the show until the anchor has been laid out. True therefore means
        // "scheduled", not "shown", and the deferred call still skips if the activity is finishing
        // or destroyed.
        anchor.post { showSidebarGuide(activity, anchor) }
        return true
    }

    /**
     * 真正创建并显示侧边栏引导Popup
     */
    private fun showSidebarGuide(activity: Activity, anchor: View) {
        if (activity.isFinishing || activity.isDestroyed) return

        // The shown flag is written only from onShown, so a post that never shows does not
        // use up the one-time guide.
        val popup = ChatListMigrationGuideAPopup(
            activity = activity,
            onConsume = { reason ->
                XHSLog.infoAppLog(TAG, "guideA consumed: $reason")
                currentPopup = null
            },
            onShown = {
                markGuideShown()
            }
        )
        // Kept before show() so dismissGuide and releaseGuide can reach it. The dismiss callback
        // sets it back to null.
        currentPopup = popup

        popup.show(anchor)
    }

    /**
     * 标记引导为已展示（持久化）
     */
    fun markGuideShown() {
        Settings.setAxDrawerHistoryGuideShown(true)
        XHSLog.infoAppLog(TAG, "ChatList migration guide marked as shown")
    }

    /**
     * 用户点击旧侧边栏入口时dismiss引导
     *
     * 复用 ChatListMigrationGuideAPopup 的 onAnchorClicked 逻辑。
     */
    fun dismissGuide() {
        val popup = currentPopup ?: return
        if (!popup.isShowing()) return
        // 复用引导Popup的锚点点击逻辑
        popup.onAnchorClicked()
    }

    /**
     * 释放引导资源
     */
    fun releaseGuide() {
        // Cleared here as well as in the dismiss callback, so the reference is dropped whichever
        // path ends the popup.
        currentPopup?.dismiss()
        currentPopup = null
    }
}
