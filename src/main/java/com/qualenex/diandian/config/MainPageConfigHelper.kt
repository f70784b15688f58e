/*
 * Exposes remote switches and one numeric limit from defaultCenter as lazily initialized
 * properties of a singleton. Each property calls getValueNotNull with its key, a Gson TypeToken
 * type and a fallback on first access. Kotlin's lazy synchronizes that first read, so concurrent
 * callers share a single result.
 */
package com.qualenex.diandian.config

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter

/**
 * 主页面配置工具类
 *
 * 功能说明：
 * - 集中管理主页面相关的配置项
 * - 每个配置项首次访问时读取一次，之后复用该值
 */
object MainPageConfigHelper {

    /**
     * 是否启用修复冷启动统计上报逻辑的开关
     * 默认值：true（开启）
     * 配置 key：enable_fix_cold_stat_report
     */
    val enableFixColdStatReport by lazy {
        // The anonymous TypeToken subclass keeps the generic type at runtime, so the lookup is
        // given Boolean rather than an erased type.
        defaultCenter.getValueNotNull(
            "enable_fix_cold_stat_report",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    /**
     * 是否启用修复 上传图片动画逻辑的开关
     * 默认值：true（开启）
     * 配置 key：enable_fix_upload_image_animation
     */
    val enableFixUploadImageAnimation by lazy {
        defaultCenter.getValueNotNull(
            "enable_fix_upload_image_animation",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    /**
     * 获取二级会话标题编辑限制
     * 默认值：16
     * 配置 key：andr_subchat_title_edit_limit
     */
    val subChatTitleEditLimit by lazy {
        // Unlike the switches, this passes an Int type token, so the fallback 16 must also be an
        // Int.
        defaultCenter.getValueNotNull(
            "andr_subchat_title_edit_limit",
            object : TypeToken<Int>() {}.type,
            16
        )
    }

    /**
     * 是否启用扫码登录功能
     * 默认值：true（开启）
     * 配置 key：andr_scan_login_enabled
     */
    val isScanLoginEnabled by lazy {
        defaultCenter.getValueNotNull(
            "andr_scan_login_enabled",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    /**
     * 是否启用 SUG 滚动补偿过滤逻辑
     * 默认值：true（开启）
     * 配置 key：andr_enable_sug_scroll_compensation
     */
    val enableSugScrollCompensation by lazy {
        defaultCenter.getValueNotNull(
            "andr_enable_sug_scroll_compensation",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    /**
     * 是否启用 Send/Query 键盘交互修复
     * 默认值：true（开启）
     * 配置 key：andr_enable_send_query_keyboard_fix
     */
    val enableSendQueryKeyboardFix by lazy {
        // A changed key or fallback takes effect only in a new process, because the lazy value is
        // never re-read.
        defaultCenter.getValueNotNull(
            "andr_enable_send_query_keyboard_fix",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }
}
