package com.qualenex.diandian

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.widget.ImageView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.ImageInputActivity
import com.qualenex.diandian.activity.ImageInputGuideActivity
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The image question flow: the guide's button opens the image input screen with the guide's image type and message id
 * and closes the guide; there the album pill (storage permission granted) asks the system album for an image, and the
 * camera button (camera permission granted) asks for a photo, whose thumbnail is shown on the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ImageInputJobTest {

    @Test
    fun guideOpensImageInputWhichPicksAndShowsAPhoto() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()

        val guideIntent = Intent(app, ImageInputGuideActivity::class.java)
            .putExtra("image_type", 2).putExtra("bound_message_id", "msg-42")
        val guide = Robolectric.buildActivity(ImageInputGuideActivity::class.java, guideIntent).setup().get()
        guide.findViewById<ImageView>(R.id.image_input_guide_btn)!!.performClick()
        val next = shadowOf(guide).nextStartedActivity
        assertEquals(ImageInputActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("image_type", 0))
        assertEquals("msg-42", next.getStringExtra("bound_message_id"))
        assertTrue(guide.isFinishing)

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val input = Robolectric.buildActivity(ImageInputActivity::class.java, next).setup().get()
        val shown = input.findViewById<ImageView>(R.id.image_content)!!
        assertNull(shown.drawable)
        input.findViewById<android.view.View>(R.id.tv_pill_button)!!.performClick()
        val pick = shadowOf(input).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.data)

        // The camera's thumbnail comes back as a bitmap (an album uri would go through ImageDecoder's file
        // descriptors, which this JVM does not open to Robolectric).
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        input.findViewById<android.view.View>(R.id.iv_overlay_button)!!.performClick()
        val capture = shadowOf(input).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        shadowOf(input).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(shown.drawable)
    }
}
