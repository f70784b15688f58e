/*
 * Saves a local bundle, finds it by resource type, then clears all local bundles and checks that
 * it is gone.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.xhsreactnative.XhsReactApplication
import com.lorvodex.xhsreactnative.entities.ReactBundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReactFileManagerTest {
    @Test
    fun aClearedBundleIsNoLongerFound() {
        // Puts the Robolectric application into the private static currentApplication field
        // through reflection. The field is static, so set takes null as its target.
        XhsReactApplication::class.java.getDeclaredField("currentApplication").apply { isAccessible = true }
            .set(null, RuntimeEnvironment.getApplication())
        ReactFileManager.saveLocalBundle(ReactBundle(resourceType = "demo", version = "1.0.0", originResourceName = "demo"))
        // The bundle is found by its resource type, "demo", and keeps the version it was saved
        // with.
        assertEquals("1.0.0", ReactFileManager.getLocalBundle("demo")?.version)
        ReactFileManager.clearLocalBundles()
        assertNull(ReactFileManager.getLocalBundle("demo"))
    }
}
