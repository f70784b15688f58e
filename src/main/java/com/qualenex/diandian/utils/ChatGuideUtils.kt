package com.qualenex.diandian.utils

import com.qualenex.diandian.preference.Settings

object ChatGuideUtils {
    
    // 引导消息列表
    val guideMessages = listOf(
        "你为什么叫点点",
        "今天吃点什么好呢",
        "还没想好，随便聊聊吧"
    )
    
    // ====== 抽屉引导状态：基于 uuid 存储 ======
    
    /**
     * 检查当前 uuid 的抽屉引导记录是否存在。
     * @param uuid 当前用户的 uuid
     * @return true=已存在记录
     */
    fun isDrawerGuideShown(uuid: String): Boolean {
        // isDrawerGuideShown only checks whether the key exists, so a flag stored as false still
        // counts as shown. isDrawerGuideDismissed reads the value of the same key.
        val key = "ax_show_drawer_guide_uuid_$uuid"
        return Settings.containsUuidKey(key)
    }

    /**
     * 设置当前 uuid 的抽屉引导状态。
     * @param uuid 当前用户的 uuid
     * @param hasShown 是否已展示过
     */
    fun setDrawerGuideShown(uuid: String, hasShown: Boolean) {
        val key = "ax_show_drawer_guide_uuid_$uuid"
        Settings.setUuidFlag(key, hasShown)
    }

    /**
     * 检查当前 uuid 的抽屉引导标记是否已开启。
     * @param uuid 当前用户的 uuid
     * @return true=已关闭
     */
    fun isDrawerGuideDismissed(uuid: String): Boolean {
        val key = "ax_show_drawer_guide_uuid_$uuid"
        return Settings.isUuidFlagEnabled(key)
    }
}
