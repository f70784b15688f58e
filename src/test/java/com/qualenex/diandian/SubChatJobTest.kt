package com.qualenex.diandian

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.activity.SubChatActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The old sub-chat page forwards to the home page with the chat it names, and closes. */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class SubChatJobTest {

    @Test
    fun theSubChatPageOpensTheHomePageOnTheChatItNames() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // singleOrNull gives null when no dialog fragment is shown, or when more than one is
        // shown. The safe-call chain then skips the click instead of failing, and the start goes
        // on as if consent were already stored.
        splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull()
            ?.requireView()?.findViewById<View>(R.id.agree)?.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Both keys carry the same id, and the checks below expect each key on the forwarded
        // intent with that value unchanged.
        val extras = Bundle().apply {
            putString("chat_id", "chat-7")
            putString("dots_session_id", "chat-7")
        }
        val intent = android.content.Intent(splash, SubChatActivity::class.java).putExtras(extras)
        val sub = Robolectric.buildActivity(SubChatActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // nextStartedActivity removes and returns the first intent the sub-chat screen started, or
        // null if it started none. A null makes the class-name check fail before the extras are
        // read.
        val next = shadowOf(sub).nextStartedActivity
        assertEquals(NordaDorPageActivity::class.java.name, next?.component?.className)
        assertEquals("chat-7", next.getStringExtra("chat_id"))
        assertEquals("chat-7", next.getStringExtra("dots_session_id"))
        // isFinishing is true once finish() has been called, here during setup or the idle that
        // follows it.
        assertTrue(sub.isFinishing)
    }
}
