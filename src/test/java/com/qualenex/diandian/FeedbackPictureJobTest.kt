/*
 * Drives a feedback submission with an attached picture against a BackendStandIn server under
 * Robolectric. MediaStorePictures is registered under MediaStore's authority, so the content
 * resolver reports a PNG type for the picked media URI. The shadow content resolver serves that
 * URI's bytes from a real PNG written to the cache directory. The test clicks the attachment
 * button and answers the activity it started for a result with the picked URI. It then waits for
 * one attachment row, types the text, submits, and polls until the success toast shows.
 */
package com.qualenex.diandian

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.FeedBackActivity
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
import java.io.File

/**
 * Feedback with a picture: the feedback screen's attachment button opens the system's media picker, whose picked
 * picture shows as an attachment; on submit the picture is uploaded (the upload permit names the stand-in's upload
 * host, whose certificate the test trusts), its file id exchanged for its URL and sent with the feedback, which is
 * accepted: the screen says "submitted" and closes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class FeedbackPictureJobTest {

    /** The device's media store, as far as the picker's result is read: every item a PNG picture. */
    class MediaStorePictures : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri): String = "image/png"
        /**
         * Only getType gives an answer: query returns no cursor, insert returns no URI, and delete
         * and update report 0 rows.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun feedbackWithAPickedPictureIsUploadedAndSubmitted() {
        trustPackageHost()
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        Robolectric.buildContentProvider(MediaStorePictures::class.java).create(MediaStore.AUTHORITY)
        val file = File(app.cacheDir, "screen.png")
        // A 320×240 ARGB bitmap filled with magenta is written as PNG (lossless, so the quality
        // 100 has no effect); use closes the file stream afterwards.
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }
            .let { bitmap -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val picked = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/21")
        // Each open of the picked URI through the app's resolver gets a new stream over the same
        // file.
        shadowOf(app.contentResolver).registerInputStreamSupplier(picked) { file.inputStream() }

        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        // The click starts an activity for a result. Its recorded intent is replayed with
        // RESULT_OK and the picked URI as data, as if the user had picked the picture in the
        // picker.
        feedback.findViewById<View>(R.id.btn_add_attachment)!!.performClick()
        val picker = shadowOf(feedback).nextStartedActivityForResult
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        val attachments = feedback.findViewById<RecyclerView>(R.id.rv_attachments)!!
        // idleUntil does not assert, so the assertion after it is what fails if the row never
        // appears.
        idleUntil { attachments.adapter?.itemCount == 1 }
        assertEquals(1, attachments.adapter?.itemCount)

        feedback.findViewById<EditText>(R.id.input)!!.setText("The answer's table is cut off, see the picture.")
        feedback.findViewById<View>(R.id.tv_submit)!!.performClick()
        // The expected text is read from the app's resources, so the check follows whatever that
        // string resource holds.
        val done = feedback.getString(R.string.feedback_submit_success)
        idleUntil { ShadowToast.getTextOfLatestToast() == done }
        assertEquals(done, ShadowToast.getTextOfLatestToast())
        // After a successful submit the screen finishes itself.
        assertTrue(feedback.isFinishing)
    }

    /**
     * Sleeps 50 ms and idles the main looper on each pass for up to 20 s, then returns silently;
     * callers assert afterwards.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
