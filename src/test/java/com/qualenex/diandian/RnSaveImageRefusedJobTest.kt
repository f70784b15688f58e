/*
 * Calls saveImage through the XYRNBridge module without granting storage and waits for the page's
 * permission request. It answers that request with a denial, then waits for the toast and checks
 * the content resolver recorded no insert. The call does not wait, so each later step polls with
 * rnIdle until its condition holds or its deadline passes.
 */
package com.qualenex.diandian

import android.Manifest
import android.content.pm.PackageManager
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * An RN page's `saveImage` (as in RnSaveImageJobTest) on a phone where storage is not allowed: the app asks the system
 * for the storage permission, and when the user refuses it, the page's picture is not saved and the toast asks to
 * allow storage.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnSaveImageRefusedJobTest {

    @Test
    fun refusingStorageLeavesThePictureUnsavedWithItsToast() {
        val page = rnPage()
        val bridge = rnModule(page, "XYRNBridge")
        // The bytes only need to be valid base64 input, because the refusal must stop the save
        // before they are used.
        val picture = java.util.Base64.getEncoder().encodeToString(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()))

        // With wait = false the call returns at once, and the permission request is looked for in
        // the loop below.
        rnCall(bridge, "invoke", JavaOnlyMap.of("method", "saveImage",
            "args", JavaOnlyMap.of("type", "png", "base64string", picture)), wait = false)
        // Idles until the page records a permission request or 20 s pass. If none came, the `!!`
        // fails the test.
        val end = System.currentTimeMillis() + 20_000
        while (shadowOf(page).lastRequestedPermission == null && System.currentTimeMillis() < end) rnIdle()
        val asked = shadowOf(page).lastRequestedPermission!!
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())

        // The denial carries the request's own code and permission array, so the page can match it
        // to the request it made.
        rnAnswering { page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)) }
        // The expected text is read from the app's string resource, so the check follows the
        // resource rather than a copied literal.
        val toast = page.getString(R.string.xyreactnative_file_store)
        val until = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() != toast && System.currentTimeMillis() < until) rnIdle()
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        // This runs after the toast has shown, so the refusal has been handled. An empty
        // insertStatements list means no MediaStore insert was made.
        assertTrue("nothing saved to the gallery", shadowOf(RuntimeEnvironment.getApplication().contentResolver).insertStatements.isEmpty())
    }
}
