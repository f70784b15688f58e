package com.qualenex.diandian

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import java.net.URL

/**
 * A picked picture cropped for the avatar and uploaded: the upload permit names the stand-in's upload host (a
 * form upload over https, whose certificate the test trusts), the cropped picture goes there, its file id is
 * exchanged for its URL and saved as the avatar; the screen says the avatar was uploaded and closes, handing back
 * the avatar's URL, which serves the cropped picture.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class AvatarUploadJobTest {

    @Test
    fun theCroppedPictureIsUploadedAndBecomesTheAvatar() {
        trustPackageHost()
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        val picture = File(app.cacheDir, "picked.png")
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            .let { bitmap -> picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val profile = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val launcher = profile.activityResultRegistry.register("crop", ActivityResultContracts.StartActivityForResult()) {}
        MainService.launchClipActivity(profile, launcher, Uri.fromFile(picture))
        val clip = Robolectric.buildActivity(ClipActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        // the crop view loads the picture in an idle callback
        val loaded = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < loaded) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        clip.findViewById<View>(R.id.rtv_modify)!!.performClick()

        val deadline = System.currentTimeMillis() + 30_000
        while (!clip.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast())
        assertTrue(clip.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(clip).resultCode)
        val avatar = shadowOf(clip).resultIntent.getStringExtra("avatar")!!
        val served = URL(avatar).openStream().use { BitmapFactory.decodeStream(it) }
        val pixel = served?.getPixel(served.width / 2, served.height / 2)
        assertTrue("avatar $avatar: ${served?.width}x${served?.height} ${pixel?.let { Integer.toHexString(it) }}",
            pixel != null && Color.blue(pixel) > 200 && Color.red(pixel) < 50 && Color.green(pixel) < 50)
    }
}
