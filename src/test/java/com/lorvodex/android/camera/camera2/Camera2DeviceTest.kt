/*
 * Checks that Camera2Device runs the camera state callbacks on the CameraTexture's HandlerThread
 * rather than on the main thread. Robolectric's CameraManager shadow is given camera "0", a
 * CameraTexture is built on a started HandlerThread with an EGL context made by reflection, and
 * constructing Camera2Device with a 640×480, 4:3 capture format starts the open. The main looper
 * is then idled, and the events object records the Looper of the first stop callback, which the
 * latch lets the test read.
 */
package com.lorvodex.android.camera.camera2

import android.content.Context
import android.hardware.camera2.CameraManager
import android.media.Image
import android.opengl.EGLContext
import android.os.HandlerThread
import android.os.Looper
import com.lorvodex.android.camera.characteristic.CameraCharacteristics
import com.lorvodex.android.camera.characteristic.FpsRange
import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.characteristic.Zoom
import com.lorvodex.android.camera.config.SwitchConfig
import com.lorvodex.android.camera.core.CaptureFormat
import com.lorvodex.android.camera.core.PreviewSizeExpectMode
import com.lorvodex.android.camera.core.resolution.CameraAspectRatio
import com.lorvodex.android.camera.data.Camera2Id
import com.lorvodex.android.camera.data.CameraException
import com.lorvodex.android.camera.data.CameraMetadata
import com.lorvodex.android.camera.data.CameraOrientation
import com.lorvodex.android.camera.data.CameraTexture
import com.lorvodex.android.camera.data.Facing
import com.lorvodex.android.camera.factory.CameraDevice
import com.lorvodex.render.bean.VideoFrame
import com.lorvodex.render.opengl.EglBase
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class Camera2DeviceTest {

    /**
     * Started at construction so its looper exists when CameraTexture is built; JUnit makes a new
     * instance per test, so each test has its own thread, ended in tearDown.
     */
    private val textureThread = HandlerThread("Camera2DeviceTest").apply { start() }

    @After
    fun tearDown() {
        // quitSafely lets messages already due run before the looper stops.
        textureThread.quitSafely()
    }

    @Test
    fun cameraStateCallbacksRunOnTheTextureHandlerThread() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Registers id "0" with the shadow manager, the id Camera2Id("0") opens below.
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        // EGLContext's constructor takes a native long handle and is not public, so it is called
        // by reflection with 0 to get an object to share.
        val eglContext = ReflectionHelpers.callConstructor(
            EGLContext::class.java, ReflectionHelpers.ClassParameter.from(Long::class.javaPrimitiveType, 0L)
        )
        val sharedContext = object : EglBase.Context {
            override fun getEglContext(): EGLContext = eglContext
        }
        val texture = CameraTexture(sharedContext, true, textureThread)
        val opened = CountDownLatch(1)
        // Written on the texture thread and read after the latch; countDown before await returning
        // makes the written value visible to the reading thread.
        var openedOn: Looper? = null
        val events = object : CameraDevice.Events {
            override fun onCameraOpened() {}
            override fun onCameraStopped() {
                // The first call CameraStateCallback.onOpened makes.
                if (openedOn == null) openedOn = Looper.myLooper()
                opened.countDown()
            }
            override fun onCameraFailed(camera: CameraDevice, error: CameraException) {}
            override fun onCameraClosed(camera: CameraDevice) {}
            override fun onImageAvailable(camera: CameraDevice, image: Image, timeStamp: Long) {}
            override fun onVideoFrame(camera: CameraDevice, videoFrame: VideoFrame) {}
            override fun onCameraReleased() {}
            override fun onPreviewStarted(camera: CameraDevice) {}
        }
        val created = object : CameraDevice.CreateCameraCallback {
            override fun onCameraCreated(captureCamera: CameraDevice) {}
            override fun onCameraError(error: CameraException) {}
        }
        val size = Resolution(640, 480)
        // Fixed zoom, one fps range and the single 640×480 size in both size sets, matching the
        // capture format and preview size passed to the device.
        val characteristics = CameraCharacteristics(
            Zoom.FixedZoom, emptySet(), emptySet(), false, 0, 0, 0..0,
            setOf(FpsRange(30000, 30000)), emptySet(), setOf(size), setOf(size),
        )

        // No open call follows: constructing the device is what starts opening camera "0".
        Camera2Device(
            app, manager, created, events, texture, Camera2Id("0"),
            CameraMetadata(Facing.Back, CameraOrientation.ROTATION_90),
            CaptureFormat(640, 480, FpsRange(30000, 30000), PreviewSizeExpectMode.NORMAL, 640, 480, CameraAspectRatio.AspectRatio_4x3),
            characteristics, size, SwitchConfig(),
        )
        // Runs everything queued on the main looper so the open can go ahead; the callback itself
        // comes on another thread, hence the latch.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(opened.await(5, TimeUnit.SECONDS))
        // assertSame compares Looper identity, so only the texture thread's own looper passes.
        assertSame(textureThread.looper, openedOn)
    }
}
