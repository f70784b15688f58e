/*
 * Holds at most one snapshot per holder id in an in-memory map guarded by the store object's lock.
 * MapEnginePool files a snapshot here when another holder takes the engine, and whether the map is
 * empty decides if the idle teardown may proceed. takeState hands each snapshot out only once.
 */
package com.lorvodex.xymap.reuse

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.reuse.model.MapStateSnapshot

/**
 * 地图状态管理器
 *
 * 管理所有地图状态的保存和恢复，支持多组件独立状态存储
 */
internal object MapStateStore {

    /** holderId -> MapStateSnapshot */
    private val states = mutableMapOf<String, MapStateSnapshot>()

    /**
     * 保存状态
     *
     * @param holderId 持有者ID
     * @param snapshot 状态快照
     */
    @Synchronized
    fun saveState(holderId: String, snapshot: MapStateSnapshot) {
        // A second save for the same id replaces the earlier snapshot.
        states[holderId] = snapshot// 存储holderId的状态信息
        XHSLog.infoAppLog(
            "MapStateStore",
            "saveState: holderId=$holderId, markers=${snapshot.overlayStates.markerStates.size}, stateMapSize=${states.size}"
        )
    }

    /**
     * 获取状态
     *
     * 取出后即从存储中移除
     *
     * @param holderId 持有者ID
     * @return 状态快照，如果不存在则返回null
     */
    @Synchronized
    fun takeState(holderId: String): MapStateSnapshot? {
        // Removing while reading makes restoration one-shot: a second call for the same id returns
        // null.
        val snapshot = states.remove(holderId)
        XHSLog.infoAppLog(
            "MapStateStore",
            "getAndRemoveState: holderId=$holderId, found=${snapshot != null}"
        )
        return snapshot
    }

    /**
     * 移除状态
     *
     * 清除指定holderId的状态
     *
     * @param holderId 持有者ID
     */
    @Synchronized
    fun removeState(holderId: String) {
        // Has no effect when the id has no snapshot.
        states.remove(holderId)
        XHSLog.infoAppLog("MapStateStore", "removeState: holderId=$holderId")
    }

    /**
     * 清空所有状态
     */
    @Synchronized
    fun clearAll() {
        states.clear()
        XHSLog.debugAppLog("MapStateStore", "clear all states")
    }

    /**
     * 获取当前状态数量
     */
    @Synchronized
    fun getStateCount(): Int = states.size

    /**
     * 是否为空
     */
    @Synchronized
    fun isEmpty(): Boolean = states.isEmpty()
}
