/*
 * Marks the runtime as initialized and registers a bare module named camera, then launches it with
 * null for every nullable argument and captures isRedundant from the callback. The reset after
 * each test undoes both changes, because the flag and the module map are shared static state that
 * other tests would otherwise see.
 */
package com.lorvodex.petal.pluginmanager.launcher

import com.lorvodex.petal.core.common.PetalModuleInfo
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.base.PetalPluginLaunchCallback
import com.lorvodex.petal.core.common.exc.PetalLaunchException
import com.lorvodex.petal.pluginmanager.external.PetalRuntime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Plugin launch: without a main handler the caller still gets the launch result. */
@RunWith(RobolectricTestRunner::class)
class PetalLauncherWithProgressTest {
    @After
    fun reset() {
        PetalRuntime.initialized = false
        RuntimeContext.getModuleInfos().remove("camera")
    }

    @Test
    fun resultReachesCallerWithoutHandler() {
        PetalRuntime.initialized = true
        RuntimeContext.getModuleInfos()["camera"] = PetalModuleInfo().apply { name = "camera" }
        var result: Boolean? = null
        PetalLauncherWithProgress.launch("camera", null, object : PetalPluginLaunchCallback {
            override fun onLaunchResult(pluginName: String, isRedundant: Boolean) {
                result = isRedundant
            }

            override fun onLaunchError(pluginName: String, error: PetalLaunchException) {}
        }, false, null, null)
        // result is read as soon as launch returns, so the callback has to run before launch
        // returns; a callback run later would leave result null and fail this check.
        assertEquals(false, result)
    }
}
