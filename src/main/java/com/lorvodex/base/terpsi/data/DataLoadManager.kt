/*
 * Hands each load request either a preload result registered under the loader's key or a fresh
 * loadData call, both run on the IO dispatcher. Taking a preloader removes it from the map, so
 * each preload result reaches at most one load call. An optional block observes the loader's state
 * flow in its own coroutine.
 */
package com.lorvodex.base.terpsi.data

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

object DataLoadManager {

    private val scope = CoroutineScope(Dispatchers.IO)

    internal val preloaders = ConcurrentHashMap<String, IDataPreloader<*>>()

    suspend fun <DATA> load(loader: IDataLoader<DATA>, block: (suspend Flow<DataState<DATA>>.() -> Unit)? = null) {
        if (block != null) scope.launch { block.invoke(loader.stateFlow) }
        // The cast succeeds only when the loader is also a preloader. Otherwise the preload path
        // is skipped.
        val preloader = (loader as? IDataPreloader<DATA>)?.takePreloader()
        if (preloader != null) {
            withContext(Dispatchers.IO) {
                val current = preloader.stateFlow.value
                when {
                    current is DataState.Error || current is DataState.Success -> {
                        loader.emitState(current)
                    }
                    current is DataState.Loading -> {
                        // Suspends until the preload settles on Success or Error, then forwards
                        // that first settled state.
                        val state = preloader.stateFlow.filter { it is DataState.Success || it is DataState.Error }.first()
                        loader.emitState(state)
                    }
                    else -> {
                        loader.loadData()
                    }
                }
            }
        } else {
            withContext(Dispatchers.IO) {
                loader.loadData()
            }
        }
    }

    fun <DATA> IDataPreloader<DATA>.takePreloader() = removePreloader<DATA>(this.buildKey())

    fun <DATA> removePreloader(key: String): IDataPreloader<DATA>? {
        return preloaders.remove(key) as IDataPreloader<DATA>?
    }
}
