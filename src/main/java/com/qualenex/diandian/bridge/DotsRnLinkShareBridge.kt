/*
 * Caches the latest share payload for each host Activity and later shows it in a bottom-sheet
 * share panel. setShareInfo must run first for the same Activity, because showShareMenu reads only
 * that cache and returns false without it. In the panel, a channel click, the close button and any
 * other dismissal all go through one deliverOnce function, so onResult fires at most once per
 * panel. When the panel is shown, its window gets system bar colours and flags, and the navigation
 * bar inset is handed to the share view.
 */
package com.qualenex.diandian.bridge

import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualenex.common.utils.ClipboardUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.utils.ThemeManager
import com.qualenex.diandian.view.ContentShareBottomView
import com.qualenex.diandian.viewmodel.ShareViewModel
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.log.XHSLog
import java.util.WeakHashMap

/**
 * dots RN 里 LinkShare 的分享信息缓存与分享面板。
 *
 * - setShareInfo(...) -> 按 RN 宿主 Activity 缓存。
 * - showShareMenu(...) -> 取缓存，弹出 ContentShareBottomView（微信 / 朋友圈 / 生成链接）。
 */
object DotsRnLinkShareBridge {

    /** 每个 RN 宿主 Activity 最新一次 setShareInfo 的缓存（弱 key，Activity 销毁即回收）。 */
    private val shareInfoByActivity = WeakHashMap<Activity, DotsRnShareInfo>()

    /**
     * 缓存传入的分享载荷。成功返回 true，参数不合法返回 false。
     * key:value 兼容 payload：收 title/content/description/desc/coverUrl/image/imageurl 及 linkurl/link/url。
     */
    fun setShareInfo(activity: Activity, params: Map<String, Any?>): Boolean {
        // When PatchProxy reports the call as supported, its result is returned and the body below
        // does not run; every method in this object begins with the same check.
        val result: PatchProxyResult = PatchProxy.proxy2Para(activity, params, this, DotsRnLinkShareBridge::class.java, 56752)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val info = DotsRnShareInfo.parse(params)
        // An invalid payload returns before the write, so an earlier cached entry for this
        // Activity stays in place.
        if (info == null) {
            XHSLog.errorAppLog("dian-DotsRnLinkShare", "setShareInfo invalid params: keys=${params.keys}")
            return false
        }
        shareInfoByActivity[activity] = info
        XHSLog.infoAppLog(
            "dian-DotsRnLinkShare",
            "setShareInfo cached: title=${info.title}, hasCover=${info.coverUrl.isNotBlank()}"
        )
        return true
    }

    /**
     * 弹出缓存的分享面板。[onResult] 只回调一次：微信为 "WeixinSession"，朋友圈为 "WeixinTimeline"，
     * 复制链接为 "copy"，直接关闭面板为 null。没有缓存时返回 false。
     */
    fun showShareMenu(activity: Activity, shareViewModel: ShareViewModel, onResult: (String?) -> Unit): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy3Para(
            activity, shareViewModel, onResult,
            this, DotsRnLinkShareBridge::class.java, 56754
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The payload is read once here, so a setShareInfo made while the panel is open does not
        // change what its buttons share.
        val info = shareInfoByActivity[activity]
        if (info == null) {
            XHSLog.errorAppLog(
                "dian-DotsRnLinkShare",
                "showShareMenu without setShareInfo, activity=${activity.javaClass.simpleName}"
            )
            return false
        }
        XHSLog.infoAppLog("dian-DotsRnLinkShare", "showShareMenu: title=${info.title}")

        // 选择渠道与关闭面板共用 deliverOnce，保证 onResult 只回调一次。
        var delivered = false
        val deliverOnce = object : (String?) -> Unit {
            override fun invoke(type: String?) {
                if (PatchProxy.proxyVoid1Para(type, this, javaClass, 57780)) {
                    return
                }
                // Example: tapping WeChat calls deliverOnce("WeixinSession") and then dismiss,
                // whose listener calls deliverOnce(null); that second call finds delivered true
                // and is dropped.
                if (!delivered) {
                    delivered = true
                    onResult(type)
                }
            }
        }
        // The close and click closures are built before the dialog is created below, so they reach
        // it through lateinit; they only run after show, when it has been assigned.
        lateinit var dialog: BottomSheetDialog
        val sheet = ContentShareBottomView(activity)
        sheet.setButtonVisibilities(false, false, true, false, true, true)
        sheet.setCloseVisible(true, object : () -> Unit {
            override fun invoke() {
                if (PatchProxy.proxyVoid0Para(this, javaClass, 58047)) {
                    return
                }
                // Dismissing here reaches onSheetDismissed, which reports null to the caller.
                dialog.dismiss()
            }
        })
        sheet.setOnShareClickListener(object : (ContentShareBottomView.ShareType) -> Unit {
            override fun invoke(type: ContentShareBottomView.ShareType) {
                if (PatchProxy.proxyVoid1Para(type, this, javaClass, 57922)) {
                    return
                }
                // A result that stays null means the click is ignored: nothing is delivered and
                // the panel stays open.
                var result: String? = null
                when (type) {
                    ContentShareBottomView.ShareType.WECHAT -> {
                        shareViewModel.shareWechat(activity, info.toShareUrlBean())
                        result = "WeixinSession"
                    }

                    ContentShareBottomView.ShareType.WECHAT_MOMENTS -> {
                        shareViewModel.shareWechatMoment(activity, info.toShareUrlBean())
                        result = "WeixinTimeline"
                    }

                    // copyLink returns null when the clipboard write fails, so a failed copy keeps
                    // the panel open for another try or another channel.
                    ContentShareBottomView.ShareType.GENERATE_LINK -> {
                        result = copyLink(activity, info)
                    }

                    else -> {
                        // 其他渠道：不回调，也不关闭面板。
                        result = null
                    }
                }
                // Delivering before dismissing lets the channel name win over the null that the
                // dismiss listener sends.
                if (result != null) {
                    deliverOnce(result)
                    dialog.dismiss()
                }
            }
        })
        dialog = BottomSheetDialog(activity)
        dialog.setContentView(sheet)
        // Window styling waits for the show event, because the root window insets read later are
        // only available once the dialog's views are attached.
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            onSheetShown(
                dialog,
                activity,
                sheet,
                dialogInterface
            )
        }
        // Back press, an outside tap and the close button all end here, so the caller gets null
        // whenever no channel was chosen.
        dialog.setOnDismissListener { dialogInterface: DialogInterface ->
            onSheetDismissed(
                deliverOnce,
                dialogInterface
            )
        }
        dialog.show()
        return true
    }

    /** 拷贝链接 + toast，成功返回 "copy" 标识，失败返回 null。 */
    private fun copyLink(activity: Activity, info: DotsRnShareInfo): String? {
        val result: PatchProxyResult = PatchProxy.proxy2Para(activity, info, this, DotsRnLinkShareBridge::class.java, 56758)
        if (result.isSupported) {
            return result.result as String?
        }
        val isSuccess = ClipboardUtils.copy(activity, null, info.linkUrl)
        if (!isSuccess) {
            CommonToast.showToast(activity.getString(R.string.dots_share_wrong))
            return null
        }
        CommonToast.showToast(activity.getString(R.string.table_copy_success_toast_text))
        // This marker is what the caller receives through onResult for the link button.
        return "copy"
    }

    private fun onSheetShown(sheet: BottomSheetDialog, activity: Activity, content: ContentShareBottomView, di: DialogInterface) {
        if (PatchProxy.proxyVoid4Para(
                sheet, activity, content, di, null, DotsRnLinkShareBridge::class.java, 56762
            )
        ) {
            return
        }
        // Replaces the background of the Material bottom sheet frame with the panel's own
        // drawable; if the view is missing, this step is skipped.
        sheet.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.bg_dots_share_bottom_sheet)
        val window = sheet.window
        if (window != null) {
            applySystemBars(activity, window)
            applyNavigationBarInsets(window, content)
            // Makes the view tree dispatch insets again, so the changed fitsSystemWindows settings
            // and the bottom inset take effect.
            ViewCompat.requestApplyInsets(content)
        }
    }

    private fun onSheetDismissed(deliverOnce: (String?) -> Unit, di: DialogInterface) {
        if (PatchProxy.proxyVoid2Para(deliverOnce, di, null, DotsRnLinkShareBridge::class.java, 56764)) {
            return
        }
        deliverOnce(null)
    }

    /**
     * 拿导航栏 inset.bottom -> 关掉 container + coordinator 的 fitsSystemWindows 并清掉 container 的底部 padding ->
     * 调 ContentShareBottomView.applyBottomInset(bottom)。没有导航栏 inset 时不处理。
     */
    private fun applyNavigationBarInsets(window: Window, content: ContentShareBottomView) {
        if (PatchProxy.proxyVoid2Para(
                window, content, this, DotsRnLinkShareBridge::class.java, 56761
            )
        ) {
            return
        }
        // Only the navigation bar part of the root insets is read; a detached decor view gives
        // null, which becomes 0 below.
        val rootInsets = ViewCompat.getRootWindowInsets(window.decorView).let { ins ->
            ins?.getInsets(WindowInsetsCompat.Type.navigationBars())
        }
        val bottom = rootInsets?.bottom ?: 0
        // When the inset is 0 or unavailable, the sheet's default fitting is left untouched.
        if (bottom <= 0) {
            return
        }
        // The container and coordinator stop fitting system windows, and the container loses its
        // bottom padding, so the inset is applied only once; for example, a 48 px bar gives
        // container padding 0 and applyBottomInset(48).
        val container = window.decorView.findViewById<View?>(R.id.container)
        if (container != null) {
            container.fitsSystemWindows = false
            if (container.paddingBottom != 0) {
                container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, 0)
            }
        }
        val coordinator = window.decorView.findViewById<View?>(R.id.coordinator)
        if (coordinator != null) {
            coordinator.setFitsSystemWindows(false)
        }
        content.applyBottomInset(bottom)
    }

    /**
     * 面板的系统栏设置：内容延伸到系统栏下、状态栏透明、导航栏背景取面板颜色、
     * 非深色模式下导航栏图标用深色。
     */
    private fun applySystemBars(activity: Activity, window: Window) {
        if (PatchProxy.proxyVoid2Para(activity, window, this, DotsRnLinkShareBridge::class.java, 56759)) {
            return
        }
        // The sheet draws behind the status and navigation bars, which is why the navigation bar
        // inset is handled by hand in applyNavigationBarInsets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.dots_share_panel))
        window.setStatusBarColor(0)
        val isDark = ThemeManager.isDarkMode(activity)
        val sdk = Build.VERSION.SDK_INT
        var flags = window.decorView.systemUiVisibility or 0x0100 or 0x0200 or 0x0400 // SYSTEM_UI_FLAG_LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION | LAYOUT_FULLSCREEN
        // The light navigation bar flag only exists from API 26; dark mode clears it for light
        // icons, and otherwise it is set for dark icons on the panel colour.
        if (sdk >= 26) {
            if (isDark) {
                flags = flags and 0x0010.inv() // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                flags = flags or 0x0010
            }
        }
        window.decorView.systemUiVisibility = flags
        // Turning off the system's contrast enforcement keeps the navigation bar showing the panel
        // colour set above.
        if (sdk >= 29) {
            window.setNavigationBarContrastEnforced(false)
        }
    }
}
