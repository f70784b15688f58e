/*
 * Stores first-enter flags per chat and loading start times per message in the god_camera_config
 * store, which is opened on first access. Each key is a fixed prefix followed by the id.
 */
package com.qualenex.diandian.godcamera.preference

import com.lorvodex.xhs.xhsstorage.XhsKV

object GodCameraPreference {
    private val kvLazy = lazy {
        XhsKV.openKV("god_camera_config", null)
    }

    private fun getKv(): XhsKV {
        return kvLazy.value
    }

    /**
     * True only after markFirstEnter has stored this chat's key; an empty id gives false.
     */
    fun isFirstEnter(chatId: String): Boolean {
        if (chatId.isEmpty()) return false
        val key = "god_camera_first_enter_${chatId}"
        return getKv().contains(key)
    }

    fun markFirstEnter(chatId: String) {
        val key = "god_camera_first_enter_${chatId}"
        getKv().putBoolean(key, true)
    }

    /**
     * Returns null when no start was stored, so a stored 0 stays distinct from absence.
     */
    fun getLoadingStart(messageId: String): Long? {
        if (messageId.isEmpty()) return null
        val key = "god_camera_loading_start_${messageId}"
        return getKv().let {
            if (it.contains(key)) {
                it.getLong(key, 0)
            } else null
        }
    }

    fun setLoadingStart(messageId: String, timestamp: Long) {
        if (messageId.isEmpty()) return
        val key = "god_camera_loading_start_${messageId}"
        getKv().putLong(key, timestamp)
    }

    fun clearLoadingStart(messageId: String) {
        if (messageId.isEmpty()) return
        val key = "god_camera_loading_start_${messageId}"
        getKv().remove(key)
    }
}
