/*
 * Tests the like toggle of ImagePreviewActivity, opened through
 * MainService.startGodCameraPreviewActivity, with a BackendStandIn server as the back end. A blue
 * PNG in the cache directory is wrapped in a ChatImageMessage with a file URI, so the viewer loads
 * a local picture. A plain Activity acts as the launcher, and the intent it records is replayed
 * into a built ImagePreviewActivity. Each tap is checked in two stages: the thumb must be disabled
 * at once, then idleUntil waits for it to be enabled again before the shown icon's resource id is
 * compared.
 */
package com.qualenex.diandian

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.widget.ImageView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.ImagePreviewActivity
import com.qualenex.diandian.model.ChatImageMessage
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

/**
 * A picture a god camera answer made, opened in the picture viewer as its answer card opens it
 * (MainService.startGodCameraPreviewActivity): its thumb-up, tapped, is sent to the back end as the picture's like
 * (god_camera/picture/action) and, once accepted, shows selected; a second tap takes the like back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class GodCameraLikeJobTest {

    @Test
    fun aGeneratedPictureIsLikedAndUnliked() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        val file = File(app.cacheDir, "made.png")
        Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            .let { bitmap -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // file.toURI() gives a file: URI string; the image's messageId msg-1 matches the msgIds
        // passed with it below.
        val images = listOf(ChatImageMessage(imageId = "img-1", url = file.toURI().toString(), messageId = "msg-1"))
        // A bare Activity serves only to record the started intent on its shadow.
        val chat = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Index 0 opens the first and only picture of the list.
        MainService.startGodCameraPreviewActivity(chat, images, 0, sessionId = "chat-1", msgIds = listOf("msg-1"))
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, intent.component!!.className)

        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val thumbUp = preview.findViewById<ImageView>(R.id.btn_thumb_up)!!
        // Reads the resource id Robolectric recorded for the thumb's current drawable; as a lambda
        // it re-reads after each change.
        val shownIcon = { shadowOf(thumbUp.drawable).createdFromResId }
        assertEquals(R.drawable.god_camera_like, shownIcon())

        thumbUp.performClick()
        // The thumbs stay disabled until the back end has answered; a refused like turns the thumb back.
        assertFalse(thumbUp.isEnabled)
        idleUntil { thumbUp.isEnabled }
        assertEquals(R.drawable.god_camera_like_select, shownIcon())

        // The second tap starts from the selected state, so once the back end accepts it the icon
        // returns to the unselected drawable.
        thumbUp.performClick()
        assertFalse(thumbUp.isEnabled)
        idleUntil { thumbUp.isEnabled }
        assertEquals(R.drawable.god_camera_like, shownIcon())
    }

    /**
     * Same polling as the other tests here, but for at most 10 s, asserting at the end.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(done())
    }
}
