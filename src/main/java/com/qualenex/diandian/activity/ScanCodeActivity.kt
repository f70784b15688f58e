/*
 * Shows a back-camera preview and hands each frame to a QR analyzer on one background thread, then
 * acts on the decoded text. onCreate leaves for login before any view or executor exists;
 * otherwise it inflates the layout, moves the back icon below the status bar, and starts the
 * camera, either directly or through the permission launcher. Decoded text reaches
 * handleScanResult on the main thread. There, handlingResult lets only one result be handled at a
 * time, and for rejected codes or offline web links it reopens scanning after two seconds. The
 * scan-line animation runs only between onResume and onPause.
 */
package com.qualenex.diandian.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat

import com.qualenex.common.account.AccountManager
import com.qualenex.common.net.NetworkUtils
import com.qualenex.common.utils.StatusBarUtils
import com.lorvodex.rn.common.utils.VibrateUtils
import com.qualenex.common.view.expandTouchArea
import com.qualenex.diandian.MainService
import com.qualenex.diandian.databinding.ActivityScanCodeBinding
import com.qualenex.diandian.scanner.QrCodeAnalyzer
import com.lorvodex.push.RouterManager
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Camera QR code scanning page.
 *
 * Every frame is analyzed; a found code is routed and the page finishes.
 *
 * [handlingResult] guards against concurrent/repeated triggers:
 *   - set to true on the first handleScanResult() call; cleared 2 s later when the code could not be handled.
 */
class ScanCodeActivity : BaseActivity() {

    companion object {}

    private lateinit var binding: ActivityScanCodeBinding
    /**
     * Assigned inside the camera-provider listener, so it is null until the camera starts;
     * onDestroy and the delayed resets therefore use safe calls.
     */
    private var qrCodeAnalyzer: QrCodeAnalyzer? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: androidx.camera.core.Camera? = null
    /**
     * lateinit because onCreate can return before assigning it for logged-out users; onDestroy
     * checks isInitialized for that path.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Nulled by stopScanAnimation, so each onResume builds a fresh instance.
     */
    private var scanAnimation: Animation? = null

    // ── Guard ────────────────────────────────────────────────────────────────

    /**
     * true  = a result is being handled, ignore camera callbacks.
     * false = scanning normally.
     */
    @Volatile
    private var handlingResult = false

    // ── Lifecycle ────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContentView, so binding is never set on this path; onDestroy only touches
        // the executor and nullable fields, which tolerate the early exit.
        if (!AccountManager.isLogin()) {
            MainService.startRedLoginActivity(this)
            finish()
            return
        }

        // Draw content behind a transparent status bar
        StatusBarUtils.setStatusBarTransparent(this)

        binding = ActivityScanCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Needs binding, so it must follow setContentView; it adds to the existing top margin, so
        // a second call would double the offset.
        applyStatusBarInset()

        initViews()
        // A single thread keeps frame analysis serial; it must exist before checkCameraPermission,
        // because startCamera hands it to the analyzer.
        cameraExecutor = Executors.newSingleThreadExecutor()
        checkCameraPermission()
    }

    override fun onResume() {
        super.onResume()
        startScanAnimation()
    }

    override fun onPause() {
        super.onPause()
        stopScanAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        qrCodeAnalyzer?.releaseScanner()
        // shutdown stops new frame tasks from being accepted, while a task already running may
        // finish.
        if (::cameraExecutor.isInitialized) cameraExecutor.shutdown()
        cameraProvider?.unbindAll()
    }

    private fun applyStatusBarInset() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val originalLp = binding.backIcon.layoutParams as ViewGroup.MarginLayoutParams
        originalLp.topMargin += statusBarHeight
        binding.backIcon.layoutParams = originalLp
    }

    // ── UI init ───────────────────────────────────────────────────────────────

    private fun initViews() {
        // Expand the touch area of the back icon for better accessibility
        binding.backIcon.expandTouchArea(12)

        // Back button
        binding.backIcon.setOnClickListener {
            finish()
        }

        binding.scanMask.bindScanFrame(binding.scanFrame)
    }

    // ── Camera ────────────────────────────────────────────────────────────────

    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        } else {
            // The outcome arrives in permissionLauncher's callback, which starts the camera or
            // closes the page.
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Registered as a property initializer, so it is set up while the activity is constructed,
     * before it is started, as registerForActivityResult requires.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            startCamera()
        } else {
            XHSToast.show("需要相机权限才能使用扫码功能")
            finish()
        }
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The main executor runs this listener, so binding and cameraProvider are touched on the
        // UI thread.
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()

            val preview = Preview.Builder()
                .build()
                .also { it.setSurfaceProvider(binding.previewView.surfaceProvider) }

            // The analyzer calls back on cameraExecutor; runOnUiThread moves the result to the
            // main thread, where handlingResult is checked and set without racing.
            qrCodeAnalyzer = QrCodeAnalyzer { result ->
                runOnUiThread { handleScanResult(result) }
            }

            // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy instead of
            // queuing them.
            val imageAnalyzer = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .also { it.setAnalyzer(cameraExecutor, qrCodeAnalyzer!!) }

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            // Any earlier binding is cleared before preview and analysis are bound to this
            // activity's lifecycle, so the camera stops and starts with it.
            cameraProvider?.unbindAll()
            camera = cameraProvider?.bindToLifecycle(
                this, cameraSelector, preview, imageAnalyzer
            )
        }, ContextCompat.getMainExecutor(this))
    }

    // ── Result handling ───────────────────────────────────────────────────────

    /**
     * Called on every scan result (main thread).
     * Routes web and app links; other codes are rejected and scanning resumes after a delay.
     */
    private fun handleScanResult(result: String) {
        // The flag stays true while the page finishes or during the 2 s reset window, so repeated
        // frames of the same code neither vibrate nor toast again.
        if (handlingResult) return  // a result is being handled; ignore camera callbacks
        handlingResult = true

        XHSLog.infoAppLog("dian-ScanCodeActivity","handleResult: $result")
        val view = binding.root
        // The vibration fires for every accepted result, including codes that are rejected
        // afterwards.
        VibrateUtils.vibrate(view.context, 50L)
        when {
            result.startsWith("http://") || result.startsWith("https://") -> {
                if (!NetworkUtils.isNetworkAvailable()) {
                    XHSToast.show("网络异常，请稍后再试")
                    view.postDelayed({
                        handlingResult = false
                        qrCodeAnalyzer?.resetAnalyzing()
                    }, 2000L)
                    return
                }

                val scheme = resolveScheme(result)
                RouterManager.dispatchRewritten(scheme)
                finish()
            }

            // App schemes are dispatched unchanged, with no network check.
            result.startsWith("rebeka://") || result.startsWith("xhsdiscover://") -> {
                RouterManager.dispatchRewritten(result)
                finish()
            }

            else -> {
                // The unrecognized code is only toasted, not logged beyond the earlier info line.
                XHSToast.show("无法识别的二维码")
                view.postDelayed({
                    // Resume scanning after a short delay.
                    handlingResult = false
                    qrCodeAnalyzer?.resetAnalyzing()
                }, 2000L)
            }
        }
    }

    private fun resolveScheme(result: String): String {
        return RouterManager.buildWeb2Url(result)
    }

    // ── Scan-line animation ───────────────────────────────────────────────────

    private fun startScanAnimation() {
        if (scanAnimation == null) {
            // The Y offset goes from 0 to 1 of the parent height, so the line sweeps from the top
            // to the bottom of its parent in 1500 ms, then jumps back to the top because of
            // RESTART.
            scanAnimation = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f
            ).apply {
                repeatCount = Animation.INFINITE
                repeatMode = Animation.RESTART
                interpolator = LinearInterpolator()
                duration = 1500
            }
        }
        binding.scanLine.visibility = View.VISIBLE
        // Clearing first restarts the sweep from the top instead of leaving an old animation
        // attached.
        binding.scanLine.clearAnimation()
        binding.scanLine.startAnimation(scanAnimation)
    }

    private fun stopScanAnimation() {
        binding.scanLine.clearAnimation()
        binding.scanLine.visibility = View.INVISIBLE
        // Cancelling and dropping the instance means the next onResume creates a new one rather
        // than resuming this one.
        scanAnimation?.cancel()
        scanAnimation = null
    }
}
