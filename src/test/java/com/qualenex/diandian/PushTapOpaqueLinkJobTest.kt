package com.qualenex.diandian

import android.content.Intent
import android.os.Looper
import com.qualenex.backend.standin.BackendStandIn
import com.lorvodex.batman.DefaultEmptyActivity
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A tapped push whose link is an opaque URI (`mailto:`): the push callback (PushManager) reads its query without
 * failing, and RouterManager opens no page for it. A class of its own, as each app start runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class PushTapOpaqueLinkJobTest {

    @Test
    fun tappedPushWithAnOpaqueLinkOpensNoPage() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        signInByPhone()

        val context = RuntimeEnvironment.getApplication()
        val app = shadowOf(context)
        while (app.nextStartedActivity != null) Unit
        val tap = Intent(context, DefaultEmptyActivity::class.java).putExtra("link", "mailto:help@example.com")
        Robolectric.buildActivity(DefaultEmptyActivity::class.java, tap).setup()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(app.nextStartedActivity)
    }
}
