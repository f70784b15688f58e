/*
 * Runs the dots container under Robolectric, reached through DotsPageContainerRouter with a map
 * scene, and drives its ask bar from the plus button to the camera entry. The camera permission is
 * granted up front, and the capture page's result is fed back with receiveResult instead of
 * running that page. Order matters: the application is initialised and idled before routing, and
 * the container's own start is drained from the started-for-result queue before the camera entry
 * is clicked, so the next queued start is the camera page's. Every wait goes through idleUntil,
 * whose message names the step that timed out.
 */
package com.qualenex.diandian

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.lorvodex.dots.component.page.container.comm.DotsPageContainerRouter
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.cameracapture.CameraCapturePageActivity
import com.qualenex.diandian.nordador.page.container.RebekaDotsContainerActivity
import com.qualenex.diandian.nordador.page.container.RebekaDotsContainerHost
import com.qualenex.diandian.preference.Settings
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
import java.io.File
import java.time.Duration

/**
 * The ask bar's attachment panel (its plus button) offers the camera entry, which, with the camera allowed, opens the
 * camera capture page (CameraCapturePageActivity); the photo that page hands back ("camera_image_uri", as its shutter's
 * returnImageUri does) shows as a picture attachment on the ask bar, and the note entry turns off. (The page itself
 * loads the camera's native render libraries in onCreate, which a JVM has not, so its result is handed back here.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class CameraCaptureEntryJobTest {

    /**
     * Polls for up to 20 seconds, sleeping 50 ms and advancing the main looper 50 ms per round. It
     * then asserts with the given message, so a timeout reports which step stalled.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue(what, done())
    }

    @Test
    fun cameraEntryOpensTheCapturePageAndItsPhotoIsAttached() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // Advances the main looper's clock 3 seconds so work that initOnCreate posted with a delay
        // runs before the route opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Permission checks for CAMERA now report granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        // The scene's parameters are passed as one JSON string under "scene_params", not as nested
        // bundle entries.
        val route = Bundle().apply {
            putString("scene_type", "dots_map")
            putString("scene_params", """{"map_id":"m-9","map_mode":"normal","track_info":{"page_source":"dots_chat_map_component","page_type":"chat"}}""")
        }
        RebekaDotsContainerHost.instance.prepare()
        // openRoute only records a started intent on the application; Robolectric does not launch
        // it, so the container is built from that intent.
        DotsPageContainerRouter.openRoute(app, route)
        val container = Robolectric.buildActivity(RebekaDotsContainerActivity::class.java,
            shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        container.findViewById<View>(R.id.dots_input_bar_plusBtnIV)!!.performClick()
        val cameraEntry = container.findViewById<View>(R.id.dots_input_bar_cameraEntry)!!
        val noteEntry = container.findViewById<View>(R.id.dots_input_bar_noteEntry)!!
        // Waits for both shown and enabled, since a click on a disabled entry does nothing.
        idleUntil("the plus button opens the attachment panel with its camera entry") { cameraEntry.isShown && cameraEntry.isEnabled }

        // Each call pops one queued start; looping until null empties the queue.
        while (shadowOf(container).nextStartedActivityForResult != null) Unit // the container's own start
        cameraEntry.performClick()
        // peek leaves the entry queued, so the next line pops this same start to get its intent.
        idleUntil("the camera entry opens the camera page") { shadowOf(container).peekNextStartedActivityForResult() != null }
        val camera = shadowOf(container).nextStartedActivityForResult.intent
        assertEquals(CameraCapturePageActivity::class.java.name, camera.component?.className)

        val photo = File(app.cacheDir, "camera_capture_1.jpg")
        // The 64×48 JPEG is written before the result is delivered, so the file exists when the
        // ask bar reads the URI.
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // receiveResult matches the started intent to its request code and calls the container's
        // onActivityResult. The URI goes as a string extra, not a parcelable.
        shadowOf(container).receiveResult(camera, Activity.RESULT_OK,
            Intent().putExtra("camera_image_uri", Uri.fromFile(photo).toString()))
        val preview = container.findViewById<View>(R.id.dots_input_bar_attachmentPreviewContainer)!!
        // Both conditions must hold in the same poll, so a preview shown while the note entry is
        // still enabled keeps waiting.
        idleUntil("the photo shows as a picture attachment on the ask bar") { preview.visibility == View.VISIBLE && !noteEntry.isEnabled }
        assertFalse(noteEntry.isEnabled)
    }
}
