/*
 * Sets up an installed FortunaAgentic, a granted fine-location permission and an enabled GPS
 * provider that never reports a location. It then runs GetLocationTool and advances the main
 * looper's clock past the timeout, so an error has to arrive without any fix.
 */
package com.lorvodex.fortuna.engine.tool.builtin.location

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.engine.tool.ToolExecContext
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Indoors, with GPS on but no fix ever coming, app.getLocation ends with an error after the default 50 s timeout. */
@RunWith(RobolectricTestRunner::class)
class GetLocationToolTest {

    @Test
    fun aCallWithNoFixEndsAfterItsTimeout() {
        val app = RuntimeEnvironment.getApplication()
        // Skipped when an earlier test in the same process has already installed it.
        if (!FortunaAgentic.isInstalled) FortunaAgentic.install(FortunaAgentic.Builder(app).build())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // No location is ever pushed to the shadow manager, so the enabled provider stays silent.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        var result: ToolExecResult? = null
        GetLocationTool().execute(ToolExecContext(callId = "call-1", args = emptyMap(), sessionId = "s")) {
            result = it
        }
        // 51 seconds of simulated time is one more than the 50 second default, enough for a
        // timeout posted on the main looper to fire.
        shadowOf(Looper.getMainLooper()).idleFor(51, TimeUnit.SECONDS)

        assertNotNull("the call is still waiting for a fix", result)
        assertEquals("TOOL_ERROR", result!!.error?.code)
    }
}
