/*
 * Hosts a camera page that shows a live preview, takes a photo into a JPEG file, handles
 * tap-to-focus and pinch zoom, and can hand off to the photo picker. onCreate sets up system bars,
 * loads native libraries once per process and loads the XavEditor runtime. It then builds a
 * CameraKit plus CameraControllerImp bound to the preview XavSurfaceView, and onResume or the
 * permission callback start the preview. The cameraStarted and cameraReleased flags keep camera
 * construction to once per activity and gate restarting. The CameraCapturePage made in createPage
 * triggers actions through lambdas, and the activity answers through page methods such as
 * notifyImageCaptured and resetCaptureState. Results leave through setResult, as either one image
 * uri or a list of gallery uris, followed by finish.
 */
package com.qualenex.diandian.nordador.cameracapture

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.qualenex.diandian.R
import com.lorvodex.android.avfoundation.renderkit.EGL14RootContextFactory
import com.lorvodex.android.camera.capture.CaptureParams
import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.core.CameraCapture
import com.lorvodex.android.camera.core.frame.Frame
import com.lorvodex.android.camera.core.frame.FrameUtils
import com.lorvodex.android.camera.core.resolution.CameraAspectRatio
import com.lorvodex.android.camera.data.Facing
import com.lorvodex.android.camera.factory.CameraDevice
import com.lorvodex.android.camera.routine.FocalRequest
import com.lorvodex.base.terpsi.IViewPageActivity
import com.lorvodex.capa.camerakit.CameraKit
import com.lorvodex.capa.camerakit.camera.CameraCaptureConfig
import com.lorvodex.capa.camerakit.camera.CameraController
import com.lorvodex.capa.camerakit.camera.CameraControllerImp
import com.lorvodex.capa.camerakit.camera.CameraState
import com.lorvodex.capa.camerakit.media.TakePictureConfig
import com.lorvodex.capa.camerakit.tracker.BusinessScene
import com.lorvodex.capa.camerakit.utils.CameraKitConfigUtils
import com.lorvodex.capa.xaveditor.XavEditorLoader
import com.lorvodex.dot_agent_page.photoselectpage.PhotoSelectPageActivity
import com.lorvodex.library.videoedit.XavSurfaceView
import com.lorvodex.library.videoedit.callback.IXavCaptureTakePictureListener
import com.lorvodex.library.videoedit.globalModel.RERunTime
import com.lorvodex.systembar.SystemBarsController
import com.lorvodex.systembar.SystemBarsManager
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch

/**
 * 相机拍照页面 Activity
 *
 * 负责相机预览、拍照、切换前后置摄像头、点击对焦与双指缩放，并可进入相册选图。
 */
class CameraCapturePageActivity : IViewPageActivity<CameraCapturePage>() {

    /**
     * Looked up lazily from the decor view by getPreviewView and nulled in onDestroy.
     */
    private var previewView: XavSurfaceView? = null
    /**
     * Looked up lazily by getFocusIndicator; it stays null if the layout has no such view, and
     * tapToFocus then skips the indicator.
     */
    private var focusIndicator: FocusIndicatorView? = null
    /**
     * Created in setupTapToFocus and read through a nullable call in the touch listener.
     */
    private var scaleDetector: ScaleGestureDetector? = null

    /** 当前是否处于双指缩放 gesture，用于 tap 与 scale 的手势协调 */
    private var isScaling: Boolean = false

    /**
     * cameraKit and cameraController are assigned together at the end of startCamera, only after
     * the EGL context is obtained; callers use safe calls, so while they are null camera actions
     * do nothing.
     */
    private var cameraKit: CameraKit? = null
    private var cameraController: CameraController? = null

    /** 拍照页当前使用的摄像头 facing：0=后置，1=前置。默认后置。*/
    private var cameraFacingId: Int = 0
    /**
     * Makes startCamera and initCameraKit idempotent; it becomes true only after the render view
     * and controller are attached.
     */
    private var cameraStarted: Boolean = false
    /**
     * Set only by pauseCamera, and startPreview refuses to run while it is true; onDestroy is the
     * only place that clears it.
     */
    private var cameraReleased: Boolean = false

    /**
     * Read from the launch Intent on first use; a missing extra becomes an empty string, and the
     * same values go to the page and to the photo picker.
     */
    private val trackerParams by lazy {
        CameraTrackerParams(
            dotsSessionId = intent.getStringExtra(EXTRA_DOTS_SESSION_ID) ?: "",
            pageStatus = intent.getStringExtra(EXTRA_PAGE_STATUS) ?: "",
            sourceContent = intent.getStringExtra(EXTRA_SOURCE_CONTENT) ?: "",
            searchResultSource = intent.getStringExtra(EXTRA_SEARCH_RESULT_SOURCE) ?: "",
        )
    }

    /**
     * 入参中的本轮已选图 uri，进入相册时透传给 PhotoSelectPageActivity。缺省时为空列表。
     */
    private val preSelectedUris: ArrayList<String> by lazy {
        intent.getStringArrayListExtra(EXTRA_PRE_SELECTED_URIS) ?: arrayListOf()
    }

    /** 当前缩放级；pinch 在此基础上乘 Δ 应用 */
    private var currentZoom: Float = 1.0f

    /** 摄像头打开后由 initZoomRange 读取 */
    private var minZoom: Float = 1.0f
    /**
     * Until initZoomRange runs, minZoom and maxZoom are both 1, so a pinch is clamped to 1x: 1.0 *
     * 1.3 coerced into [1, 1] gives 1.0, which equals currentZoom, so nothing is applied.
     */
    private var maxZoom: Float = 1.0f

    /**
     * Registered while the activity is being constructed, which the Activity Result API requires;
     * the grant result goes to onPermissionResult.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        onPermissionResult(isGranted)
    }

    /** 相册选图结果：将选中的 uri 列表交给 page */
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        // A missing list under this key is ignored in the same way as a non-OK result code.
        val uris = result.data?.getStringArrayListExtra("result_key_selected_uris") ?: return@registerForActivityResult
        // The page receives the picked uris and can finish the flow through the returnGalleryUris
        // lambda passed in createPage.
        page?.dispatchSelectedUris(uris)
    }

    /**
     * 设置系统栏、加载 native 库与 XavEditor SDK，随后初始化相机
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate; loadNativeLibraries throws IllegalStateException when a
        // library fails, which aborts onCreate.
        setupSystemBars()
        loadNativeLibraries()
        // Skipped when the runtime is already loaded, for example after preloadSdk has run.
        if (!RERunTime.isLoaded()) {
            XavEditorLoader.getInstance().initialize(applicationContext, 0)
        }
        super.onCreate(savedInstanceState)
        // If the preview view can't be found yet, startCamera returns false and cameraStarted
        // stays false, so onResume tries again.
        initCameraKit()
    }

    override fun onDestroy() {
        // Each teardown step has its own try, so a throw in one still lets the later ones run:
        // stop capture, release camera, detach render view, release kit.
        super.onDestroy()
        try { cameraController?.stopCapture() } catch (e: Throwable) {
            XHSLog.j(TAG, "onDestroy stopCapture failed", e)
        }
        try { cameraController?.releaseCamera() } catch (e: Throwable) {
            XHSLog.j(TAG, "onDestroy cameraController.release failed", e)
        }
        try { cameraKit?.detachRenderView() } catch (e: Throwable) {
            XHSLog.j(TAG, "onDestroy detachRenderSurfaceView failed", e)
        }
        try { cameraKit?.release() } catch (e: Throwable) {
            XHSLog.j(TAG, "onDestroy cameraKit.release failed", e)
        }
        // Removes the touch listener so the gesture detectors holding this activity get no more
        // events.
        previewView?.setOnTouchListener(null)
        cameraKit = null
        cameraController = null
        previewView = null
        focusIndicator = null
        scaleDetector = null
        // The flags and zoom values go back to their field defaults.
        cameraStarted = false
        cameraReleased = false
        isScaling = false
        currentZoom = 1f
        maxZoom = 1f
        minZoom = 1f
    }

    /** 前后台：onPause stop */
    override fun onPause() {
        super.onPause()
        // Stops capture without setting cameraReleased, so the startPreview call in onResume can
        // start it again.
        cameraController?.stopCapture()
        cameraKit?.pauseCapture()
    }

    /** 前后台：onResume 有权限时初始化相机并开启预览，否则申请相机权限 */
    override fun onResume() {
        super.onResume()
        // initCameraKit is a no-op once the camera is built, so a resume only restarts the
        // preview.
        if (hasCameraPermission()) {
            initCameraKit()
            startPreview()
        } else {
            // When not granted, the request result arrives in onPermissionResult, which builds the
            // camera and starts the preview.
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    private fun onPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            initCameraKit()
            startPreview()
        } else {
            // 拒绝权限时仅弹提示
            XHSToast.show(R.string.search_agent_camera_permission_denied_tip)
        }
    }

    /**
     * 打开相册选图页，透传已选图与埋点参数，结果由 galleryLauncher 接收。
     */
    private fun openGallery() {
        // Passes the already-selected uris and the tracking values so the picker continues the
        // same session.
        val intent = PhotoSelectPageActivity.createIntent(
            context = this,
            preSelectedUris = preSelectedUris,
            dotsSessionId = trackerParams.dotsSessionId,
            pageStatus = trackerParams.pageStatus,
            sourceContent = trackerParams.sourceContent,
            searchResultSource = trackerParams.searchResultSource,
        )
        galleryLauncher.launch(intent)
    }

    /** 单图结果：以 activityResult 返回给上层并关闭页面 */
    private fun returnImageUri(uri: Uri) {
        // Sends the uri as a string under "camera_image_uri"; the caller must parse it back into a
        // Uri.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("camera_image_uri", uri.toString())
        })
        finish()
    }

    /** 相册多图结果：以 activityResult 返回给上层并关闭页面 */
    private fun returnGalleryUris(uris: List<String>) {
        setResult(Activity.RESULT_OK, Intent().apply {
            // Copied into an ArrayList because putStringArrayListExtra accepts only that type.
            putStringArrayListExtra("camera_gallery_uris", ArrayList(uris))
        })
        finish()
    }

    private fun takePhoto() {
        // Returns with no page callback when the camera isn't built yet or has no capture
        // controller.
        val kit = cameraKit ?: return
        val captureController = kit.getCaptureController() ?: return

        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache dir is used instead.
        val cacheDir = (getExternalCacheDir() ?: this.cacheDir)
        // The millisecond timestamp in the name keeps each capture in its own file, like
        // camera_capture_<millis>.jpg.
        val outputFile = File(cacheDir, "camera_capture_${System.currentTimeMillis()}.jpg")

        captureController.takePicture(
            TakePictureConfig(false, System.currentTimeMillis().toString()),
            object : IXavCaptureTakePictureListener {
                // A null bitmap follows the same failure path as notifyTakePictureFailed.
                override fun notifyTakePictureFinished(timestamp: String?, bitmap: Bitmap?) {
                    if (bitmap == null) {
                        reportCaptureFailure()
                        return
                    }
                    // Launched in lifecycleScope, so the work is cancelled if the activity is
                    // destroyed; the file write runs on IO and the result is handled back on the
                    // main dispatcher.
                    lifecycleScope.launch {
                        val success = withContext(Dispatchers.IO) {
                            try {
                                // JPEG at quality 90; use closes the stream even when compress or
                                // write throws.
                                FileOutputStream(outputFile).use { out ->
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                                }
                                true
                            } catch (e: Exception) {
                                XHSLog.j(TAG, "saveBitmap failed", e)
                                false
                            }
                        }
                        if (success) {
                            page?.notifyImageCaptured(Uri.fromFile(outputFile))
                        } else {
                            reportCaptureFailure()
                        }
                    }
                }

                override fun notifyTakePictureFailed(timestamp: String?) {
                    reportCaptureFailure()
                }
            }
        )
    }

    /**
     * Capture callbacks may arrive off the main thread, so the toast and page reset are posted to
     * the UI thread.
     */
    private fun reportCaptureFailure() {
        runOnUiThread {
            XHSToast.show(R.string.search_agent_capture_failed)
            page?.resetCaptureState()
        }
    }

    /**
     * 切换前后置摄像头。
     * 切换成功后把新 facing 同步给 render，无论成功失败都在主线程恢复页面状态。
     */
    private fun switchCamera(targetFacingId: Int) {
        // Stored first so that a later startCamera builds its capture config with this facing
        // through toFacing.
        cameraFacingId = targetFacingId

        val targetFacing = toFacing(targetFacingId)
        // On success the renderer is told the new facing and the page is notified; on failure the
        // page only resets its capture state.
        cameraController?.setCameraSwitchHandler(object : CameraCapture.CameraSwitchHandler {
            override fun onCameraDeviceSwitched(camera: CameraDevice) {
                // Runs on the callback's own thread; only the page call is posted to the UI
                // thread.
                cameraKit?.getRenderController()?.renderInteractive?.onFacingChanged(targetFacing)
                runOnUiThread {
                    page?.notifyCameraSwitchDone()
                }
            }

            override fun onSwitchFailed(message: String) {
                runOnUiThread {
                    page?.resetCaptureState()
                }
            }
        })
    }

    /** 把 Int 映射为 Facing：1 为前置，其余为后置 */
    private fun toFacing(id: Int): Facing = if (id == 1) Facing.Front else Facing.Back

    /**
     * 创建 CameraKit 与 CameraControllerImp，并绑定到预览 XavSurfaceView。
     * 已初始化时直接返回 true；取不到预览 view 或 EGL 上下文时返回 false。
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun startCamera(): Boolean {
        // Already built: report success without rebuilding.
        if (cameraStarted) return true
        // Without the preview view nothing is created and no state changes.
        val surface = getPreviewView() ?: return false

        surface.setFillMode(0)

        val kit = CameraKit(this, BusinessScene.DOTS)
        // The same frame and ratio give both the capture resolution and the preview size.
        val frame = Frame.FRAME_1080P
        val aspectRatio = CameraAspectRatio.AspectRatio_9x16
        val resolution = FrameUtils.getResolution(frame, aspectRatio)
        val previewSize = FrameUtils.getResolution(frame, aspectRatio)
        val captureParams = CaptureParams(resolution.width, resolution.height, 30)
        val captureConfig = CameraCaptureConfig(
            CameraKitConfigUtils.getCameraVersion(),
            toFacing(cameraFacingId),
            captureParams,
            aspectRatio,
            previewSize,
        )
        // With no shared EGL context it shows the failure toast and returns false before any
        // controller exists; the kit built above is then dropped without being attached.
        val eglContext = EGL14RootContextFactory.getSharedContext(6, false) ?: run {
            XHSToast.show(R.string.search_agent_capture_failed)
            return false
        }
        val controller = CameraControllerImp(
            this,
            eglContext,
            BusinessScene.CAPA,
            captureConfig,
        )
        // State callbacks touch the page only through runOnUiThread.
        controller.addStateCallback(object : CameraController.CameraStateCallback {
            override fun onCaptureStarted() {}
            override fun onCameraIdle() {
                runOnUiThread { page?.resetCaptureState() }
            }
            override fun onPreviewStarted() {
                // 摄像头打开后读取 zoom 区间并应用初始 1x
                runOnUiThread {
                    // Zoom limits are read only once the preview has started, because they come
                    // from the opened camera.
                    initZoomRange()
                    page?.resetCaptureState()
                }
            }
            override fun onStateChanged(oldState: CameraState, newState: CameraState) {}
        })

        // Render view and controller are attached before the fields and flag are published, so
        // other methods never see a half-built camera.
        kit.attachRenderView(surface)
        kit.attachCameraController(controller)
        cameraKit = kit
        cameraController = controller
        cameraStarted = true
        // Gestures are wired only after a successful start, so they have a controller to drive.
        setupTapToFocus(surface)
        return true
    }

    /** 相机已初始化且未暂停时开始预览 */
    private fun startPreview() {
        // Needs a built camera that pauseCamera hasn't paused.
        if (!cameraStarted) return
        if (cameraReleased) return
        cameraController?.startCapture()
        cameraKit?.resume()
    }

    /** 暂停相机 */
    private fun pauseCamera() {
        // Idempotent: a second call returns early, and because the flag is set, later startPreview
        // calls stay blocked until onDestroy.
        if (cameraReleased) return
        cameraController?.stopCapture()
        cameraKit?.pauseCapture()
        cameraReleased = true
    }

    /**
     * 配置点击对焦与双指缩放：单指 tap 触发对焦，双指 pinch 调整缩放。
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupTapToFocus(surface: XavSurfaceView) {
        // onDown returns true so the detector keeps receiving the gesture and can report
        // onSingleTapUp.
        val gestureDetector = GestureDetector(
            this,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean = true

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // 缩放过程中不处理 tap
                    if (isScaling) return false
                    // Coordinates are view pixels, the same space tapToFocus passes along with the
                    // view size.
                    tapToFocus(surface, e.x, e.y)
                    return true
                }
            },
        )

        // scaleFactor is relative to the previous scale event, so repeated calls multiply the zoom
        // step by step.
        scaleDetector = ScaleGestureDetector(
            this,
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    // Stays true for the whole pinch so that lifting the fingers isn't taken as a
                    // tap.
                    isScaling = true
                    return true
                }

                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    applyPinchZoom(detector.scaleFactor)
                    return true
                }

                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    isScaling = false
                }
            },
        )

        // Every event goes to the scale detector first, the tap detector sees only single-pointer
        // events, and returning true consumes all touches on the preview.
        surface.setOnTouchListener { v, event ->
            scaleDetector?.onTouchEvent(event)
            if (event.pointerCount <= 1) {
                gestureDetector.onTouchEvent(event)
            }
            true
        }
    }

    @TryCatchReviewed
    private fun tapToFocus(surface: XavSurfaceView, viewX: Float, viewY: Float) {
        // With no focus controller, neither the indicator nor a focus request is shown.
        val focusController = cameraController?.getFocusExposureController() ?: return
        val indicator = getFocusIndicator()
        // The indicator is drawn before the request, so it still appears when focusAt throws.
        indicator?.showFocusAt(viewX, viewY)

        try {
            // Passes the tap point in view pixels together with the view size, and FocalRequest
            // carries both to the focus controller.
            focusController.focusAt(
                FocalRequest(
                    PointF(viewX, viewY),
                    Resolution(surface.width, surface.height),
                ),
            )
        } catch (e: Exception) {
            XHSLog.j(
                TAG,
                "handleTapToFocus failed at ($viewX, $viewY), surface=${surface.width}x${surface.height}",
                e,
            )
        }
    }

    /**
     * 双指缩放：在当前缩放级上乘以 scaleFactor，并限制在 [minZoom, maxZoom] 区间内。
     */
    @TryCatchReviewed
    private fun applyPinchZoom(scaleFactor: Float) {
        try {
            val controller = cameraController ?: return
            val zoomController = controller.getZoomController() ?: return
            if (!zoomController.isZoomSupported()) return
            // Example: currentZoom 2.0 and scaleFactor 1.2 give 2.4; with maxZoom 2.0 this clamps
            // to 2.0.
            val newZoom = (currentZoom * scaleFactor).coerceIn(minZoom, maxZoom)
            // At a limit the value doesn't change, so no repeated setZoom call is made.
            if (newZoom == currentZoom) return
            currentZoom = newZoom
            zoomController.setZoom(newZoom)
        } catch (e: Exception) {
            XHSLog.w(TAG, "handlePinchZoom failed: $e")
        }
    }

    /**
     * 摄像头打开后调用：以可用 zoom 列表首项与最大 zoom 作为区间，并夹在 [0.5x, 10x] 内；
     * 不支持缩放时区间与当前缩放级均为 1x。
     */
    @TryCatchReviewed
    private fun initZoomRange() {
        try {
            val zoomController = cameraController?.getZoomController()
            if (zoomController == null || !zoomController.isZoomSupported()) {
                minZoom = 1f; maxZoom = 1f; currentZoom = 1f
                return
            }
            val list = zoomController.getZoomValues()
            // The first listed value is divided by 100, so 50 gives 0.5; an empty list falls back
            // to 1.
            val nativeMin = list.firstOrNull()?.let { it.toFloat() / 100f } ?: 1f
            val nativeMax = zoomController.getMaxZoom()
            // Clamps the range into [0.5, 10]: a native minimum of 0.3 becomes 0.5 and a native
            // maximum of 15 becomes 10.
            minZoom = maxOf(0.5f, nativeMin)
            maxZoom = minOf(10f, nativeMax)
            // Starts at 1x when 1x is inside the range, otherwise at the nearer bound, for example
            // 2.0 when minZoom is 2.0.
            currentZoom = 1f.coerceIn(minZoom, maxZoom)
            // Applied to the camera so the hardware matches currentZoom before the first pinch.
            zoomController.setZoom(currentZoom)
        } catch (e: Exception) {
            XHSLog.w(TAG, "initZoomRange failed: $e")
        }
    }

    /**
     * 相机尚未初始化且页面未结束时初始化相机
     */
    private fun initCameraKit() {
        if (cameraStarted) return
        // No camera is built for an activity that is finishing or already destroyed.
        if (!isFinishing && !isDestroyed) {
            startCamera()
        }
    }

    /**
     * 按顺序加载拍照渲染所需的 native 库，进程内只加载一次；任一库加载失败即抛出异常。
     */
    private fun loadNativeLibraries() {
        // The flag lives in the companion, so the libraries load once per process rather than once
        // per activity.
        if (sLibrariesLoaded) return

        val libs = listOf(
            "c++_shared",
            "xy_configcenter",
            "xy_experiment",
            "lib_native_bridge",
            "InsightWrapper",
            "png16",
            "freetype",
            "zeusEngine",
            "xhsgraphicemobile_jni",
        )
        // Loaded in list order; on failure the flag stays false, so the next call starts again
        // from the first library.
        for (lib in libs) {
            try {
                System.loadLibrary(lib)
            } catch (t: Throwable) {
                XHSLog.j(TAG, "loadLibrary failed: $lib", t)
                throw IllegalStateException(
                    "loadGraphicNativeLibrary failed at '$lib'; check native-graphic/native-zeus version alignment",
                    t,
                )
            }
        }
        sLibrariesLoaded = true
    }

    /**
     * Page callbacks are bound to activity methods in positional order, so adding or reordering
     * parameters in CameraCapturePage must be mirrored here.
     */
    override fun createPage(): CameraCapturePage {
        return CameraCapturePage(
            CameraCaptureModel(),
            this,
            this,
            trackerParams,
            { finish() },
            { takePhoto() },
            { pauseCamera() },
            { switchCamera(it) },
            { returnImageUri(it) },
            null,
            {},
            { openGallery() },
            { returnGalleryUris(it) },
        )
    }

    private fun getPreviewView(): XavSurfaceView? {
        // Found once in the decor view and cached; it stays null if the layout has no view with
        // this id.
        if (previewView == null) {
            previewView = window.decorView.findViewById(R.id.search_agent_camera_preview_view)
        }
        return previewView
    }

    private fun getFocusIndicator(): FocusIndicatorView? {
        if (focusIndicator == null) {
            focusIndicator = window.decorView.findViewById(R.id.search_agent_camera_focus_indicator)
        }
        return focusIndicator
    }

    private fun setupSystemBars(): SystemBarsController? {
        return SystemBarsManager.setupWithDefaults(this)
    }

    /**
     * Checked on every onResume, so a permission revoked while the activity was in the background
     * leads to a new request.
     */
    private fun hasCameraPermission(): Boolean =
        ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

    companion object {
        private const val TAG = "CameraCapturePageActivity"

        // Intent Extras
        private const val EXTRA_DOTS_SESSION_ID = "extra_dots_session_id"
        private const val EXTRA_PAGE_STATUS = "extra_page_status"
        private const val EXTRA_SOURCE_CONTENT = "extra_source_content"
        private const val EXTRA_SEARCH_RESULT_SOURCE = "extra_search_result_source"

        /** 本轮已选图 uri，进入相册时透传 */
        private const val EXTRA_PRE_SELECTED_URIS = "extra_pre_selected_uris"

        /**
         * Volatile so a value written on one thread is visible to loadNativeLibraries on another.
         */
        @Volatile private var sLibrariesLoaded: Boolean = false

        /**
         * 创建启动 Intent；preSelectedUris 非空时才写入 Intent。
         */
        fun createIntent(
            context: Context,
            dotsSessionId: String = "",
            pageStatus: String = "",
            sourceContent: String = "",
            searchResultSource: String = "",
            /** 本轮已选图 uri */
            preSelectedUris: ArrayList<String> = arrayListOf(),
        ): Intent {
            val intent = Intent(context, CameraCapturePageActivity::class.java)
            intent.putExtra(EXTRA_DOTS_SESSION_ID, dotsSessionId)
            intent.putExtra(EXTRA_PAGE_STATUS, pageStatus)
            intent.putExtra(EXTRA_SOURCE_CONTENT, sourceContent)
            intent.putExtra(EXTRA_SEARCH_RESULT_SOURCE, searchResultSource)
            // An empty list is not written, and the activity then falls back to an empty list when
            // reading it.
            if (preSelectedUris.isNotEmpty()) {
                intent.putStringArrayListExtra(EXTRA_PRE_SELECTED_URIS, preSelectedUris)
            }
            return intent
        }

        /**
         * 预加载 XavEditor SDK，失败时仅记录日志。
         */
        val preloadSdk: () -> Unit = {
            try {
                // Uses the application from XYUtilsCenter.getApp, so it can run before the
                // activity exists; any Throwable is only logged.
                if (!RERunTime.isLoaded()) {
                    XavEditorLoader.getInstance().initialize(XYUtilsCenter.getApp(), 0)
                    XHSLog.i(TAG, "preloadSdk: XavEditor SDK loaded")
                }
            } catch (e: Throwable) {
                XHSLog.j(TAG, "preloadSdk failed: ${e.message}", e)
            }
        }
    }
}
