/*
 * Drives the long-picture preview end to end. It writes a PNG into the app's cache directory, asks
 * MainService for the preview intent from a plain activity, builds the preview from that intent,
 * then polls the main looper until the image view holds a bitmap. The centre-pixel check ties the
 * bitmap on screen to the file that was written, and the close click must end the screen.
 */
package com.qualenex.diandian

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.LongImagePreviewActivity
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
 * The long picture of a conversation (MainService.startLongImagePreviewActivity with the picture's local path): the
 * preview reads the picture's size from the file and, not being extremely long, shows it in its Glide image view;
 * the close button closes it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class LongImagePreviewJobTest {

    @Test
    fun theLongPictureItIsGivenIsShown() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // Set before initOnCreate, which this test calls itself because it never passes the splash
        // screen where LoginJobTest clicks agree.
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        val picture = File(app.cacheDir, "conversation.png")
        // The 120 x 360 picture is three times as tall as it is wide. It is filled solid blue, so
        // any pixel of the decoded image, the centre included, must read Color.BLUE. PNG is
        // lossless, so the quality argument of 100 has no effect.
        Bitmap.createBitmap(120, 360, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            .let { bitmap -> picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // A bare Activity is enough as the caller, because only its record of started activities
        // is read afterwards.
        val chat = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        MainService.startLongImagePreviewActivity(chat, picture.absolutePath, msgIds = listOf("msg-1"), chatId = "chat-1")
        // MainService starts the preview from the given activity, so the intent is taken from that
        // activity's shadow, not the application's.
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals(LongImagePreviewActivity::class.java.name, intent.component!!.className)

        val preview = Robolectric.buildActivity(LongImagePreviewActivity::class.java, intent).setup().get()
        val image = preview.findViewById<ImageView>(R.id.short_imageView)!!
        // Glide decodes off the main thread, so the loop sleeps and drains the main looper until a
        // BitmapDrawable arrives, for at most 15 seconds. On timeout, the assertions below report
        // the drawable that was there instead.
        val deadline = System.currentTimeMillis() + 15_000
        while (image.drawable !is BitmapDrawable && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The short-image container must be visible, which shows the 1:3 picture took the path for
        // pictures that are not extremely long.
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.short_image_container)!!.visibility)
        val shown = (image.drawable as? BitmapDrawable)?.bitmap
        assertNotNull("drawable: ${image.drawable}", shown)
        // Halving the shown bitmap's own size finds the centre whatever size Glide decoded to, for
        // example (60, 180) if it was not scaled.
        assertEquals(Color.BLUE, shown!!.getPixel(shown.width / 2, shown.height / 2))

        preview.findViewById<View>(R.id.iv_close)!!.performClick()
        assertTrue(preview.isFinishing)
    }
}
