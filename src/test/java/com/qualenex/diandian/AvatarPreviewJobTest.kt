/*
 * Checks that the avatar preview shows the account's avatar and answers a modify tap with a
 * result. The test marks consent given and runs initOnCreate, then writes a solid red 64x64 PNG
 * into the cache and stores its file URI as the profile avatar. It opens the preview and polls
 * until Glide has set a bitmap, then checks that the centre pixel is red. Finally it taps modify
 * and reads the finishing state and the result intent.
 */
package com.qualenex.diandian

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.common.account.AccountManager
import com.qualenex.common.view.GlideImageView
import com.qualenex.diandian.activity.AvatarPreViewActivity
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
 * The avatar preview opened from the profile editor: it shows the account's avatar picture (loaded through Glide from
 * the account's avatar address), and its modify button closes it with the ask to pick a new one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class AvatarPreviewJobTest {

    @Test
    fun theAccountsAvatarIsShownAndModifyAsksForANewOne() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        val picture = File(app.cacheDir, "avatar.png")
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A file: URI lets Glide load the picture from disk, so no request goes to the back end
        // for it.
        AccountManager.updateProfile(avatar = picture.toURI().toString())

        val preview = Robolectric.buildActivity(AvatarPreViewActivity::class.java).setup().get()
        val avatar = preview.findViewById<GlideImageView>(R.id.giv_avatar)!!
        val deadline = System.currentTimeMillis() + 15_000
        // Glide decodes off the main thread: the sleep gives its workers time, and idle delivers
        // their result to the view. The loop stops at the first BitmapDrawable or after 15
        // seconds.
        while (avatar.drawable !is android.graphics.drawable.BitmapDrawable && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val shown = (avatar.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap
        assertNotNull("avatar drawable: ${avatar.drawable}", shown)
        // Any scaling or cropping of a solid red image still leaves red at the centre, so this
        // check does not depend on the view's size.
        assertEquals(Color.RED, shown!!.getPixel(shown.width / 2, shown.height / 2))

        preview.findViewById<View>(R.id.rtv_modify)!!.performClick()
        // performClick runs the listener at once, so the finish and the result can be read without
        // idling the looper.
        assertTrue(preview.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        assertTrue(shadowOf(preview).resultIntent.getBooleanExtra("modify_avatar", false))
    }
}
