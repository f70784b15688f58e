package com.qualenex.diandian

import android.content.ClipData
import android.content.Intent
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Looper
import com.qualenex.diandian.activity.ShareActivity
import com.qualenex.diandian.share.ShareSession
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
import java.util.Base64

/**
 * A rebeka://share link naming appId=xiaohongshu whose content an app other than com.lorvodex.xhs serves is refused:
 * the share session starts with no share.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ShareOfAnotherProviderJobTest {

    @Test
    fun shareServedByAnotherAppKeepsNoShare() {
        val app = RuntimeEnvironment.getApplication()
        // The payload is a well-formed NOTE, so the serving package is what sets this case apart
        // from the accepted share in ShareJobTest.
        shadowOf(app.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            authority = "com.example.notes.share"; packageName = "com.example.notes"; name = "com.example.notes.ShareProvider"
        })
        val content = Uri.parse("content://com.example.notes.share/1")
        shadowOf(app.contentResolver).registerInputStream(content,
            Base64.getUrlEncoder().encodeToString("""{"type":"NOTE","info":{"id":"n2"}}""".toByteArray()).byteInputStream())
        val share = Robolectric.buildActivity(ShareActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("rebeka://share?appId=xiaohongshu"))
                .apply { clipData = ClipData.newRawUri("", content) }).setup().get()
        val end = System.currentTimeMillis() + 30_000
        // ShareActivity finishes only after its handling completes. The loop runs main-looper
        // tasks every 20 ms for up to 30 s until it is finishing.
        while (!share.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertTrue(ShareSession.isSessionReady())
        // isSessionReady is checked first, so a null from takeShareData means the share was
        // dropped, not that the session never started.
        assertNull(ShareSession.takeShareData())
    }
}
