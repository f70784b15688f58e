/*
 * Turns model data into a title stream. initialize collects the values from dataFlow.success() and
 * copies each titleText into a state flow, which the element reads through titleFlow.
 */
package com.qualenex.diandian.nordador.cameracapture.topnavigation

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TopNavigationViewModel : IViewModel<TopNavigationModel, TopNavigationEvent>() {
    /**
     * Starts empty, so collectors see an empty title until the first non-null value arrives.
     * Setting a title equal to the current one does not notify collectors.
     */
    private val mutableTitle = MutableStateFlow<String>("")
    private val title = mutableTitle.asStateFlow()

    val titleFlow: StateFlow<String> get() = title

    override fun createEvent(): TopNavigationEvent {
        return TopNavigationEvent()
    }

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.success().collect {
                // Null values are skipped, which leaves the previous title in place.
                it ?: return@collect
                mutableTitle.value = it.titleText
            }
        }
    }

    override fun dispose() {

    }

}
