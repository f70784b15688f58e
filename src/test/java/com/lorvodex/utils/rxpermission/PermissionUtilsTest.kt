/*
 * Requests one permission the shadow application already grants and one it does not, then answers
 * the system prompt with a denial. Each callback result is appended to a list, which must end with
 * one Permission per request in request order.
 */
package com.lorvodex.utils.rxpermission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionUtilsTest {
    @Test
    fun grantedAndDeniedPermissionsReachTheCallback() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val results = mutableListOf<Permission?>()

        // Already granted: answered without asking.
        PermissionUtils.requestPermissionsWithCallback(activity, arrayOf(Manifest.permission.CAMERA), { results.add(it) }, "", "")
        // Idling the main looper runs any work the first request posted before the second request
        // begins.
        shadowOf(Looper.getMainLooper()).idle()
        // Not granted: the system asks and the user refuses.
        PermissionUtils.requestPermissionsWithCallback(activity, arrayOf(Manifest.permission.RECORD_AUDIO), { results.add(it) }, "", "")
        // The shadow activity records the pending request, so the test can replay the system's
        // answer with its request code.
        val request = shadowOf(activity).lastRequestedPermission
        // Feeds the denial back through the activity, as the system does once the prompt closes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(
            listOf(Permission(Manifest.permission.CAMERA, true, false), Permission(Manifest.permission.RECORD_AUDIO, false, false)),
            results
        )
    }
}
