/*
 * Registers the activity tracker on the test application and starts a permission request from a
 * coroutine on the main dispatcher. It then recreates the activity and delivers a granted result
 * to the new instance. The main looper is drained after each step because, under Robolectric's
 * paused main looper, the coroutine and the activity callbacks only advance when it runs.
 */
package com.lorvodex.fortuna.engine.auth.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A screen rotated while the system permission dialog shows still hands the user's answer to the waiting request. */
@RunWith(RobolectricTestRunner::class)
class FortunaPermissionRequesterTest {

    @Test
    fun theAnswerArrivesAfterTheActivityIsRecreated() {
        FortunaActivityTracker.register(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        // The async block on Dispatchers.Main does not start until the main looper is idled on the
        // next line.
        val granted = CoroutineScope(Dispatchers.Main).async { FortunaPermissionRequester.requestPermissions(permissions) }
        shadowOf(Looper.getMainLooper()).idle()
        // The request code is read from the first activity's shadow and reused below, so the
        // result matches the pending request.
        val requestCode = shadowOf(controller.get()).lastRequestedPermission.requestCode

        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The result is handed by hand to the recreated activity, as the system would do after a
        // rotation.
        controller.get().onRequestPermissionsResult(requestCode, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()

        // isCompleted is checked first, so runBlocking never waits on a deferred that is still
        // pending.
        assertTrue("the request is still waiting", granted.isCompleted && runBlocking { granted.await() })
    }
}
