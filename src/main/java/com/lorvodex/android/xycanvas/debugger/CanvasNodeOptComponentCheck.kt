/*
 * Checks, in debug builds only, that a custom component type yields a node class that overrides
 * Component.onBindViewData. checkCanvasNodeOpt creates the factory by reflection, wraps it in a
 * placeholder canvas context, asks it for a node of the type, and passes that node's class to
 * isMethodOverridden. Every path returns true, so a failed check shows only as a thrown
 * IllegalStateException.
 */
package com.lorvodex.android.xycanvas.debugger

import android.content.Context
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.internal.CanvasContextImpl
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.template.SingleDSLTemplate
import com.lorvodex.android.xycanvas.track.DummyDslTracker
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.lang.reflect.Modifier
import kotlin.reflect.KClass

/**
 * 组件注册校验工具
 */
object CanvasNodeOptComponentCheck {

    private val whiteList = listOf(
        "ads_brand_header",
        "ads_comment_text",
        "search_avatar",
        "ads_brand_imageview",
        "chat_trade_dynamic_refresh_view",
        "surprise_coupon_body_view",
        "order_note_coupon_body_view",
        "ads_engage_bar",
        "discount_label",
        "evaluate",
        "live_image",
        "search_card_like",
        "search_rich_text",
        "socialPromotion",
        "image_avatar",
        "trade_comment",
        "trade_evaluate",
        "countdown",
        "price_value",
        "promotion",
        "trade_custom_font_text",
        "trade_emoji_text",
        "trade_price_section",
        "trade_tags",
        "trade_text_groups",
        "trade_video",
        "upvote"
    )


    fun checkCanvasNodeOpt(type: String, klass: KClass<out Component.Factory>, context: Context): Boolean {
        if (!XYCanvas.get().isDebug) {
            return true // 线上不检查
        }
        // The key defaults to 1, so the check still runs when the stored value is missing; only an
        // explicit 0 turns it off.
        if (XhsKV.getDefaultKV().getInt("enable_dsl_comp_check", 1) == 0) {
            return true // 开关关闭不检查
        }
        // 组件注册白名单 & 后缀View & Layout结尾的不检查
        if (whiteList.contains(type) || type.endsWith("View") || type.endsWith("Layout")) {
            return true
        }
        try {
            val impl = klass.java.newInstance() as Component.Factory
            val ctx = CanvasContextImpl(
                context, impl,
                DummyDslTracker, SingleDSLTemplate("", "", "", "", "", ""), ""
            )
            val node = impl.create(ctx, type)
            if (!isMethodOverridden(node::class.java, Component::class.java, "onBindViewData", Map::class.java, Map::class.java)) {
                throw IllegalStateException("组件未实现Factory接口")
            }
        } catch (e: Throwable) {
            // The throw above lands in this same catch, which rethrows it with a message naming
            // the type; any other throwable, such as a failed newInstance, falls through to return
            // true.
            if (e.message?.contains("组件未实现Factory接口") == true) {
                throw IllegalStateException("新增自定义组件:$type,需要适配CanvasNode，请联系：张三")
            }
        }
        return true
    }

    fun isMethodOverridden(subclass: Class<*>, superclass: Class<*>, methodName: String?, vararg parameterTypes: Class<*>): Boolean {
        try {
            val superMethod = superclass.getMethod(methodName, *parameterTypes)
            val subMethod = subclass.getMethod(methodName, *parameterTypes)
            // getMethod also finds inherited public methods, so if the subclass does not redeclare
            // the method both lookups give equal Method objects and the result is false; an
            // abstract base method also gives false.
            return superMethod != subMethod && !Modifier.isAbstract(superMethod.modifiers)
        } catch (e: NoSuchMethodException) {
            return false
        }
    }
}
