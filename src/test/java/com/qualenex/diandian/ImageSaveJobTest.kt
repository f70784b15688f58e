/*
 * Makes a preview picture (200 wide, green) and an original (400 wide, blue) so the saved bytes
 * reveal which one was written. The test binds a byte buffer to a media-store row uri, opens the
 * viewer on the single picture and taps its download icon. It then waits for the success toast,
 * checks the one recorded insert, and decodes the buffer. The buffer's size and centre colour show
 * whether the download URL or the shown preview was saved.
 */
package com.qualenex.diandian

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.ImagePreviewActivity
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * An answer's picture saved from the picture viewer: its save button downloads the picture's original (its download
 * URL, not the preview shown) and writes it into the media store's pictures; the viewer says it was saved to the
 * album. The media store is Robolectric's content resolver, which records the insert and hands the new row's
 * stream to the test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ImageSaveJobTest {

    private fun picture(dir: File, name: String, width: Int, color: Int): String {
        val file = File(dir, name)
        // Height is width * 3 / 4 in integer arithmetic: 400 gives 300 and 200 gives 150.
        Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .let { bitmap -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        return file.toURI().toString()
    }

    @Test
    fun theSavedPictureIsDownloadedIntoTheAlbum() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        val original = picture(app.cacheDir, "original.png", 400, Color.BLUE)
        val image = ChatImageMessage(imageId = "img-1", url = picture(app.cacheDir, "preview.png", 200, Color.GREEN),
            downloadUrl = original, messageId = "msg-1")
        val saved = ByteArrayOutputStream()
        val row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")
        // Writes opened on this row uri go into `saved`, so the test can decode whatever the save
        // writes to the insert it expects.
        shadowOf(app.contentResolver).registerOutputStream(row, saved)
        val chat = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        MainService.startImagePreview(chat, listOf(image), index = 0, messageId = "msg-1")
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        // Runs the viewer's queued start-up work before the tap.
        shadowOf(Looper.getMainLooper()).idle()

        // The download icon is looked up inside the bottom bar's layout.
        preview.findViewById<View>(R.id.bottom_layout)!!.findViewById<View>(R.id.icon_download)!!.performClick()
        val done = app.getString(R.string.image_download_success)
        val deadline = System.currentTimeMillis() + 20_000
        // The save downloads on another thread. Each round sleeps 50 ms and drains the main
        // looper, and the loop stops when the latest toast's text matches the success string or
        // after 20 s.
        while (ShadowToast.getTextOfLatestToast() != done && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast())
        // single() fails unless exactly one insert was recorded.
        val insert = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        // The display name comes from the original's file name, not from "preview.png".
        assertEquals("original.png", insert.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        val bitmap = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())
        val centre = bitmap?.getPixel(bitmap.width / 2, bitmap.height / 2)
        // A width of 400 marks the original, since the preview is 200 wide. The colour test (blue
        // above 200, green below 50) allows for re-encoding, while the message gives the decoded
        // size and centre colour in hex when it fails.
        assertTrue("saved ${bitmap?.width}x${bitmap?.height} ${centre?.let { Integer.toHexString(it) }}",
            bitmap?.width == 400 && centre != null && Color.blue(centre) > 200 && Color.green(centre) < 50)
    }
}
