package com.lorvodex.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.spi.DotsSpiManager
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.push.spi.RouterProxy
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog

/**
 * 点点聊天深链路由管理器
 *
 * 负责处理 Rebeka 聊天相关的深链接（deep link）跳转逻辑。
 *
 * 当前支持的路由：
 *  - `rebeka://subchat`  → 聊天详情页（进入已有会话或创建新会话）
 *  - `rebeka://history`  → 推送跳会话（统一承接 session_id/chatId 聊天会话深链）
 *  - `rebeka://main`     → 点点主页面
 *  - `rebeka://scan`     → 扫码页面
 *  - `rebeka://dslqrconnect` → DSL QR 连接调试入口
 *  - `rebeka://dslreplace` → DSL 入口（支持从 URL 打开某个 DSL）
 *  - `rebeka://dots`     → 订阅详情页
 *  - `rebeka://login`    → 登录入口路由（仅处理 host=login）
 *  - `rebeka://web`      → H5 页面
 *  - `xhsdiscover://dslqrconnect` → DSL QR 连接调试入口（新协议壳）
 *  - `xhsdiscover://dslreplace`  → DSL 入口（新协议壳）
 *  - `xhsdiscover://item`        → item 入口（仅 xhsdiscover 协议，`type=video` 时按视频类型打开）
 *  - `xhsdiscover://extweb`      → 新协议壳内 H5 入口
 *
 * 协议开关：
 *  - `enableXhsdiscoverSchema` 仅影响 web/rn/extweb 路由段的路径提取：
 *    `false` 时只识别 `rebeka://` 前缀，`true` 时同时识别 `xhsdiscover://` 前缀。
 *
 * 设计说明：
 *  入口层负责决策（生成 URL、解析 URL、选择跳转目标），
 *  实际的 Activity 跳转统一委托给 [RouterProxy]。
 *
 * 扩展方式：
 *  如需新增路由，在 [handleRouter] 的 `when` 分支中添加对应 host 的处理逻辑，
 *  并在 [RouterProxy] 接口中新增相应的跳转方法即可。
 */
object RouterManager {

    /**
     * 远程开关：路由段路径提取时是否同时识别 `xhsdiscover://` 前缀。
     */
    private val enableXhsdiscoverSchema: Boolean by lazy {
        defaultCenter.getValueNotNull("enable_xhsdiscover_schema_extract", object : TypeToken<Boolean>() {}.type, true) as Boolean
    }

    private val isSubChatEnabled: Boolean by lazy {
        defaultCenter.getValueNotNull("dian_dian_sub_chat_enable", object : TypeToken<Boolean>() {}.type, true) as Boolean
    }

    private const val TAG = "dian-RouterManager"
    /**
     * Both scheme constants keep the :// suffix for startsWith checks; comparisons against
     * Uri.scheme strip it with substringBefore("://").
     */
    private const val SCHEME_REBEKA = "rebeka://"
    private const val SCHEME_XHS_DISCOVER = "xhsdiscover://"

    private object MainPageParam {
        const val SEND_QUERY = "send_query"
        const val PUSH_ID = "push_id"
        const val SUB_DEEP_LINK = "sub_deep_link"
    }

    /**
     * Query keys read by the history branch. buildHistoryUrl writes SESSION_ID, INTENT_ID and
     * START_CREATE_AT, and handleRouter also accepts chatId when session_id is missing or empty.
     */
    private object HistoryParam {
        const val SESSION_ID = "session_id"
        const val INTENT_ID = "intent_id"
        const val START_CREATE_AT = "start_create_at"
        const val MESSAGE_ID = "messageId"
        const val CURSOR = "cursor"
    }

    /**
     * Query keys for the subchat branch. Apart from ACTION, CHAT_ID, CLIENT_CHAT_ID and
     * SHOW_KEYBOARD, each one found in the URL is copied as a string under the same key into the
     * bundle.
     */
    private object SubChatParam {
        const val ACTION = "action"
        const val CHAT_ID = "chat_id"
        const val CLIENT_CHAT_ID = "client_chat_id"
        const val SHOW_KEYBOARD = "show_keyboard"
        const val SEND_QUERY = "send_query"
        const val AUTO_SEND = "auto_send"
        const val NEED_ANCHOR = "need_anchor"
        const val MESSAGE_ID = "messageId"
        const val SEQ_ID = "seqId"
        const val PUSH_ID = "push_id"
        const val HIDE_SIDEBAR = "hide_sidebar"
        const val GOD_CAMERA_MODE = "god_camera_mode"
        const val GOD_CAMERA_IMAGE_FOR_USER = "god_camera_image_for_user"
        const val GOD_CAMERA_IMAGE_FOR_TEMPLATE = "god_camera_image_for_template"
        const val GOD_CAMERA_SUG = "god_camera_sug"
    }

    /**
     * Bundle keys handed to startPushActivity. They differ from the URL keys in HistoryParam, so
     * the history branch renames session_id to dots_session_id and so on.
     */
    private object DotsBundleKeys {
        const val DOTS_SESSION_ID = "dots_session_id"
        const val DOTS_INTENT_ID = "dots_intent_id"
        const val DOTS_START_CREATE_AT = "dots_start_create_at"
        const val DOTS_HISTORY_ANCHOR_CURSOR = "dots_history_anchor_cursor"
    }

    /**
     * Host constants are compared exactly with Uri.host in the handleRouter switch, while
     * isInternalRoute lowercases the host before checking rebekaTargetHosts.
     */
    private const val HOST_LOGIN = "login"

    private const val HOST_MAIN = "main"

    private const val HOST_ACCOUNT_SETTING = "account_setting"

    private const val HOST_EXP_SETTING = "exp_setting"

    private const val HOST_SETTING = "setting"

    private const val HOST_SUB_CHAT = "subchat"

    private const val HOST_HISTORY = "history"

    private const val HOST_COLLECT_LIST = "collect_list"

    private const val HOST_SCAN = "scan"

    private const val HOST_MY_CREATION = "my_creation"

    private const val HOST_SEARCH = "search"

    private const val HOST_DOTS = "dots"

    private const val HOST_ITEM = "item"

    private const val HOST_LUKE = "luke"

    private const val HOST_DSL_QR_CONNECT = "dslqrconnect"

    private const val HOST_DSL_REPLACE = "dslreplace"

    private const val HOST_WEB = "web"

    // http/https 链接统一包装为 web2 打开
    private const val HOST_WEB2 = "web2"

    // xhsdiscover://extweb 为新协议 H5 入口
    private const val HOST_EXTWEB = "extweb"

    private const val HOST_RN = "rn"

    // rn_panel 为面板壳协议，不能作为远程配置改写的目标
    private const val HOST_RN_PANEL = "rn_panel"

    /**
     * All three path spellings are accepted as the first path segment of a dots link and lead to
     * the same subscription detail call.
     */
    private const val PATH_SUBS_DETAIL_PAGE = "subcribe_detail_page"

    private const val PATH_SUBS_DETAIL = "subscription_detail"

    private const val PATH_SUBCRIBE_DETAIL = "subscribe_detail_page"

    /**
     * Kept as strings because addDefaultParams appends them as query parameter values.
     */
    private const val DEFAULT_HALF_SHADOW_HEIGHT = "0.75"

    private const val DEFAULT_HALF_SHADOW_CORNER = "16"

    /**
     * rn_panel 内部路由改写前补充的默认参数集合（已存在的参数不覆盖）。
     */
    private val defaultParams = mapOf(
        "background_transparent_v2" to "true",
        "statusbar_transparent" to "true",
        "needNewRootNavigation" to "true",
        "halfShadowHeight" to DEFAULT_HALF_SHADOW_HEIGHT,
        "halfShadowCorner" to DEFAULT_HALF_SHADOW_CORNER
    )

    /**
     * 内部路由可识别的 host 集合（`rebeka://` 与 `xhsdiscover://` 共用）。
     */
    private val rebekaTargetHosts: Set<String> = setOf(
        HOST_LOGIN,
        HOST_MAIN,
        HOST_ACCOUNT_SETTING,
        HOST_EXP_SETTING,
        HOST_SETTING,
        HOST_SUB_CHAT,
        HOST_HISTORY,
        HOST_COLLECT_LIST,
        HOST_SCAN,
        HOST_MY_CREATION,
        HOST_SEARCH,
        HOST_DOTS,
        HOST_ITEM,
        HOST_LUKE,
        HOST_DSL_QR_CONNECT,
        HOST_DSL_REPLACE,
        HOST_WEB,
        HOST_WEB2,
        HOST_EXTWEB,
        HOST_RN,
        HOST_RN_PANEL
    )

    /** 合法的 item 目标 id：仅允许字母/数字/下划线/中划线 */
    private val idPattern = Regex("^[A-Za-z0-9_-]+$")

    private val httpSchemes = setOf("http", "https")

    /** 仅在 value 非空且原 URL 中不存在该参数时追加 */
    private fun appendIfAbsent(builder: Uri.Builder, uri: Uri, key: String, value: String?) {
        // The presence test uses the original uri, not the builder. A key already in the URL is
        // therefore never duplicated, and an empty or null value adds nothing.
        if (!value.isNullOrEmpty() && !uri.queryParameterNames.contains(key)) {
            builder.appendQueryParameter(key, value)
        }
    }

    /**
     * 为 URL 补充默认参数，并以 `query` 参数补充 `title`。
     */
    private fun addDefaultParams(url: String): String {
        val uri = Uri.parse(url)
        val builder = uri.buildUpon()
        defaultParams.forEach { (key, value) ->
            appendIfAbsent(builder, uri, key, value)
        }
        appendIfAbsent(builder, uri, "title", uri.getQueryParameter("query"))
        return builder.build().toString()
    }

    fun getScanUrl() = "$SCHEME_REBEKA$HOST_SCAN"

    /**
     * 构建历史会话的入口 URL。
     *
     * 协议段固定为 `rebeka://history`；`intent_id`、`start_create_at` 以可选 query 形式拼接。
     *
     * @param sessionId 会话 ID（必填）
     * @param intentId 当前会话的意图 ID（可选，默认空）
     * @param startCreateAt 会话创建时间戳（Long，可选，0 表示未携带）
     * @return history 协议深链 URL
     */
    fun buildHistoryUrl(
        sessionId: String,
        intentId: String = "",
        startCreateAt: Long = 0L
    ): String = buildString {
        append("rebeka://")
        append(HOST_HISTORY)
        append('?')
        append(HistoryParam.SESSION_ID)
        append('=')
        append(Uri.encode(sessionId))
        if (intentId.isNotEmpty()) {
            append('&')
            append(HistoryParam.INTENT_ID)
            append('=')
            append(Uri.encode(intentId))
        }
        if (startCreateAt > 0L) {
            append('&')
            append(HistoryParam.START_CREATE_AT)
            append('=')
            append(startCreateAt)
        }
    }

    /**
     * 提取 `rn_panel` 壳协议中的嵌入 URL（`url` 参数须为有效的 rn 路由）。
     */
    private fun extractRnPanelUrl(uri: Uri): String? {
        val innerUrl = uri.getQueryParameter("url")
        if (innerUrl.isNullOrEmpty()) return null
        if (extractRoutePath(innerUrl, HOST_RN).isEmpty()) return null
        return innerUrl
    }

    /**
     * 构建 web2 专用 deeplink，用于把 http/https 链接包装为 web2 路由。
     */
    fun buildWeb2Url(h5Url: String): String = "$SCHEME_REBEKA$HOST_WEB2?url=${Uri.encode(h5Url)}"

    /**
     * 专用于 panel 场景的 item 二级链路分发。
     *
     * 要求 `scheme == "xhsdiscover"`、`host == HOST_ITEM`，且 `pathSegments` 最后一段为安全 id。
     */
    fun dispatchItemLink(url: String): Boolean {
        // An IllegalArgumentException from parsing is logged and turned into a false result
        // instead of propagating.
        val uri = try {
            Uri.parse(url)
        } catch (e: IllegalArgumentException) {
            XHSLog.warnAppLog(TAG, "dispatchPanelItemLink: invalid url=${e.message}")
            null
        }

        if (uri == null) return false
        val rawId = uri.pathSegments.lastOrNull().orEmpty()
        // The scheme comparison is case-sensitive, so an uppercase scheme fails.
        val isItemLink = uri.scheme == SCHEME_XHS_DISCOVER.substringBefore("://") &&
            uri.host == HOST_ITEM &&
            rawId.matches(idPattern)
        if (!isItemLink) return false

        // A matching link goes through dispatchRewritten, so remote rewrite, foreground and login
        // gates still apply. A true result only means the link was dispatched, not that a page
        // opened.
        dispatchRewritten(url)
        return true
    }

    /**
     * 专用于 panel 场景的 extweb 二级链路分发。
     *
     * 判定规则：
     * - `scheme == "xhsdiscover" && host == "extweb"` 才允许分发；
     * - `rebeka://web` 一律拒绝，严格不走该入口。
     */
    fun dispatchExternalLink(url: String): Boolean {
        val uri = try {
            Uri.parse(url)
        } catch (e: IllegalArgumentException) {
            XHSLog.warnAppLog(TAG, "dispatchPanelExternalLink: invalid url=${e.message}")
            null
        }

        if (uri == null) return false
        extractLink(uri, url)
        val isExternalLink = uri.scheme == SCHEME_XHS_DISCOVER.substringBefore("://") &&
            uri.host == HOST_EXTWEB

        if (!isExternalLink) return false

        dispatchRewritten(url)
        return true
    }

    /**
     * originalUrl is the pre-rewrite URL and is set only by dispatchRewritten. It is forwarded to
     * handleRouter, so both an unsupported scheme here and an unknown host there can retry with
     * it. The retry is made without originalUrl, so at most one fallback hop happens.
     */
    private fun dispatchRouter(url: String, originalUrl: String? = null) {
        XHSLog.infoAppLog(TAG, "dispatchRouter: $url")
        val dispatchUrl = when {
            url.startsWith(SCHEME_REBEKA) || url.startsWith(SCHEME_XHS_DISCOVER) -> url
            isHttpUrl(url) -> buildWeb2Url(url)
            else -> {
                XHSLog.errorAppLog(TAG, "dispatchRouter: unsupported scheme, url=$url")
                if (originalUrl != null) {
                    dispatchRouter(originalUrl)
                } else {
                    RouteApmReporter.reportUnknownSource(url)
                }
                return
            }
        }

        handleRouter(Uri.parse(dispatchUrl), dispatchUrl, originalUrl)
    }

    /**
     * 路由入口：先经远程配置改写，再执行 dispatchRouter 分发。
     *
     * - rn_panel 壳协议 → 跳过改写，直接分发
     * - RouteRewriteResult.Replaced → 用改写后的 URL 分发，原 URL 作为兜底
     * - RouteRewriteResult.Blocked → 静默拦截，不进行 dispatchRouter
     * - Unchanged → 原 URL 继续走 dispatchRouter
     */
    fun dispatchRewritten(url: String) {
        // The literal text "null" is treated like an empty URL, so "  null " after trimming is
        // rejected with an empty-url report.
        val trimmedUrl = url.trim()
        if (trimmedUrl.isEmpty() || trimmedUrl == "null") {
            RouteApmReporter.reportEmptyUrl()
            XHSLog.warnAppLog(TAG, "dispatchRouter: url is empty or null")
            return
        }
        // rn_panel shells skip the outer rewrite because handleRouter rewrites their inner url
        // instead. Checking before rewriteUrl keeps the shell itself from being replaced or
        // blocked.
        if (isRnPanelUri(Uri.parse(trimmedUrl))) {
            XHSLog.infoAppLog(TAG, "dispatchRouter: skip rewrite for rn_panel shell, url=$trimmedUrl")
            dispatchRouter(trimmedUrl)
            return
        }
        // Blocked ends the dispatch with only a log line: no page opens and nothing is reported to
        // RouteApmReporter.
        when (val result = RouteRewriteManager.rewriteUrl(trimmedUrl)) {
            RouteRewriteResult.Unchanged -> dispatchRouter(trimmedUrl)
            RouteRewriteResult.Blocked -> {
                XHSLog.infoAppLog(TAG, "dispatchRouter: route blocked by remote config")
            }
            is RouteRewriteResult.Replaced -> {
                // A rewrite that points to an rn_panel shell is ignored, and the trimmed original
                // is dispatched with no fallback attached.
                if (isRnPanelUri(Uri.parse(result.url))) {
                    XHSLog.warnAppLog(TAG, "dispatchRouter: rn_panel cannot be rewrite target, fallback")
                    dispatchRouter(trimmedUrl)
                } else {
                    // The trimmed original travels as originalUrl. If the replacement has an
                    // unsupported scheme or an unknown host, the original is dispatched instead.
                    dispatchRouter(result.url, originalUrl = trimmedUrl)
                }
            }
        }
    }

    /**
     * Gate order matters: the host, proxy and context checks come first, then the foreground
     * check, then the login check, and only then the host switch. Any failed gate returns before a
     * page opens and before success is reported.
     */
    private fun handleRouter(uri: Uri?, url: String, originalUrl: String?) {
        if (uri == null) {
            XHSLog.warnAppLog(TAG, "handleRouter: uri is null")
            RouteApmReporter.reportUnknownSource(url)
            return
        }
        val host = uri.host
        if (host.isNullOrEmpty()) {
            XHSLog.warnAppLog(TAG, "handleRouter: host is empty")
            RouteApmReporter.reportUnknownSource(url)
            return
        }
        // A missing proxy is only logged, not reported to RouteApmReporter, and a null context
        // returns silently.
        val proxy = getRouterProxy() ?: run {
            XHSLog.errorAppLog(TAG, "handleRouter: RouterProxy not found")
            return
        }
        val context = XYUtilsCenter.getContext() ?: return
        // 隐私协议门控：未同意前跳转到启动页
        if (!proxy.isAppForeground()) {
            XHSLog.infoAppLog(TAG, "handleRouter: privacy not agreed, redirect to splash page")
            proxy.startRecommendActivity(context)
            return
        }
        // Only a need_login value equal to false, ignoring case, skips the login check; a missing
        // value, 0 or no all require proxy.isLogin(). Example: need_login=FALSE lowercases to
        // false, so a logged-out user still reaches the target.
        val needLogin = uri.getQueryParameter("need_login")?.lowercase()
        if (needLogin != "false" && !proxy.isLogin()) {
            XHSLog.infoAppLog(TAG, "handleRouter: need login, redirect to login page")
            proxy.startSettingsActivity(context)
            return
        }
        /** 非 null 时作为分发成功的 URL 上报 */
        val handledUrl: String? = when (host) {
            // show_keyboard is parsed with toBoolean, so only true in any letter case enables it.
            HOST_SUB_CHAT -> {
                val action = uri.getQueryParameter(SubChatParam.ACTION)
                val chatId = uri.getQueryParameter(SubChatParam.CHAT_ID)
                val clientChatId = uri.getQueryParameter(SubChatParam.CLIENT_CHAT_ID)
                val needKeyboard = uri.getQueryParameter(SubChatParam.SHOW_KEYBOARD)?.toBoolean() ?: false
                // Optional keys are copied only when present, so the activity can tell an absent
                // key from an empty value.
                val bundle = Bundle().apply {
                    uri.getQueryParameter(SubChatParam.SEND_QUERY)?.let { putString(SubChatParam.SEND_QUERY, it) }
                    uri.getQueryParameter(SubChatParam.AUTO_SEND)?.let { putString(SubChatParam.AUTO_SEND, it) }
                    uri.getQueryParameter(SubChatParam.NEED_ANCHOR)?.let { putString(SubChatParam.NEED_ANCHOR, it) }
                    uri.getQueryParameter(SubChatParam.MESSAGE_ID)?.let { putString(SubChatParam.MESSAGE_ID, it) }
                    uri.getQueryParameter(SubChatParam.SEQ_ID)?.let { putString(SubChatParam.SEQ_ID, it) }
                    uri.getQueryParameter(SubChatParam.PUSH_ID)?.let { putString(SubChatParam.PUSH_ID, it) }
                    uri.getQueryParameter(SubChatParam.HIDE_SIDEBAR)?.let { putString(SubChatParam.HIDE_SIDEBAR, it) }
                    uri.getQueryParameter(SubChatParam.GOD_CAMERA_MODE)?.let { putString(SubChatParam.GOD_CAMERA_MODE, it) }
                    uri.getQueryParameter(SubChatParam.GOD_CAMERA_IMAGE_FOR_USER)?.let { putString(SubChatParam.GOD_CAMERA_IMAGE_FOR_USER, it) }
                    uri.getQueryParameter(SubChatParam.GOD_CAMERA_IMAGE_FOR_TEMPLATE)?.let { putString(SubChatParam.GOD_CAMERA_IMAGE_FOR_TEMPLATE, it) }
                    uri.getQueryParameter(SubChatParam.GOD_CAMERA_SUG)?.let { putString(SubChatParam.GOD_CAMERA_SUG, it) }
                }
                // action=new ignores chat_id, client_chat_id and show_keyboard, and opens a new
                // chat with the keyboard shown. Any other action opens the given ids, and a
                // missing id becomes an empty string.
                if (action == "new") {
                    proxy.startSubChatActivity(
                        context,
                        needCreate = true,
                        showKeyboard = true,
                        bundle = bundle
                    )
                } else {
                    proxy.startSubChatActivity(
                        context,
                        chatId.orEmpty(),
                        clientChatId.orEmpty(),
                        showKeyboard = needKeyboard,
                        bundle = bundle
                    )
                }
                url
            }

            HOST_RN_PANEL -> {
                // The panel shows on a screen: it is opened on the top activity, not the application.
                val panelContext = XYUtilsCenter.getTopActivityOrApp()
                // rnPanelUrl is null unless the url parameter holds a valid rn route.
                val rnPanelUrl = extractRnPanelUrl(uri)
                // Every query parameter of the shell except url is passed on as a string extra.
                val externalParamKeys = uri.queryParameterNames.filterNot { it == "url" }
                val externalParams = Bundle().apply {
                    externalParamKeys.forEach { key ->
                        putString(key, uri.getQueryParameter(key))
                    }
                }
                val rnPanelResult = when {
                    rnPanelUrl.isNullOrEmpty() -> {
                        XHSLog.warnAppLog(TAG, "handleRouter: rn_panel url is empty, url=$url")
                        val rawUrl = uri.getQueryParameter("url")
                        if (rawUrl.isNullOrEmpty()) {
                            RouteApmReporter.reportEmptyUrl()
                        } else if (!isInternalRoute(rawUrl)) {
                            RouteApmReporter.reportUnknownSource(rawUrl)
                        }
                        null
                    }
                    else -> when (val result = RouteRewriteManager.rewriteUrl(addDefaultParams(rnPanelUrl))) {
                        RouteRewriteResult.Unchanged -> {
                            XHSLog.infoAppLog(TAG, "handleRouter: open native rn_panel")
                            // Success is reported only when dispatchPushRoute returns true.
                            if (proxy.dispatchPushRoute(panelContext, rnPanelUrl, externalParams)) rnPanelUrl else null
                        }
                        RouteRewriteResult.Blocked -> {
                            XHSLog.infoAppLog(TAG, "handleRouter: rn_panel inner route blocked by remote config")
                            null
                        }
                        is RouteRewriteResult.Replaced -> {
                            // A replacement is followed only when it is not another rn_panel shell
                            // and isInternalRoute accepts it, meaning http/https or a known
                            // rebeka/xhsdiscover host. Otherwise the original inner route opens as
                            // a panel.
                            if (!isRnPanelUri(Uri.parse(result.url)) && isInternalRoute(result.url)) {
                                dispatchRouter(result.url)
                                null  // 内部目标已由递归 dispatchRouter 完成追踪，本次 rn_panel 不上报 success
                            } else {
                                XHSLog.warnAppLog(TAG, "handleRouter: invalid rn_panel rewrite target, fallback")
                                if (proxy.dispatchPushRoute(panelContext, rnPanelUrl, externalParams)) rnPanelUrl else null
                            }
                        }
                        else -> null
                    }
                }
                rnPanelResult
            }

            HOST_EXTWEB -> {
                val webUrl = openWebRoute(proxy, context, extractLink(uri, url), HOST_EXTWEB)
                if (webUrl == null) {
                    RouteApmReporter.reportEmptyUrl()
                }
                webUrl
            }

            HOST_SEARCH -> {
                // The search host maps to proxy.startFollowActivity and reports the full url as
                // handled.
                proxy.startFollowActivity(context)
                url
            }

            HOST_DSL_QR_CONNECT -> {
                // The full deep link, not a parsed field, is passed to devToolProxy.show under the
                // dsl_connect key.
                DotsSpiManager.devToolProxy.show(context, "dsl_connect", url)
                url
            }

            HOST_RN -> {
                if (extractRoutePath(url, HOST_RN).isNotEmpty()) {
                    XHSLog.infoAppLog(TAG, "call rn page, url=$url")
                    proxy.startTopicActivity(context, url)
                    url
                } else {
                    XHSLog.warnAppLog(TAG, "handleRouter: rn path is empty")
                    null
                }
            }

            HOST_WEB -> {
                val webUrl = extractRoutePath(url, HOST_WEB)
                if (webUrl.isNotEmpty()) {
                    XHSLog.infoAppLog(TAG, "webUrl is $webUrl")
                    proxy.openDeepLink(context, webUrl)
                    webUrl
                } else {
                    XHSLog.warnAppLog(TAG, "handleRouter: web url is empty")
                    RouteApmReporter.reportEmptyUrl()
                    null
                }
            }

            HOST_DOTS -> {
                // Only the first path segment selects the target. The query parameters
                // subscription_id, title and cursor pass through as nullable values.
                val dotsPath = uri.pathSegments.firstOrNull() // 取第一级 path

                when (dotsPath) {
                    PATH_SUBCRIBE_DETAIL, PATH_SUBS_DETAIL_PAGE, PATH_SUBS_DETAIL -> {
                        proxy.startChatActivity(
                            context,
                            subscriptionId = uri.getQueryParameter("subscription_id"),
                            title = uri.getQueryParameter("title"),
                            cursor = uri.getQueryParameter("cursor")
                        )
                    }
                    else -> {
                        XHSLog.warnAppLog(TAG, "handleRouter: unknown dots path=${uri.path}")
                        RouteApmReporter.reportUnknownSource(url)
                    }
                }
                // This branch always yields null, so opening a subscription detail page is never
                // reported as a dispatch success.
                null
            }

            HOST_ITEM -> {
                val rawTgtId = uri.pathSegments.lastOrNull().orEmpty()
                val tgtId = rawTgtId.substringAfterLast('.')
                if (tgtId != rawTgtId) {
                    XHSLog.infoAppLog(TAG, "handleRouter HOST_ITEM: strip prefix raw=$rawTgtId -> noteId=$tgtId")
                }
                val target = uri.getQueryParameter("type")
                // A scheme other than xhsdiscover, or an id failing idPattern (including an empty
                // one), returns from handleRouter entirely. Neither a success report nor an
                // unknown-source report is made.
                val isIllegalItemId = uri.scheme != SCHEME_XHS_DISCOVER.substringBefore("://") ||
                    !tgtId.matches(idPattern)
                val tabType = when {
                    isIllegalItemId -> {
                        XHSLog.warnAppLog(TAG, "handleRouter: invalid item deeplink, raw=$rawTgtId")
                        return
                    }

                    target == "video" -> "video"
                    else -> "normal"
                }
                proxy.startUserProfileActivity(context, tgtId, tabType)
                // As with dots, a successful item open yields null and is not reported.
                null
            }

            HOST_LUKE -> {
                // A non-empty lock_template parameter sends the full url to devToolProxy under
                // lock_template. Otherwise an activity class is looked up by name at run time.
                val luke = uri.getQueryParameter("lock_template")
                if (!luke.isNullOrEmpty()) {
                    DotsSpiManager.devToolProxy.show(context, "lock_template", url)
                    url
                } else {
                    try {
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // activity. Besides the data URI, every query parameter is copied as a
                        // string extra.
                        val intent = Intent(context, Class.forName("com.lorvodex.dev.luke.DslPlaygroundActivity"))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setData(uri)
                        uri.queryParameterNames.forEach { k -> intent.putExtra(k, uri.getQueryParameter(k)) }
                        context.startActivity(intent)
                        url
                    } catch (e: ClassNotFoundException) {
                        XHSLog.warnAppLog(TAG, "luke playground unavailable: ${e.message}")
                        null
                    }
                }
            }

            HOST_MAIN -> {
                // Unlike subchat, every key is put even when absent, so the bundle holds null
                // strings for missing parameters. chatId prefers chat_id and falls back to chatId.
                // show_task_sugs is true only for a true value, and is_new_chat only when action
                // is exactly new.
                val bundle = Bundle().apply {
                    putString(MainPageParam.SEND_QUERY, uri.getQueryParameter(MainPageParam.SEND_QUERY))
                    putString("messageId", uri.getQueryParameter("messageId"))
                    putString("seqId", uri.getQueryParameter("seqId"))
                    putString("chatId", uri.getQueryParameter("chat_id") ?: uri.getQueryParameter("chatId"))
                    putString("client_chat_id", uri.getQueryParameter("client_chat_id"))
                    putString("action", uri.getQueryParameter("action"))
                    putString("need_anchor", uri.getQueryParameter("need_anchor"))
                    putString("auto_send", uri.getQueryParameter("auto_send"))
                    putString(MainPageParam.PUSH_ID, uri.getQueryParameter(MainPageParam.PUSH_ID))
                    putString(MainPageParam.SUB_DEEP_LINK, uri.getQueryParameter(MainPageParam.SUB_DEEP_LINK))
                    putString("hide_sidebar", uri.getQueryParameter("hide_sidebar"))
                    putString("show_keyboard", uri.getQueryParameter("show_keyboard"))
                    putString("source", uri.getQueryParameter("source"))
                    putBoolean("show_task_sugs", uri.getQueryParameter("show_task_sugs")?.toBoolean() ?: false)
                    putBoolean("is_new_chat", uri.getQueryParameter("action") == "new")
                }
                proxy.startMainActivity(context, bundle)
                url
            }

            HOST_SCAN -> {
                proxy.startCameraActivity(context)
                url
            }

            HOST_WEB2 -> {
                // web2 reads its target from the url query parameter. buildWeb2Url and
                // dispatchRouter fill it with an encoded http/https link, and getQueryParameter
                // decodes it.
                val webUrl = openWebRoute(proxy, context, uri.getQueryParameter("url"), HOST_WEB2)
                if (webUrl == null) {
                    RouteApmReporter.reportEmptyUrl()
                }
                webUrl
            }

            HOST_LOGIN -> {
                // Logged-out users get proxy.startSettingsActivity and others
                // proxy.startHomeActivity; either way the url counts as handled. Because of the
                // login gate above, the logged-out case is reached only with need_login=false.
                if (!proxy.isLogin()) {
                    proxy.startSettingsActivity(context)
                } else {
                    proxy.startHomeActivity(context)
                }
                url
            }

            HOST_DSL_REPLACE -> {
                DotsSpiManager.devToolProxy.show(context, "dsl_replace", url)
                url
            }

            HOST_EXP_SETTING -> {
                proxy.startSearchActivity(context)
                url
            }

            HOST_ACCOUNT_SETTING -> {
                proxy.startPostActivity(context)
                url
            }

            HOST_HISTORY -> {
                // A non-empty session_id wins, and an empty one falls back to chatId. When neither
                // is present, handleRouter returns without any report.
                val sessionId = uri.getQueryParameter(HistoryParam.SESSION_ID)
                    ?.takeIf { it.isNotEmpty() }
                    ?: uri.getQueryParameter("chatId")
                    ?: ""
                if (sessionId.isEmpty()) {
                    XHSLog.warnAppLog(TAG, "handleRouter HOST_HISTORY: empty session_id/chatId, url=$url")
                    return
                }
                val intentId = uri.getQueryParameter(HistoryParam.INTENT_ID).orEmpty()
                // A non-numeric start_create_at becomes 0 and a negative one is clamped to 0; in
                // both cases DOTS_START_CREATE_AT is left out of the bundle. Example: -5 becomes
                // 0, while 1700 is put as a Long.
                val startCreateAt = uri.getQueryParameter(HistoryParam.START_CREATE_AT)
                    ?.toLongOrNull()
                    ?.coerceAtLeast(0L)
                    ?: 0L
                val messageId = uri.getQueryParameter(HistoryParam.MESSAGE_ID).orEmpty()
                val cursor = uri.getQueryParameter(HistoryParam.CURSOR).orEmpty()
                // Only a complete pair counts as an anchor. Example: messageId=m1 without cursor
                // logs the incomplete-anchor warning, and neither msgId nor the cursor key is
                // passed.
                val hasHistoryAnchor = messageId.isNotEmpty() && cursor.isNotEmpty()
                if (messageId.isNotEmpty() || cursor.isNotEmpty()) {
                    if (!hasHistoryAnchor) {
                        XHSLog.warnAppLog(
                            TAG,
                            "handleRouter HOST_HISTORY: incomplete message anchor, hasMessageId=${messageId.isNotEmpty()}, hasCursor=${cursor.isNotEmpty()}"
                        )
                    }
                }
                val bundle = Bundle().apply {
                    putString(DotsBundleKeys.DOTS_SESSION_ID, sessionId)
                    if (intentId.isNotEmpty()) {
                        putString(DotsBundleKeys.DOTS_INTENT_ID, intentId)
                    }
                    if (startCreateAt > 0L) {
                        putLong(DotsBundleKeys.DOTS_START_CREATE_AT, startCreateAt)
                    }

                    // messageId 与 cursor 成对出现时才作为定位锚点透传
                    if (hasHistoryAnchor) {
                        // The URL key messageId is renamed to msgId in the bundle.
                        putString("msgId", messageId)
                        putString(DotsBundleKeys.DOTS_HISTORY_ANCHOR_CURSOR, cursor)
                    }
                }

                proxy.startPushActivity(context, bundle)
                url
            }

            HOST_MY_CREATION -> {
                proxy.startMyCreationActivity(context)
                url
            }

            HOST_COLLECT_LIST -> {
                // collect_list maps to proxy.startLoginActivity and setting to
                // proxy.startNotificationSettings, and both report the url as handled.
                proxy.startLoginActivity(context)
                url
            }

            HOST_SETTING -> {
                proxy.startNotificationSettings(context)
                url
            }

            else -> {
                // An unknown host from a rewritten URL re-dispatches the pre-rewrite URL once.
                // Only an unknown host without a rewrite is reported as an unknown source.
                if (originalUrl != null) {
                    XHSLog.warnAppLog(TAG, "handleRouter: unknown rewrite target host=$host, fallback")
                    dispatchRouter(originalUrl)
                } else {
                    XHSLog.warnAppLog(TAG, "handleRouter: unknown host: $host")
                    RouteApmReporter.reportUnknownSource(url)
                }
                null
            }
        }
        // Branches that yield null skip the success report: failed opens, dots, item, and the
        // rn_panel path that re-dispatches an internal rewrite.
        handledUrl?.let { RouteApmReporter.reportDispatchSuccess(it) }
    }

    /**
     * 获取路由proxy
     *
     * @return 路由proxy
     */
    fun getRouterProxy() = ServiceLoader.create(RouterProxy::class.java).service

    /**
     * 判断 URL 是否为 http/https 协议字符。
     * 被 dispatchRouter 与 isInternalRoute 共用，避免 scheme 判定逻辑分散。
     */
    private fun isHttpUrl(url: String) = url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)

    /**
     * rn_panel 壳协议地址识别（兼容 `rebeka://` 与 `xhsdiscover://` 新壳，scheme 与 host 均忽略大小写）。
     */
    private fun isRnPanelUri(uri: Uri): Boolean {
        val scheme = uri.scheme?.lowercase()
        val isTargetScheme = scheme == SCHEME_REBEKA.substringBefore("://") ||
            scheme == SCHEME_XHS_DISCOVER.substringBefore("://")
        return isTargetScheme && uri.host.equals(HOST_RN_PANEL, ignoreCase = true)
    }

    /**
     * 判断 URL 是否为内部可处理的路由。
     *
     * http/https 链接直接视为可处理；`rebeka://` 与 `xhsdiscover://` 需 host 在 [rebekaTargetHosts] 中。
     */
    private fun isInternalRoute(url: String): Boolean {
        if (isHttpUrl(url)) return true
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase()
        val isTargetScheme = scheme == SCHEME_REBEKA.substringBefore("://") ||
            scheme == SCHEME_XHS_DISCOVER.substringBefore("://")
        return uri.host?.lowercase()?.let { host ->
            isTargetScheme && host in rebekaTargetHosts
        } ?: false
    }

    /**
     * 以外部 H5 方式打开 URL。
     *
     * @param webUrl 目标 H5 地址，为空时不跳转
     * @param trigger 触发的路由 host，仅用于日志
     * @return 成功打开的 URL；为空时返回 null
     */
    private fun openWebRoute(proxy: RouterProxy, context: Context, webUrl: String?, trigger: String): String? {
        // A null or empty target is only logged here; the web2 and extweb callers report the empty
        // URL.
        if (webUrl.isNullOrEmpty()) {
            XHSLog.warnAppLog(TAG, "handleRouter: $trigger url is empty")
            return null
        }
        XHSLog.infoAppLog(TAG, "$trigger webUrl is $webUrl")
        proxy.openExternalWeb(context, webUrl)
        return webUrl
    }

    /**
     * The order is the link parameter, then url, then the path after an extweb/ prefix. An empty
     * extracted path becomes null, so callers handle a single missing state.
     */
    private fun extractLink(uri: Uri, rawUrl: String): String? = uri.getQueryParameter("link") ?: uri.getQueryParameter("url") ?: extractRoutePath(rawUrl, HOST_EXTWEB).takeIf { it.isNotEmpty() }

    /**
     * 从协议字符串中根据协议类型（routeName）提取路由路径。
     *
     * 根据当前协议开关状态，分发至对应的路径提取方法：
     * - 未开启 xhsdiscover:// 支持时，调用 [extractRebekaPath]；
     * - 已开启 xhsdiscover:// 支持时，调用 [extractPathFromPrefixes]，
     *   统一兼容 `rebeka://` 和 `xhsdiscover://` 双协议。
     *
     * @param url        完整的协议深链字符串（如 `rebeka://web/https%3A%2F%2Fexample.com` 或
     *                   `xhsdiscover://web/https%3A%2F%2Fexample.com`）
     * @param routeName  目标路由类型，例如 `web`、`rn`、`extweb`
     * @return 提取到的路由路径（不含协议前缀），未命中则返回空字符串
     */
    private fun extractRoutePath(url: String, routeName: String): String = when {
        enableXhsdiscoverSchema -> extractPathFromPrefixes(url, routeName)
        else -> extractRebekaPath(url, routeName)
    }

    private fun extractPathFromPrefixes(url: String, routeName: String): String {
        val prefixes = listOf(SCHEME_REBEKA, SCHEME_XHS_DISCOVER).map { "$it$routeName/" }
        val matchedPrefix = prefixes.firstOrNull { prefix ->
            url.startsWith(prefix)
        } ?: return ""

        val rawPath = url.substringAfter(matchedPrefix)
        return when (routeName) {
            // Only web keeps its query, minus need_login, because that query belongs to the target
            // page. Other routes cut at the first '?'.
            HOST_WEB -> removeNeedLoginParam(rawPath)
            else -> rawPath.substringBefore("?")
        }
    }

    /**
     * 从 Rebeka 协议字符串中提取路由路径（严格按 Rebeka 语义：`rebeka://${routeName}/path`）。
     *
     * 仅分发与 `rebeka://` 协议字面量完全匹配的前缀，例如：
     *  - `rebeka://web/https%3A%2F%2Fexample.com` → `https%3A%2F%2Fexample.com`
     *  - `rebeka://rn/path/to/page` → `path/to/page`
     *
     * @param url     完整的协议深链字符串
     * @param routeName 目标路由类型，例如 `web`、`rn`、`extweb`
     * @return 提取到的路由路径（不含协议前缀），协议不匹配时返回空字符串
     */
    private fun extractRebekaPath(url: String, routeName: String): String {
        val prefix = "$SCHEME_REBEKA${routeName}/"
        if (!url.startsWith(prefix)) {
            return ""
        }
        val rawPath = url.substringAfter(prefix)
        return when (routeName) {
            HOST_WEB -> removeNeedLoginParam(rawPath)
            else -> rawPath.substringBefore("?")
        }
    }

    /**
     * 移除 URL 中的 `need_login` 查询参数；解析失败时原样返回。
     *
     * @param url 目标 URL 地址
     * @return 移除 `need_login` 后的 URL
     */
    private fun removeNeedLoginParam(url: String): String {
        if (!url.contains("need_login")) return url
        return try {
            val uri = Uri.parse(url)
            val builder = uri.buildUpon().clearQuery()
            uri.queryParameterNames.forEach { key ->
                if (key != "need_login") {
                    builder.appendQueryParameter(key, uri.getQueryParameter(key))
                }
            }
            builder.build().toString()
        } catch (e: Exception) {
            XHSLog.warnAppLog(TAG, "removeOurQueryParams error: ${e.message}")
            url
        }
    }
}
