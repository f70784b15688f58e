/*
 * Holds the camera capture screen's UI state as read-only StateFlows and the strings used for
 * tracking. initialize must run first: it resolves cameraStringConfig, then collects each
 * successful model from dataFlow and copies three of its properties into the loading, selected
 * index and hint flows. The screen can also set these flows directly through setSelectedIndex and
 * showCaptureResult. setTrackerParams stores the four tracking strings that
 * CameraCaptureViewModelTrackEvent1 later reads.
 */
package com.qualenex.diandian.nordador.cameracapture

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.base.terpsi.tracker.ITrackerProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CameraCaptureViewModel : IViewModel<CameraCaptureModel, CameraCaptureEvent>(),
    ITrackerProvider {

    /**
     * Assigned only in initialize, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cameraStringConfig: CameraStringConfig
        private set
    private val loadingState = MutableStateFlow(true)
    val loadingFlow: StateFlow<Boolean> = loadingState.asStateFlow()
    private val selectedIndexState = MutableStateFlow(0)
    val selectedIndexFlow: StateFlow<Int> = selectedIndexState.asStateFlow()
    private val hintVisibleState = MutableStateFlow(true)
    val hintVisibleFlow: StateFlow<Boolean> = hintVisibleState.asStateFlow()
    private val resultShownState = MutableStateFlow(false)
    val resultShownFlow: StateFlow<Boolean> = resultShownState.asStateFlow()

    /**
     * These stay empty until setTrackerParams is called.
     */
    var dotsSessionId: String = ""
        private set
    var pageStatus: String = ""
        private set
    var sourceContent: String = ""
        private set
    var searchResultSource: String = ""
        private set

    override fun initialize() {
        cameraStringConfig = CameraStringConfig.resolve()
        viewModelScope.launch {
            // Mirror each successfully loaded model into the UI state flows.
            dataFlow.success().collect { currentModel ->
                currentModel ?: return@collect
                // Null models were skipped above, so the flows keep their last values.
                loadingState.value = currentModel.isShutterEnabled()
                selectedIndexState.value = currentModel.currentLensFacing
                hintVisibleState.value = currentModel.hasFrontCamera
            }
        }
    }

    fun setTrackerParams(params: CameraTrackerParams) {
        dotsSessionId = params.dotsSessionId
        pageStatus = params.pageStatus
        sourceContent = params.sourceContent
        searchResultSource = params.searchResultSource
    }

    fun setSelectedIndex(index: Int) {
        selectedIndexState.value = index
    }

    /**
     * A later model from dataFlow overwrites loadingState again.
     */
    fun showCaptureResult() {
        resultShownState.value = true
        loadingState.value = false
    }

    override fun dispose() = Unit

    override fun createEvent() = CameraCaptureEvent()
}
