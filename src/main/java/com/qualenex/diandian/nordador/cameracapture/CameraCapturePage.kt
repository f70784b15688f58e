package com.qualenex.diandian.nordador.cameracapture

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.cameracapture.bottomcontrols.BottomControlsElement
import com.qualenex.diandian.nordador.cameracapture.bottomcontrols.BottomControlsModel
import com.qualenex.diandian.nordador.cameracapture.carouselhint.CarouselHintElement
import com.qualenex.diandian.nordador.cameracapture.carouselhint.CarouselHintModel
import com.qualenex.diandian.nordador.cameracapture.topnavigation.TopNavigationElement
import com.qualenex.diandian.nordador.cameracapture.topnavigation.TopNavigationModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.data.mapData
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.base.terpsi.tracker.initElementTrackerList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * CameraCapturePage是相机采集主页面
 * 包含多个自定义控件。
 * 其中，顶部由TopNavigation控件构成，是导航栏。
 * CarouselHint是轮播提示。
 * 底部由BottomControls构成，是底部控制区域。
 * 管理多个子元素的生命周期。
 * 提供相机采集所需的各种回调。
 */
class CameraCapturePage(
    initialModel: CameraCaptureModel,
    _viewModelStoreOwner: androidx.lifecycle.ViewModelStoreOwner,
    private val mContext: Context,
    private val trackerParams: CameraTrackerParams,
    private val onBackRequested: () -> Unit,
    private val onCaptureRequested: (() -> Unit)?,
    private val onReset: (() -> Unit)?,
    private val onIndexChanged: ((Int) -> Unit)?,
    private val onImageUriReady: ((Uri) -> Unit)?,
    private val onCameraSwitched: (() -> Unit)?,
    private val onRecordStarted: (() -> Unit)?,
    private val onAlbumOpened: (() -> Unit)?,
    private val onUrisPicked: ((List<String>) -> Unit)?,
) : IViewPage<CameraCaptureModel, CameraCaptureEvent, CameraCaptureViewModel>() {

    private val topNavigation = TopNavigationElement()
    private val carouselHint = CarouselHintElement()
    private val bottomControls = BottomControlsElement()

    private val pageViewModelStoreOwner: ViewModelStoreOwner = _viewModelStoreOwner

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = pageViewModelStoreOwner

    // 用于记录模型
    private val stateFlow = MutableStateFlow<DataState<CameraCaptureModel>>(
        DataState.Success(initialModel)
    )

    override fun createView(context: Context, container: ViewGroup?): View {
        // attachToRoot is false: the container only supplies layout params, and the base page
        // attaches the returned root.
        val root = LayoutInflater.from(context).inflate(
            R.layout.layout_camera_capture,
            container,
            false
        ) as ViewGroup
        topNavigation.view(context, root)
        carouselHint.view(context, root)
        bottomControls.view(context, root)
        return root
    }

    override fun onViewCreated(view: View) {
    }

    override fun onCreate() {
        // Bind tracker params to the view model.
        bindTrackerParams()
        // Tracker setup runs before super.onCreate and before any addChild, so the children are
        // mounted only after the trackers are initialised.
        diScope.initElementTrackerList()
        super.onCreate()

        // Mount child elements and forward parent state changes.
        addChild(topNavigation) { flow ->
            // mapData builds a child model only for Success; NotStarted, Loading and Error pass
            // through unchanged. The title comes from the view model's string config, not from
            // the page model.
            flow.mapData {
                // 连接字符串配置和顶部导航栏需要显示的字符串
                TopNavigationModel(titleText = viewModel.cameraStringConfig.titleText)
            }
        }
        addChild(carouselHint) { flow ->
            flow.mapData {
                // 连接字符串配置和轮播提示需要显示的字符串
                CarouselHintModel(hintList = viewModel.cameraStringConfig.hintList)
            }
        }
        addChild(bottomControls) { flow ->
            flow.mapData { data ->
                // A null model still yields controls: shutter enabled, front-camera button
                // shown, lens facing 0. Only missing values fall back; an explicit false
                // is kept.
                // 连接配置和底部控制区域需要显示的：快门是否可用、是否有翻转摄像头按钮，
                // 和当前的是前置还是后置摄像头
                BottomControlsModel(
                    isShutterEnabled = data?.isShutterEnabled() ?: true,
                    hasFrontCamera = data?.hasFrontCamera ?: true,
                    currentLensFacing = data?.currentLensFacing ?: 0
                )
            }
        }

        // Handle events from the elements and act accordingly.
        // 开始监听每个控件的点击事件
        topNavigation.event.backEvents
            .onEach { onBackRequested() }
            .launchIn(coroutineScope)

        bottomControls.event.cameraSwitchClicks
            .onEach { onCaptureRequested?.invoke() }
            .launchIn(coroutineScope)

        bottomControls.event.flashClicks
            .onEach {
                viewModel.showCaptureResult()
                onReset?.invoke()
            }
            .launchIn(coroutineScope)

        bottomControls.event.lensFacingChanges
            .onEach { facing ->
                viewModel.setSelectedIndex(facing)
                // The view model is updated before the callback, so the callback already sees the
                // new index.
                onIndexChanged?.invoke(facing)
            }
            .launchIn(coroutineScope)

        bottomControls.event.shutterClicks
            .onEach { onAlbumOpened?.invoke() }
            .launchIn(coroutineScope)
    }

    override fun onPause() {
        super.onPause()

        // Notify the carousel hint that the page is paused
        coroutineScope.launch {
            carouselHint.event.primaryEvents.emit(Unit)
        }
    }

    override fun onResume() {
        super.onResume()

        // Notify the carousel hint that the page is resumed
        coroutineScope.launch {
            // The resume signal goes out on secondaryEvents and the pause signal on primaryEvents.
            // Keep the pairing in step with the carousel hint.
            carouselHint.event.secondaryEvents.emit(Unit)
        }
    }

    override fun viewModelClass(): KClass<CameraCaptureViewModel> {
        return CameraCaptureViewModel::class
    }

    /**
     * The same stateFlow is returned on every call, so all readers share one state, starting as
     * Success(initialModel).
     */
    override fun createDataFlow(): MutableStateFlow<DataState<CameraCaptureModel>> {
        return stateFlow
    }

    override fun getContext(): Context = mContext

    /**
     * Forwards the captured image URI to the registered callback.
     */
    fun notifyImageCaptured(imageUri: Uri) {
        onImageUriReady?.invoke(imageUri)
    }

    fun notifyCameraSwitchDone() {
        coroutineScope.launch {
            // The emit is launched, so onCameraSwitched below may run before the shutter-enabled
            // value is delivered.
            bottomControls.event.shutterEnabledChanges.emit(true)
        }
        onCameraSwitched?.invoke()
    }

    fun resetCaptureState() {
        coroutineScope.launch {
            bottomControls.event.shutterEnabledChanges.emit(true)
        }
    }

    /**
     * Re-enables the shutter of the bottom controls after voice input is dismissed.
     */
    fun notifyVoiceInputDismissed() {
        coroutineScope.launch {
            bottomControls.event.shutterEnabledChanges.emit(true)
        }
    }

    /**
     * Dispatches the selected URIs to the registered callback; empty lists are ignored.
     */
    fun dispatchSelectedUris(uris: List<String>) {
        // An empty selection never reaches onUrisPicked.
        if (uris.isEmpty()) return
        onUrisPicked?.invoke(uris)
    }

    /**
     * This reads viewModel, so it must run after the view model is available. onCreate calls it
     * first.
     */
    fun bindTrackerParams() {
        viewModel.setTrackerParams(trackerParams)
    }
}
