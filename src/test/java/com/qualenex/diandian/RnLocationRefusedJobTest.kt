package com.qualenex.diandian

import android.Manifest
import android.content.pm.PackageManager
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * An RN page asks where the phone is (`getCurrentGeolocation` through the XYRNBridge module of the app's RN package
 * list) on a phone where location is not allowed: the app asks the system for the location permissions, and when the
 * user refuses them the toast asks to turn location access on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnLocationRefusedJobTest {

    @Test
    fun refusingLocationShowsTheToastAskingToAllowIt() {
        val page = rnPage()
        val bridge = rnModule(page, "XYRNBridge")

        rnCall(bridge, "invoke", JavaOnlyMap.of("method", "getCurrentGeolocation", "args", JavaOnlyMap.of("realtime", true)), wait = false)
        val end = System.currentTimeMillis() + 20_000
        while (shadowOf(page).lastRequestedPermission == null && System.currentTimeMillis() < end) rnIdle()
        val asked = shadowOf(page).lastRequestedPermission!!
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            asked.requestedPermissions.toList())

        rnAnswering {
            page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        }
        val toast = page.getString(com.lorvodex.rn.bridge.R.string.react_bridge_open_location_permission)
        val until = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() != toast && System.currentTimeMillis() < until) rnIdle()
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
    }
}
