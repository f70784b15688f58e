package com.qualenex.diandian

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.clip.ClipActivity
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * A picked picture cropped for the avatar (MainService.launchClipActivity): confirming crops the picture to a file
 * and uploads it. Unlike AvatarUploadJobTest, the test does not trust the upload host's certificate, so the upload
 * fails as on a network failure: the screen says the upload failed and stays open for another try, returning no avatar.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ClipJobTest {

    @Test
    fun aFailedUploadOfTheCroppedPictureIsShownAndTheScreenStays() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        val picture = File(app.cacheDir, "picked.png")
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) }
            .let { bitmap -> picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val profile = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val launcher = profile.activityResultRegistry.register("crop", ActivityResultContracts.StartActivityForResult()) {}
        MainService.launchClipActivity(profile, launcher, Uri.fromFile(picture))
        val intent = shadowOf(profile).nextStartedActivity
        assertEquals(ClipActivity::class.java.name, intent.component!!.className)

        val clip = Robolectric.buildActivity(ClipActivity::class.java, intent).setup().get()
        // the crop view loads the picture in an idle callback
        val loaded = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < loaded) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        clip.findViewById<View>(R.id.rtv_modify)!!.performClick()

        val deadline = System.currentTimeMillis() + 20_000
        while (ShadowToast.getTextOfLatestToast()?.startsWith("图片上传失败") != true && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("toast: ${ShadowToast.getTextOfLatestToast()}", ShadowToast.getTextOfLatestToast()!!.startsWith("图片上传失败"))
        assertFalse(clip.isFinishing)
    }
}
