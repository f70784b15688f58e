/*
 * Keeps duration records grouped by AnalyseItem and then by string key, and empties them when the
 * given lifecycle owner is destroyed. extraInfoForAllEvent is only stored here.
 */
package com.lorvodex.business_framework.section.analyse

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.json.JSONObject

/**
 * extraInfoForAllEvent 是对任何事件的附加信息
 */
class AnalyseManager(
    private val lifecycleOwner: LifecycleOwner,
    private val extraInfoForAllEvent: JSONObject = JSONObject()
) {

    /**
     * The outer lookup relies on each AnalyseItem's equals and hashCode. The map is not
     * synchronized.
     */
    private val durationInfos: MutableMap<AnalyseItem, MutableMap<String, DurationInfo>> =
        mutableMapOf()

    init {
        // 生命周期销毁时清空记录
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                clearDurationInfos()
            }
        })
    }

    /**
     * This is public, so callers can reset records before destruction. The onDestroy observer goes
     * through here too.
     */
    fun clearDurationInfos() {
        durationInfos.clear()
    }

}
