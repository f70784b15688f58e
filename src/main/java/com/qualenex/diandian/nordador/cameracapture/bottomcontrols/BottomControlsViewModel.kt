package com.qualenex.diandian.nordador.cameracapture.bottomcontrols

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * MVI ViewModel for BottomControls component.
 * Manages UI state.
 */
class BottomControlsViewModel : IViewModel<BottomControlsModel, BottomControlsEvent>() {

    /** Current shutter enabled state. */
    private val _shutterEnabledState = MutableStateFlow(true)
    val shutterEnabled: StateFlow<Boolean> = _shutterEnabledState.asStateFlow()

    /** Whether the device has a front camera. */
    private val _hasFrontCameraState = MutableStateFlow(true)
    val hasFrontCamera: StateFlow<Boolean> = _hasFrontCameraState.asStateFlow()

    /** Current lens facing. */
    private val _lensFacingState = MutableStateFlow(0)
    val lensFacing: StateFlow<Int> = _lensFacingState.asStateFlow()

    override fun initialize() {
        // Mirror successful model states into the state flows
        viewModelScope.launch {
            // Null models are skipped. This write and the shutter event both set the shutter
            // state, and whichever arrives last wins.
            dataFlow.success().collect { model ->
                model?.let {
                    _shutterEnabledState.value = it.isShutterEnabled
                    _hasFrontCameraState.value = it.hasFrontCamera
                    _lensFacingState.value = it.currentLensFacing
                }
            }
        }
        // Apply shutter enabled changes delivered as events
        viewModelScope.launch {
            // An event overrides the model's isShutterEnabled until the next successful model
            // emission.
            event.shutterEnabledChanges.collect { enabled ->
                _shutterEnabledState.value = enabled
            }
        }
    }

    /** Toggle lens facing state between 0 and 1 and return the new value. */
    fun toggleLensFacing(): Int {
        // Any value other than 0 maps to 0, so 0 gives 1, 1 gives 0, and 2 gives 0.
        val newFacing = if (_lensFacingState.value == 0) {
            1
        } else {
            0
        }
        // Only the local state changes. The next successful model emission overwrites it with
        // currentLensFacing.
        _lensFacingState.value = newFacing
        return newFacing
    }

    override fun dispose() {
        // no-op
    }

    override fun createEvent() = BottomControlsEvent()
}
