package com.qualenex.diandian

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import com.lorvodex.push.RouterManager
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.ScanCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The scan page, opened by a `rebeka://scan` link for a signed-in user (the router's MainService.startScanCodeActivity),
 * asks for the camera; the user refuses it, and the page says the scan needs the camera and closes. (Scanning itself
 * reads camera frames, which there are none of here.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ScanCameraRefusedJobTest {

    @Test
    fun refusingTheCameraClosesTheScanPageWithItsReason() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        signInByPhone()
        val app = RuntimeEnvironment.getApplication()
        RouterManager.dispatchRewritten("rebeka://scan")
        // Idling runs the router's posted work, so the start is recorded before
        // nextStartedActivity reads it. If nothing started, the null component fails the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ScanCodeActivity::class.java.name, opened.component?.className)
        // setup() drives the activity through create, start and resume. The idle that follows runs
        // anything posted during those steps, so a permission request made then is recorded.
        val scan = Robolectric.buildActivity(ScanCodeActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val asked = shadowOf(scan).lastRequestedPermission!!
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // The activity must not be finishing yet, so the later finishing check can only come from
        // the denial.
        assertFalse(scan.isFinishing)
        // The result is delivered directly, as the system would deliver it, with one DENIED entry
        // for the single permission asked.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("需要相机权限才能使用扫码功能", ShadowToast.getTextOfLatestToast())
        assertTrue(scan.isFinishing)
    }

    private val codeBoxes = listOf(R.id.code_input_one, R.id.code_input_two, R.id.code_input_three, R.id.code_input_four,
        R.id.code_input_five, R.id.code_input_six)
}
