/*
 * Sets up the DSL rendering framework for the app, with setup as the entry point. It first
 * installs a host callback through which the library opens URLs, gets a bridge and asks about dark
 * mode. It then initializes the library with the user and device ids and turns blur support on or
 * off from config. Only after initialize has run does it register a fixed table of action handlers
 * with their scopes, and then the custom view component factories under their string names.
 * Component registration failures are logged rather than thrown.
 */
package com.qualenex.diandian.dsl

import android.content.Context
import com.qualenex.common.account.AccountManager
import com.qualenex.common.utils.DeviceUtils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.bridge.DotsHorizonBridge
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.dsl.action.DotsDeleteCardActionHandler
import com.qualenex.diandian.dsl.action.DotsExpandActionHandler
import com.qualenex.diandian.dsl.action.DotsFoldedActionHandler
import com.qualenex.diandian.dsl.action.DotsScrollToBottomActionHandler
import com.qualenex.diandian.dsl.action.DotsShowHideKeyboardActionHandler
import com.qualenex.diandian.dsl.action.DotsUpdateCardDataActionHandler
import com.qualenex.diandian.dsl.action.DslToastActionHandler
import com.qualenex.diandian.dsl.component.DotsChatTextViewComponentFactory
import com.qualenex.diandian.dsl.component.DotsRichTextViewComponentFactory
import com.qualenex.diandian.dsl.component.SearchAgentMarkdownViewComponentFactory
import com.qualenex.diandian.dsl.video.DotsVideoViewComponentFactory
import com.qualenex.diandian.utils.ThemeManager
import com.qualenex.lib_dsl.init.DianDianDslInitializer
import com.qualenex.lib_dsl.scope.ActionScope
import com.qualenex.lib_dsl.spi.DianDianDslHostAbilityAdapter
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xyspark.foundation.component.AutoExpandLayoutComponentFactory
import com.lorvodex.xyspark.foundation.component.DslSearchColumnComponentFactory
import com.lorvodex.xyspark.foundation.component.DslSearchTableComponentFactory
import com.lorvodex.xyspark.foundation.component.SearchAgentAnimatedImageViewFactory
import com.lorvodex.xyspark.foundation.component.TradePriceViewComponentFactory
import com.lorvodex.xyspark.foundation.component.TradePromotionComponentFactory
import com.lorvodex.xyspark.foundation.component.XYSparkBlurRuntimeConfig
import com.lorvodex.xyspark.foundation.component.XYSparkBlurViewComponentFactory
import com.lorvodex.xyspark.foundation.component.XYSparkRichTextComponentFactory

/**
 * DSL框架初始化辅助类
 *
 * 封装DSL初始化逻辑，统一使用 DianDianDslInitializer
 *
 */
object DslInitHelper {

    /**
     * Each entry pairs an action type string with one handler instance and the scope passed to
     * registerAction. The list is built once when the object is first used, so calling setup again
     * registers the same handler instances again.
     */
    private val actionRegistrations: List<Triple<String, ActionHandler, ActionScope>> = listOf(
        Triple("toast", DslToastActionHandler(), ActionScope.GLOBAL),
        Triple("action_click_to_expand", DotsExpandActionHandler(), ActionScope.GLOBAL),
        Triple("action_click_to_fold", DotsFoldedActionHandler(), ActionScope.GLOBAL),
        Triple("action_update_card_data", DotsUpdateCardDataActionHandler(), ActionScope.MAIN_ACTIVITY),
        Triple("action_show_hide_keyboard", DotsShowHideKeyboardActionHandler(), ActionScope.MAIN_ACTIVITY),
        Triple("action_scroll_to_bottom", DotsScrollToBottomActionHandler(), ActionScope.MAIN_ACTIVITY),
        Triple("action_delete_card", DotsDeleteCardActionHandler(), ActionScope.MAIN_ACTIVITY),
    )

    /**
     * Maps DSL component names to factory classes on the XYCanvas singleton, passing the class
     * rather than an instance. All calls share one runCatching, so an exception from any call
     * skips every registration after it and is only logged.
     */
    fun registerDslComponents() {
        runCatching {
            XYCanvas.get().registerComponent("DotsChatTextView", DotsChatTextViewComponentFactory::class)
            XYCanvas.get().registerComponent("DotsRichTextView", DotsRichTextViewComponentFactory::class)
            XYCanvas.get().registerComponent("DotsVideoView", DotsVideoViewComponentFactory::class)

            XYCanvas.get().registerComponent("SearchAgentMarkdownView", SearchAgentMarkdownViewComponentFactory::class)

            XYCanvas.get().registerComponent("AutoExpandLayout", AutoExpandLayoutComponentFactory::class)
            XYCanvas.get().registerComponent("SearchTableLayout", DslSearchTableComponentFactory::class)
            XYCanvas.get().registerComponent("SearchColumnLayout", DslSearchColumnComponentFactory::class)
            XYCanvas.get().registerComponent("SearchAgentAnimatedImageView", SearchAgentAnimatedImageViewFactory::class)

            XYCanvas.get().registerComponent("TradePriceView", TradePriceViewComponentFactory::class)
            XYCanvas.get().registerComponent("TradePromotionView", TradePromotionComponentFactory::class)

            XYCanvas.get().registerComponent("SparkRichTextView", XYSparkRichTextComponentFactory::class)
            XYCanvas.get().registerComponent("BlurView", XYSparkBlurViewComponentFactory::class)

        }.onFailure {
            XHSLog.errorAppLogWithThrowable("dian-DslInitHelper", "registerDslComponents: 注册失败", it)
        }
    }

    /**
     * 初始化DSL框架
     *
     * @param context Context
     */
    fun setup(context: Context) {
        // 1. 配置 DianDian host 能力适配。
        DianDianDslHostAbilityAdapter.hostCallback = object : DianDianDslHostAbilityAdapter.HostCallback {
            // Uses the context handed in by the library at call time, not the one given to setup.
            override fun openHttpUrl(context: Context, url: String) {
                MainService.openHttpUrl(context, url)
            }

            // The getter builds a new DotsHorizonBridge on every read rather than caching one.
            override val bridge: XYHorizonBridge
                get() = DotsHorizonBridge()

            override fun isDarkMode(): Boolean {
                // Uses the context captured by setup, read fresh on each call, so a theme change
                // after setup is still reflected.
                return ThemeManager.isDarkMode(context)
            }
        }

        // 2. 通过 lib_dsl 统一初始化 DSL。
        val userId = AccountManager.getUserId()
        val deviceId = DeviceUtils.getDeviceId()
        // The non-null assertion throws if DeviceUtils returns null; by then hostCallback is
        // already set, but no actions or components get registered.
        DianDianDslInitializer.initialize(context, userId, deviceId!!, false)
        // The blur flag is read once here, so later config changes are not applied by this call.
        XYSparkBlurRuntimeConfig.setEnabled(DianDianConfigs.isDslBlurViewEnabled())

        // Destructures each Triple into type, handler and scope in table order.
        actionRegistrations.forEach { (type, handler, scope) ->
            DianDianDslInitializer.registerAction(type, handler, scope)
        }

        registerDslComponents()
    }

}
