package com.qualenex.diandian

import android.content.Intent
import android.os.Looper
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.lorvodex.batman.DefaultEmptyActivity
import com.lorvodex.batman.bean.PushType
import com.lorvodex.batman.notification.XHSNotificationBean
import com.lorvodex.batman.notification.XHSNotificationHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A push notification tapped by a signed-in user: the push SDK posts it (XHSNotificationHolder), the tap opens its
 * content intent (DefaultEmptyActivity), which hands the link to the app's push callback (PushManager) and through
 * RouterManager to the page the link names: a `rebeka://main` link with a query opens the main page asking it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class PushTapJobTest {

    @Test
    fun tappedPushOpensThePageItsLinkNames() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        signInByPhone()

        val context = RuntimeEnvironment.getApplication()
        val app = shadowOf(context)
        // Drains the starts left by the sign-in, so the list read at the end holds only what the
        // tap starts.
        while (app.nextStartedActivity != null) Unit
        // The send_query value is the percent-encoded form of the text the last assertions expect
        // to arrive decoded as an extra.
        val link = "rebeka://main?send_query=%E4%BB%8A%E5%A4%A9%E5%90%83%E4%BB%80%E4%B9%88&push_id=p42"
        XHSNotificationHolder.showNotification(context, XHSNotificationBean("点点", "今天吃什么", "", "tk", link,
            false, 0, "", "", "", PushType.UNKNOW))
        val manager = shadowOf(context.getSystemService(android.app.NotificationManager::class.java))
        val end = System.currentTimeMillis() + 30_000
        // Polls every 20 ms for up to 30 seconds, idling the main looper each time; if nothing is
        // posted, single() below throws.
        while (manager.allNotifications.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val notification = manager.allNotifications.single()
        // The shadow of the PendingIntent keeps the Intent it wraps, which is replayed by building
        // that activity with it.
        val tap: Intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DefaultEmptyActivity::class.java.name, tap.component?.className)
        Robolectric.buildActivity(DefaultEmptyActivity::class.java, tap).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val opened = generateSequence { app.nextStartedActivity }.toList()
        // single{} throws if the tap starts the main page zero times or more than once; other
        // started screens are allowed.
        val main = opened.single { it.component?.className == NordaDorPageActivity::class.java.name }
        assertEquals("今天吃什么", main.getStringExtra("send_query"))
        assertEquals("p42", main.getStringExtra("push_id"))
    }
}
