/*
 * Checks that DslFetchModule's "importScript" refuses a file url outside the app's folders,
 * throwing DslModuleError with code -2. The script is written into a temporary folder whose name
 * matches the package, so its path contains that name yet lies outside the app's own storage. The
 * context and card objects are allocated without constructors, as the existing comment says.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.utils.XYUtilsCenter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DslFetchModuleTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun importScriptRejectsFileOutsideAppFolders() {
        XYUtilsCenter.init(RuntimeEnvironment.getApplication())
        // The folder name matches the package, so a path check has to look at where the file
        // really is, not at the name alone.
        val script = File(tmp.newFolder("com.lorvodex.xhs"), "a.js").apply { writeText("var a = 1;") }
        // Made without their constructors, which need a render engine; the path check reads neither
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        val context = unsafe.allocateInstance(DslJSContext::class.java) as DslJSContext
        val card = unsafe.allocateInstance(DslJSTemplateCard::class.java) as DslJSTemplateCard
        try {
            DslFetchModule().invoke(context, card, "importScript", JSONObject().put("url", "file://" + script.absolutePath), null)
            // fail throws an AssertionError, which the catch below for DslModuleError does not
            // take, so a loaded script fails the check.
            fail("script outside the app's folders was loaded")
        } catch (e: DslModuleError) {
            assertEquals(-2, e.code)
        }
    }
}
