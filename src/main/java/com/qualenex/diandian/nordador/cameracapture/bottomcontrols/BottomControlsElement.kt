/*
 * Wires the camera page's bottom controls, which are an album button, a shutter container and a
 * lens-flip button found under the parent view. Each user action is logged through UBATrackerUtils
 * and then emitted on one of the element's event flows, launched in coroutineScope. The view
 * model's shutterEnabled and hasFrontCamera flows drive the shutter's enabled state and alpha, and
 * whether the flip button is shown. The shutter uses a GestureDetector together with the
 * longPressing flag, so a long press is not also treated as a tap.
 */
package com.qualenex.diandian.nordador.cameracapture.bottomcontrols

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.DotsCameraHaptic
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.systembar.SystemBarsManager
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 相机页底部控制栏 TERPSI Element
 *
 * 管理：拍照键 + 相册按钮 + 前后摄像头切换按钮 的引用与联动逻辑
 */
class BottomControlsElement : IFindViewByIdElement<BottomControlsModel, BottomControlsEvent, BottomControlsViewModel>() {

    override fun getParentViewId(): Int = R.id.search_agent_camera_bottom_controls
    override fun viewModelClass(): KClass<BottomControlsViewModel> = BottomControlsViewModel::class

    override fun onCreate() {
        super.onCreate()
    }

    override fun onViewCreated(viewGroup: View) {
        val contentArea = viewGroup.findViewById<View>(R.id.search_agent_camera_content_area)
        // Only top inset padding is applied to the content area. If the view is absent, nothing is
        // attached.
        contentArea?.let { SystemBarsManager.attachInsetsListener(it, applyTopPadding = true, applyBottomPadding = false) }

        val galleryBtn = viewGroup.findViewById<View>(R.id.search_agent_camera_gallery_btn)
        val shutterContainer = viewGroup.findViewById<ViewGroup>(
            R.id.search_agent_camera_shutter_container
        )
        val flipBtn = viewGroup.findViewById<View>(R.id.search_agent_camera_flip_btn)

        // Impressions are logged on every onViewCreated, even if a button lookup returned null.
        UBATrackerUtils.cameraAlbumButtonImpression()
        UBATrackerUtils.cameraShutterButtonImpression()
        UBATrackerUtils.cameraFlipButtonImpression()


        // 相册按钮
        galleryBtn?.setOnClickListener { onAlbumButtonClick(it) }

        // 拍照键 — 使用 GestureDetector 区分点击（拍照）与长按
        setupShutterGesture(shutterContainer)

        // 翻转按钮
        flipBtn?.setOnClickListener { onFlipButtonClick(it, flipBtn) }

        // The collection lives as long as coroutineScope. A disabled shutter is drawn at half
        // opacity.
        viewModel.shutterEnabled
            .onEach { enabled ->
                shutterContainer?.isEnabled = enabled
                shutterContainer?.alpha = if (enabled) 1f else 0.5f
            }
            .launchIn(coroutineScope)

        // Without a front camera the flip button is GONE and takes no layout space.
        viewModel.hasFrontCamera
            .onEach { hasFront -> flipBtn?.visibility = if (hasFront) View.VISIBLE else View.GONE }
            .launchIn(coroutineScope)
    }

    // ========== 用户操作封装 ==========

    /** 用户点击"翻转镜头"按钮 */
    private fun onFlipButtonClick(view: View, button: View): Unit {
        UBATrackerUtils.cameraFlipButtonClick()
        handleFlip(button)
    }

    private fun handleFlip(button: View) {
        // The view model owns the lens state and returns the toggled value. The emit is launched,
        // so listeners receive it asynchronously.
        val newFacing = viewModel.toggleLensFacing()
        coroutineScope.launch { event.lensFacingChanges.emit(newFacing) }
    }

    /**
     * 为拍照键设置 GestureDetector，区分单击与长按
     */
    private fun setupShutterGesture(shutterContainer: ViewGroup?) {
        shutterContainer ?: return
        val gestureDetector = GestureDetector(shutterContainer.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // A tap counts only when no long press is in progress and the shutter is currently
                // enabled. It emits on cameraSwitchClicks. The flag is cleared after every tap-up
                // either way.
                if (!longPressing && viewModel.shutterEnabled.value) {
                    DotsCameraHaptic.triggerHaptic(shutterContainer.context)
                    UBATrackerUtils.cameraShutterButtonClick()
                    coroutineScope.launch { event.cameraSwitchClicks.emit(Unit) }
                }
                longPressing = false
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                if (viewModel.shutterEnabled.value) {
                    // Setting the flag before emitting on flashClicks makes a later tap-up in the
                    // same gesture be ignored.
                    longPressing = true
                    coroutineScope.launch { event.flashClicks.emit(Unit) }
                }
            }
        })

        shutterContainer.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            // This resets the flag at the end of each gesture, including cancelled ones, where
            // onSingleTapUp never runs.
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                if (longPressing) {
                    longPressing = false
                }
            }
          // Consuming every event keeps DOWN reaching the detector, which it needs to recognise
          // taps and long presses.
          return@setOnTouchListener true
        }
    }

    /** 用户点击"相册"按钮 */
    private fun onAlbumButtonClick(view: View) {
        UBATrackerUtils.cameraAlbumButtonClick()
        // The album button emits on shutterClicks.
        coroutineScope.launch { event.shutterClicks.emit(Unit) }
    }

    /**
     * The detector callbacks and the touch listener both use this flag.
     */
    private var longPressing: Boolean = false
}
