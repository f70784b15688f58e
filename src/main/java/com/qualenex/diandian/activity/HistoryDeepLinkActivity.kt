/*
 * Opens a history-session deep link in the same page as NordaDorPageActivity, changing only how it
 * is set up and left. Page parameters are parsed lazily from the intent extras: a missing source
 * is filled in first, then alignBiz corrects the conversation biz from the session id. The
 * overridden flags turn off the drawer, swipe-back and other actions. After creation the drawer is
 * locked and the top-bar icon becomes a back button. Both the system back key and that icon lead
 * to finish, which first hides the keyboard.
 */
package com.qualenex.diandian.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.lorvodex.dot_agent_page.NordaDorPageParams
import com.lorvodex.dots.DotsSessionId
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.utils.core.KeyboardUtils

/**
 * 历史会话链接专用 Activity。
 *
 * 与 [NordaDorPageActivity] 共用同一套页面，只在外围做差异化配置：
 *  - 抽屉：锁定关闭；
 *  - 顶栏 backIcon：替换为返回图标，点击后返回；
 *  - 系统返回键：直接 finish()。
 */
class HistoryDeepLinkActivity : NordaDorPageActivity() {

    /**
     * 整个 Activity 生命周期内的页面参数，首次访问时从 intent extras 解析。
     */
    private val pageParam: NordaDorPageParams by lazy {
        // When the intent has no extras, the also block is skipped, and fromBundle receives null
        // with no source default and no biz correction.
        val extras = intent.extras?.also { args ->
            // 链接未带 source 时，按历史会话入口标记
            if (args.getString("source").isNullOrEmpty()) {
                // The default is written into the same bundle that fromBundle reads, so it shows
                // up in the parsed openSource.
                args.putString("source", DotsEntranceSource.HISTORY.strValue)
            }
            // Runs after the source default and before parsing, so a corrected biz reaches
            // conversationBiz.
            alignBiz(args)
        }
        val resolved = NordaDorPageParams.fromBundle(extras)
        dotsLogger.d(LOG_TAG, buildString {
            append("pageParam constructed: ")
            append("sessionId=").append(resolved.sessionId)
            append(", intentId=").append(resolved.intentId)
            append(", startCreateAt=").append(resolved.startCreateAt)
            append(", openSource=").append(resolved.openSource)
            append(", conversationBiz=").append(resolved.conversationBiz)
            // True only when both msgId and historyAnchorCursor are non-empty; one without the
            // other logs false.
            append(", hasMessageAnchor=")
                .append(resolved.msgId.isNotEmpty() && resolved.historyAnchorCursor.isNotEmpty())
        })
        resolved
    }

    /**
     * 用 sessionId 的前缀推断出的 biz 校正 `dots_conversation_biz`：
     *  - sessionId 为空或没有 '-' 前缀 → 跳过；
     *  - 推断结果为空（前缀不在白名单）→ 跳过；
     *  - 与现有值一致 → 不动，否则覆盖。
     */
    private fun alignBiz(args: android.os.Bundle) {
        // A missing key and an empty value both end here with no change.
        val sid = args.getString("dots_session_id").orEmpty()
        if (sid.isEmpty()) return
        val prefixIdx = sid.indexOf('-')
        // A result of -1 means there is no dash, and 0 means the id starts with a dash. Both are
        // skipped, so "abc" and "-abc" leave the bundle unchanged while "x-abc" goes on.
        if (prefixIdx <= 0) {
            dotsLogger.w(LOG_TAG, "alignBiz: sessionId has no '-' prefix, skip. sessionId=$sid")
            return
        }
        val inferredBiz = DotsSessionId.sanitizeSessionId(sid, "")
        if (inferredBiz.isEmpty()) {
            dotsLogger.w(LOG_TAG, "alignBiz: inferred biz not in allow-list, skip. sessionId=$sid")
            return
        }
        val existing = args.getString("dots_conversation_biz").orEmpty()
        // When the values already match, the method returns without logging or writing.
        if (existing == inferredBiz) return
        dotsLogger.w(
            LOG_TAG,
            "alignBiz: patch KEY_CONVERSATION_BIZ '$existing' -> '$inferredBiz' (inferred from sessionId=$sid prefix)"
        )
        // Overwrites any existing value, including a non-empty one from the link.
        args.putString("dots_conversation_biz", inferredBiz)
    }

    /**
     * 历史链接入口锁定抽屉：使用 `LOCK_MODE_LOCKED_CLOSED`，禁用边缘滑出并保持关闭。
     */
    private fun lockDrawer() {
        val drawerLayout = findViewById<DrawerLayout?>(R.id.drawerLayout)
        if (drawerLayout == null) {
            dotsLogger.w(LOG_TAG, "lockDrawer: drawerLayout not found")
            return
        }
        // Locks only the start-side drawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START)
    }

    /**
     * Each read goes through the lazy property, so the first access of pageParams triggers
     * parsing, defaulting and logging.
     */
    override val pageParams: NordaDorPageParams
        get() = pageParam

    override val drawerEnabled: Boolean = false

    override val isOtherActionEnabled: Boolean = false

    override fun isSwipeBackEnabled(): Boolean = false

    /**
     * Returns the parent page class, not this subclass.
     */
    override fun getPageClass(): Class<out Activity> = NordaDorPageActivity::class.java

    /**
     * 历史链接不需要抽屉手势处理。
     */
    override fun initDrawerSwipeHandler() {
        // Replaces the parent handler without calling super, so no swipe handling is installed.
        dotsLogger.d(LOG_TAG, "initDrawerSwipeHandler: skipped for history deeplink")
    }

    override fun onAfterCreate(savedInstanceState: Bundle?) {
        super.onAfterCreate(savedInstanceState)
        // Both views are looked up only after super.onAfterCreate returns; a missing view is
        // logged and skipped.
        lockDrawer()
        customizeTopBarAsBack()
    }

    private fun customizeTopBarAsBack() {
        // 直接从 decorView 树下查找顶栏的 backIcon
        val root = window.decorView
        // The search covers the whole window view tree, not only a single container.
        val iconView = root.findViewById<ImageView?>(R.id.backIcon)
        if (iconView == null) {
            dotsLogger.w(LOG_TAG, "customizeTopBarAsBack: backIcon not found in view tree")
            return
        }
        iconView.setImageResource(R.drawable.back_left_b)
        iconView.contentDescription = getString(R.string.main_chat_back)
        // The size is converted from 24 dp to pixels by setIconSize.
        setIconSize(iconView, BACK_ICON_DP, BACK_ICON_DP)

        // 点击监听同时挂在 icon 和其父 View 上；父 View 不是 View 时只挂 icon
        val backClickListener = View.OnClickListener { handleBackIconClick() }
        (iconView.parent as? View)?.let { parent ->
            parent.contentDescription = getString(R.string.main_chat_back)
            // Makes the parent's whole area a back target as well.
            parent.setOnClickListener(backClickListener)
        } ?: dotsLogger.w(LOG_TAG, "customizeTopBarAsBack: backIcon parent not a View, fallback to icon-only click")
        // The icon gets the listener whether or not the parent was found.
        iconView.setOnClickListener(backClickListener)
    }

    /**
     * 监听返回键：通过 [onBackPressedDispatcher] 直接 finish()。
     */
    override fun listenBack() {
        // The callback is created enabled, so every back press finishes directly.
        onBackPressedDispatcher.addCallback(object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    /**
     * 退出前收起键盘并清除焦点。
     */
    override fun finish() {
        // Hides the keyboard and clears focus before super.finish, so this runs on each exit path
        // that goes through finish.
        KeyboardUtils.hideSoftInput(this)
        currentFocus?.clearFocus()
        super.finish()
    }

    /**
     * 把 ImageView 的 layout 尺寸改成 [dpWidth] x [dpHeight]（单位 dp）。
     */
    private fun setIconSize(view: ImageView, dpWidth: Int, dpHeight: Int) {
        val res = view.resources
        val density = res.displayMetrics.density
        val lp = view.layoutParams
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 24 dp at density
        // 1.33 gives 31.92 + 0.5 = 32.42, which becomes 32.
        lp.width = (dpWidth * density + 0.5f).toInt()
        lp.height = (dpHeight * density + 0.5f).toInt()
        view.layoutParams = lp
    }

    companion object {
        private const val LOG_TAG = "dian-HistoryDeepLinkActivity"

        /** 顶栏 back icon 尺寸（dp）。 */
        private const val BACK_ICON_DP = 24
    }

    /**
     * 顶栏返回按钮点击：上报 sub_chat_back 后执行返回。
     */
    private fun handleBackIconClick() {
        // 埋点异常不能阻塞返回
        UBATrackerIfSafe.trackSubChatBack(pageParams.openSource)
        // The tracking call comes first and cannot throw, so the back action still runs if
        // tracking fails.
        onBackPressed()
    }

    /**
     * sub_chat_back 埋点的安全版：异常只记录日志，不向外抛出。
     */
    private object UBATrackerIfSafe {
        fun trackSubChatBack(sessionType: String) {
            // runCatching catches any Throwable from the tracker and logs only its message.
            runCatching {
                UBATrackerUtils.subChatBackClick(sessionType)
            }.onFailure { e ->
                dotsLogger.w(LOG_TAG, "subChatBackClick failed: ${e.message}")
            }
        }
    }
}
