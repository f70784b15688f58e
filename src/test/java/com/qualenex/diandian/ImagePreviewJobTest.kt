/*
 * Draws two solid-colour PNGs into the app's cache folder, wraps them as picture messages under
 * one message id, and starts the viewer from a plain activity. The viewer activity is then built
 * from the intent that start captured. The test checks the page indicator and the pager position,
 * then keeps draining the main looper until the current page's photo view holds a bitmap.
 * Comparing that bitmap's centre pixel with the colour drawn tells the two pictures apart.
 */
package com.qualenex.diandian

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.ImagePreviewActivity
import com.qualenex.diandian.adapter.ImagePagerAdapter
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
 * An answer's pictures opened in the picture viewer (MainService.startImagePreview) at the second of two: the viewer
 * shows "2/2" and, on its current page, the second picture.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ImagePreviewJobTest {

    /**
     * Fills a 200x150 bitmap with one colour and writes it losslessly as PNG. It returns the
     * file's `file:` URI string, which is the form the message's url carries.
     */
    private fun picture(dir: File, name: String, color: Int): String {
        val file = File(dir, name)
        Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .let { bitmap -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        return file.toURI().toString()
    }

    /**
     * Gives null whenever the drawable is absent or not a BitmapDrawable, which keeps the polling
     * loop below going. For a 200x150 picture it reads pixel (100, 75).
     */
    private fun centre(drawable: Drawable?): Int? {
        val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return null
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    @Test
    fun thePicturesAreShownFromTheOneTapped() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        val images = listOf(
            ChatImageMessage(imageId = "img-1", url = picture(app.cacheDir, "first.png", Color.RED), messageId = "msg-1"),
            ChatImageMessage(imageId = "img-2", url = picture(app.cacheDir, "second.png", Color.GREEN), messageId = "msg-1"),
        )
        val chat = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The index is zero-based, so 1 picks the second picture: the indicator then reads "2/2"
        // and the pager's current item is 1.
        MainService.startImagePreview(chat, images, index = 1, messageId = "msg-1")
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, intent.component!!.className)

        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, intent).setup().get()
        assertEquals("2/2", preview.findViewById<TextView>(R.id.tvPageIndicator)!!.text.toString())
        val pager = preview.findViewById<ViewPager>(R.id.viewPager)!!
        assertEquals(1, pager.currentItem)

        // Each round sleeps 50 ms so loading on other threads can progress, then drains the main
        // looper. The loop ends once a bitmap is found or after 15 s, and assertNotNull reports a
        // timeout apart from a wrong colour.
        var shown: Int? = null
        val deadline = System.currentTimeMillis() + 15_000
        while (shown == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            // The page view can be null before the adapter has made that page; the safe calls then
            // leave `shown` null for another round.
            val page = (pager.adapter as ImagePagerAdapter).getPageView(pager.currentItem)
            shown = centre(page?.findViewById<ImageView>(R.id.photo_view)?.drawable)
        }
        assertNotNull(shown)
        // PNG keeps the colour exactly, so the centre equals Color.GREEN and not merely something
        // close to it.
        assertEquals(Color.GREEN, shown)
    }
}
