/*
 * Implements the push library's RouterProxy by forwarding each route request to an app entry
 * point, mostly MainService starters, plus the web and RN openers. Web and RN routes run their
 * init guard before the page opens. Chat routes converge on startMainActivity:
 * startSubChatActivity packs its arguments into a Bundle and calls it, and startMainActivity
 * passes that bundle through prepareChatBundle before launching the main page. startChatActivity
 * instead builds a task URL and re-dispatches it through RouterManager.
 */
package com.qualenex.diandian.spi

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.MainService
import com.qualenex.diandian.constant.Pages
import com.qualenex.diandian.guard.RnInitGuard
import com.qualenex.diandian.guard.WebViewInitGuard
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.reactnative.panel.RnPanelHost
import com.qualenex.diandian.utils.NoteNavigator
import com.qualenex.diandian.utils.RnUriParser
import com.qualenex.diandian.utils.SchemeUtil
import com.lorvodex.push.RouterManager
import com.lorvodex.push.spi.RouterProxy
import com.lorvodex.spi.service.anno.Service
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.spi.XhsRnSpiImpl

/**
 * 路由代理实现
 *
 * 将路由请求转交给应用内各页面入口。
 */
@Service
class RouterProxyImpl : RouterProxy {

    companion object {

    }

    /**
     * 初始化 WebView 后打开 url
     */
    override fun openExternalWeb(context: Context, url: String) {
        // The guard runs before the page opens so WebView setup comes first; openDeepLink keeps
        // the same order but uses the no-login opener.
        WebViewInitGuard.ensureInitialized(context)
        MainService.openWebViewPage(context, url)
    }

    /**
     * 初始化 RN 后打开 url 对应的 RN 页面
     */
    override fun startTopicActivity(context: Context, url: String) {
        RnInitGuard.ensureInitialized(context)
        // The parsed URI becomes the page bundle, and ReactActivityResolver.instance is handed
        // over as the function that maps a URL to its host Activity class.
        val bundle = RnUriParser.parseToBundle(Uri.parse(url))

        XhsRnSpiImpl.open(
            context = context,
            bundle = bundle,
            requestCode = -1,
            function = ReactActivityResolver.instance
        )
    }

    /**
     * 检查用户是否已登录
     */
    override fun isLogin(): Boolean {
        // Returns true as soon as AccountManager.isLogin does; only when it is false is
        // checkUserInfo consulted, and its result is returned as is.
        if (AccountManager.isLogin()) {
            return true
        }
        return AccountManager.checkUserInfo()
    }

    /**
     * 初始化 WebView 后打开 url
     */
    override fun openDeepLink(context: Context, url: String) {
        WebViewInitGuard.ensureInitialized(context)
        MainService.openWebViewPageNoLogin(context, url)
    }

    /**
     * 订阅详情页路由
     * subscriptionId 非空白时打开任务详情页，否则打开任务列表页。
     */
    override fun startChatActivity(context: Context, subscriptionId: String?, title: String?, cursor: String?) {
        XHSLog.infoAppLog("RouterProxyImpl", "startChatActivity: subscriptionId=$subscriptionId, title=$title, cursor=$cursor")
        // Null, empty and blank ids all become null, so "" and "  " both route to the task list; a
        // valid id whose detail URL comes back null also falls back to the list.
        val triggerChatId = subscriptionId?.takeIf { it.isNotBlank() }
        var url = if (triggerChatId != null) {
            Pages.buildTaskDetailUrl(triggerChatId, "task_message")
                ?: Pages.buildTaskListUrl(null)
        } else {
            Pages.buildTaskListUrl(null)
        }
        // Applied after the choice, so detail and list URLs both pass through withThemeType before
        // RouterManager dispatches them.
        url = SchemeUtil.withThemeType(context, url)

        RouterManager.dispatchRewritten(url)
    }

    /**
     * 打开历史页
     */
    override fun startPushActivity(context: Context, bundle: Bundle) {
        XHSLog.infoAppLog("RouterProxyImpl", "startPushActivity")
        MainService.startHistoryDeepLinkActivity(context, bundle)
    }

    override fun startSubChatActivity(
        context: Context,
        chatId: String,
        clientChatId: String,
        isNewChat: Boolean,
        showChatKeyboard: Boolean,
        extras: Bundle?
    ) {
        // Extras are copied first, so the explicit chat keys written below overwrite any
        // same-named entries from extras.
        val bundle = Bundle()
        if (extras != null) {
            bundle.putAll(extras)
        }
        bundle.putString("chat_id", chatId)
        bundle.putString("client_chat_id", clientChatId)
        if (isNewChat) {
            // 标记为"新聊"，让 startMainActivity 在空白 chat_id 时放行
            bundle.putString("action", "new")
            bundle.putBoolean("is_new_chat", true)
        }
        // Stored as the string "true" or "false", not as a Boolean.
        bundle.putString("show_keyboard", showChatKeyboard.toString())

        // 子聊天入口统一转到正式版主页
        XHSLog.infoAppLog("RouterProxyImpl", "startSubChatActivity: redirect to formal main page, chatId=$chatId isNew=$isNewChat")
        startMainActivity(context, bundle)
    }

    /**
     * 打开主页，bundle 先经 [prepareChatBundle] 处理
     */
    override fun startMainActivity(context: Context, bundle: Bundle?) {
        MainService.startNordaDorPageActivity(context, prepareChatBundle(bundle))
    }

    /**
     * chat_id 为空时的处理
     *
     * 1. bundle 含非空 chat_id 或 chatId → 原样返回
     * 2. action=new 或 is_new_chat=true → 原样返回
     * 3. 回退 chat_id 为空 → 原样返回
     * 4. 否则注入回退 chat_id 及 fallback 标记
     */
    fun prepareChatBundle(bundle: Bundle?): Bundle? {
        // Either key spelling counts; with a null bundle both lookups give null, so hasChatId is
        // false.
        val hasChatId = !bundle?.getString("chat_id").isNullOrEmpty() ||
            !bundle?.getString("chatId").isNullOrEmpty()
        if (hasChatId) {
            return bundle
        }
        val action = bundle?.getString("action")
        // Comparing with true keeps a null bundle from counting as a new chat.
        val isNewChat = bundle?.getBoolean("is_new_chat", false) == true
        // For example, a bundle holding only action="new", as startSubChatActivity builds for a
        // new chat, is returned unchanged.
        if (action == "new" || isNewChat) {
            return bundle
        }
        if ("".isEmpty()) {
            XHSLog.infoAppLog("RouterProxyImpl", "startMainActivity: no chat_id and ChatCache.activeChatId empty, route as fresh entry")
            return bundle
        }
        XHSLog.infoAppLog("RouterProxyImpl", "startMainActivity: fallback chat_id=${""} from ChatCache.activeChatId")
        val result = bundle ?: Bundle()
        result.putString("chat_id", "")
        result.putBoolean("chat_id_from_fallback", true)  // 标记 chat_id 是回退补的
        return result
    }

    /**
     * Both this and startMyCreationActivity open the my-creation page.
     */
    override fun startHomeActivity(context: Context) {
        MainService.startMyCreationActivity(context)
    }

    override fun startMyCreationActivity(context: Context) {
        MainService.startMyCreationActivity(context)
    }

    /**
     * Each of these starters passes only the context to a single MainService method;
     * startLoginActivity, for instance, opens the collect list activity.
     */
    override fun startRecommendActivity(context: Context) {
        MainService.startSplashActivity(context)
    }

    override fun startLoginActivity(context: Context) {
        MainService.startCollectListActivity(context)
    }

    override fun startSettingsActivity(context: Context) {
        MainService.startRedLoginActivity(context)
    }

    /**
     * 打开笔记
     */
    override fun startUserProfileActivity(context: Context, noteId: String, noteType: String) {
        // noteId and noteType are forwarded unchanged to the panel note opener.
        NoteNavigator.openPanelNote(context, noteId, noteType)
    }

    /**
     * The answer is taken from Settings.isShowUserPrivacy.
     */
    override fun isAppForeground(): Boolean {
        return Settings.isShowUserPrivacy()
    }

    override fun startSearchActivity(context: Context) {
        MainService.startExperimentsSettingActivity(context)
    }

    override fun startCameraActivity(context: Context) {
        MainService.startScanCodeActivity(context)
    }

    override fun startPostActivity(context: Context) {
        MainService.startAccountSettingActivity(context)
    }

    /**
     * Returns whatever RnPanelHost.openUrl reports, with params passed through untouched.
     */
    override fun dispatchPushRoute(context: Context, url: String, params: Bundle): Boolean {
        return RnPanelHost.openUrl(context, url, params)
    }

    override fun startNotificationSettings(context: Context) {
        MainService.startSettingActivity(context)
    }

    override fun startFollowActivity(context: Context) {
        MainService.startSearchActivity(context)
    }
}
