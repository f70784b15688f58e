/*
 * Keeps one state machine per plugin name and version pair in a shared concurrent map, building it
 * on first request and reusing it afterwards. getOrCreateStateMachineForPlugin is the normal entry
 * point: it attaches a PluginStateChangeListener for the record and passes configuration to
 * InitialStateGraphConfigurer. removeStateMachine drops the cached machine, so the next request
 * for that pair builds a fresh one.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PluginInstallRecord
import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.StateSideEffect
import java.util.concurrent.ConcurrentHashMap

/**
 * 状态机管理器，负责创建状态机，并根据插件名和版本号缓存状态机
 *
 */
object PluginStateMachineManager {
    val instance = this

    interface OnStateChangeListener {
        fun onStateChange(newSate: Int)
    }

    val stateMachineMap = ConcurrentHashMap<Pair<String, String>,
            PetalStateMachine<PluginState, PluginRuntimeEvent, StateSideEffect>>()

    fun getOrCreateStateMachineForPlugin(
        record: PluginInstallRecord,
        initState: PluginState = PluginState.NO_STATE
    ): PetalStateMachine<PluginState, PluginRuntimeEvent, StateSideEffect> {
        // initState only matters when no machine exists for the key; a cached machine is returned
        // unchanged whatever initState is passed.
        return stateMachineMap.getOrPut(record.pluginName to record.pluginVersion) {
            createInitialStateMachine(
                record, initState, PluginStateChangeListener(record)
            )
        }
    }

    /**
     * 移除插件对应的状态机
     * @param pluginName 插件的唯一标志
     * @param pluginVersion 插件的版本号
     */
    fun removeStateMachine(pluginName: String, pluginVersion: String) {
        // Removing a pair that has no machine does nothing.
        stateMachineMap.remove(pluginName to pluginVersion)
    }

    /**
     * 创建插件的状态机。通过PluginInstallRecord和注册的状态变更监听器，注册用于创建状态机的转移条件
     *
     * @param stateChangeListener 状态监听。其中传入的参数为新状态
     */
    fun createInitialStateMachine(
        record: PluginInstallRecord,
        initState: PluginState,
        stateChangeListener: OnStateChangeListener
    ): PetalStateMachine<PluginState, PluginRuntimeEvent, StateSideEffect> {
        val stateMachine = PetalStateMachine.create(
            InitialStateGraphConfigurer(initState, stateChangeListener, record)
        )
        return stateMachine
    }
}
