package com.qualenex.diandian

import android.content.Intent
import android.os.Looper
import android.view.View
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The main page's private conversation: on a new chat of the floating main page its top bar's conversation button
 * offers a private conversation; a tap opens the main page anew on a private session, whose button reads "leave" and
 * leaves it for a new normal chat.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class PrivateConversationJobTest {

    @Test
    fun aPrivateConversationIsEnteredAndLeft() {
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // The main page opened as a floating page (entrance params is_floating=true), where the private entry is offered.
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java,
            Intent(signInByPhone()).putExtra("is_floating", "true")).setup().get()
        val action = { page: NordaDorPageActivity -> page.findViewById<View>(R.id.conversationAction)!! }
        val label = { page: NordaDorPageActivity -> action(page).takeIf { it.isShown }?.contentDescription?.toString() }

        val entry = home.getString(R.string.dots_private_conversation_entry)
        idleUntil { label(home) == entry }
        action(home).performClick()
        // The main page opens anew on a private session, whose button leaves it.
        val private = Robolectric.buildActivity(NordaDorPageActivity::class.java, started(home, NordaDorPageActivity::class.java))
            .setup().get()
        idleUntil { label(private) == home.getString(R.string.dots_private_conversation_active) }

        // Leaving opens the main page on a new normal chat, which offers a new conversation.
        action(private).performClick()
        val normal = Robolectric.buildActivity(NordaDorPageActivity::class.java, started(private, NordaDorPageActivity::class.java))
            .setup().get()
        idleUntil { label(normal) == home.getString(R.string.drawer_create_conversation) }
        assertTrue(normal.sessionId != private.sessionId)
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        assertTrue(done())
    }
}
