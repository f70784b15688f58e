package com.qualenex.diandian

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.qualenex.diandian.activity.ShareActivity
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.share.ShareSession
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
import java.util.Base64

/**
 * rebeka://share from another app, before consent: the share read from the content uri the intent's clip carries
 * (Base64 JSON) is kept in ShareSession and the splash opens. The reading runs on a pool thread, so the main looper
 * is idled until the splash is started.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ShareJobTest {

    @Test
    fun shareFromTheOtherAppIsKeptAndTheSplashOpens() {
        val content = Uri.parse("content://com.lorvodex.xhs.share/1")
        val json = """{"type":"note","info":{"noteId":"n1"},"extra":{"shareToken":"tok1"}}"""
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(content,
            Base64.getUrlEncoder().encodeToString(json.toByteArray()).byteInputStream())
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("rebeka://share?appId=xiaohongshu&appVersion=9.1&sdkVersion=1.2"))
            .apply { clipData = ClipData.newRawUri("", content) }

        val share = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        assertEquals(SplashActivity::class.java.name, next(share).component?.className)

        val data = ShareSession.takeShareData()!!
        assertEquals("xiaohongshu", data.getAppId())
        assertEquals("tok1", data.getShareToken())
        assertTrue(share.isFinishing)
    }

    /** Idles the main looper until [from] has started the next screen. */
    private fun next(from: android.app.Activity): Intent {
        val end = System.currentTimeMillis() + 30_000
        while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return shadowOf(from).nextStartedActivity
    }
}
