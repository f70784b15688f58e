/*
 * Mirrors successful values of the inherited dataFlow into a read-only StateFlow for observers.
 * initialize launches a collection in viewModelScope and keeps the job; dispose cancels it. Until
 * initialize runs and a non-null value arrives, state holds a default OutfitPageState.
 */
package com.lorvodex.dots.component.outfit.element

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dots.component.outfit.data.OutfitPageState
import com.lorvodex.dots.component.outfit.page.OutfitElementEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OutfitElementViewModel : IViewModel<OutfitPageState, OutfitElementEvent>(){

    private val mutableState: MutableStateFlow<OutfitPageState> = MutableStateFlow(OutfitPageState())
    val state: StateFlow<OutfitPageState> = mutableState.asStateFlow()
    private var createJob : Job? = null

    override fun createEvent(): OutfitElementEvent = OutfitElementEvent()

    /**
     * The job is kept so dispose can stop this collection.
     */
    override fun initialize() {
        createJob = viewModelScope.launch {
            dataFlow.success().collect {
                // Null values are skipped, so the last non-null state stays in place rather than
                // being reset.
                if(it != null) {
                    mutableState.value = it
                }
            }
        }
    }

    override fun dispose() {
        // Does nothing if initialize was never called; state keeps its last value after
        // cancelling.
        createJob?.cancel()
    }
}
