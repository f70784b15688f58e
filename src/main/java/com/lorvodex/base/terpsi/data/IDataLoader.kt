/*
 * Runs a subclass's suspending fetch on the IO dispatcher and publishes its progress as a
 * DataState flow, from NotStarted through Loading to Success or Error.
 */
package com.lorvodex.base.terpsi.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 数据加载器
 * DATA 数据类型
 * 支持按需加载和状态处理
 * @see DataState
 */
abstract class IDataLoader<DATA> {

    private val state = MutableStateFlow<DataState<DATA>>(DataState.NotStarted)

    val stateFlow: StateFlow<DataState<DATA>>
        get() = state

    /**
     * 加载数据
     */
    abstract suspend fun fetch(): DATA

    suspend fun emitState(state: DataState<DATA>) {
        this.state.emit(state)
    }

    suspend fun loadData() {
        // The compare-and-set loop lets only one caller switch to Loading; callers arriving during
        // Loading return at once, while Success or Error may load again.
        while (true) {
            val current = state.value
            if (current == DataState.Loading) return
            if (state.compareAndSet(current, DataState.Loading)) break
        }
        withContext(Dispatchers.IO) {
            try {
                val data = fetch()
                state.emit(DataState.Success(data))
            } catch (e: Throwable) {
                state.emit(DataState.Error(e))
            }
        }
    }
}
