/*
 * Checks the share card from two entry paths. The first test calls ChatUtils.openContentShare from
 * a bare activity, takes the intent it started, builds ContentShareActivity from it, then reads
 * the text, the title and the description from the card's views and taps close. The second test
 * opens the card with an intent that has no extras, so the text can only come from the static
 * ContentShareActivity.sharedContent. It saves the card's state, clears that field and rebuilds
 * the card from the bundle. The @After hook stops Koin after each test, so global Koin state does
 * not carry over into the next test.
 */
package com.qualenex.diandian

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.ContentShareActivity
import com.qualenex.diandian.bean.SharePictureBean
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.utils.ChatUtils
import org.junit.Assert.assertEquals
import org.junit.After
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
 * Sharing a piece of an answer out (ChatUtils.openContentShare): the share card shows the chosen text, the share
 * title and the description it was given, and its close button closes it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ContentShareJobTest {

    @After
    fun stopKoin() = org.koin.core.context.stopKoin()

    @Test
    fun theShareCardShowsTheChosenTextWithItsTitle() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // This flag is set before initOnCreate runs, so that call already finds it set.
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        // openContentShare needs only an activity to start from, so a plain Activity stands in for
        // the chat page.
        val chat = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The line break inside the text checks that tv_content receives the multi-line text
        // unchanged.
        val text = "Lyon sits where the Rhône meets the Saône.\nIts old town is on the right bank."
        ChatUtils.openContentShare(chat, text, SharePictureBean(shareTitle = "From Dian", description = "Written by AI"),
            "chat-1", "msg-1", "chat")
        // If openContentShare started nothing, intent is null and component!! on the next line
        // fails.
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals(ContentShareActivity::class.java.name, intent.component!!.className)

        val share = Robolectric.buildActivity(ContentShareActivity::class.java, intent).setup().get()
        // Work that setup posted to the main looper runs here, before the views are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(text, share.findViewById<TextView>(R.id.tv_content)!!.text.toString())
        assertEquals("From Dian", share.findViewById<TextView>(R.id.tv_author)!!.text.toString())
        assertEquals("Written by AI", share.findViewById<TextView>(R.id.tv_ai_tag)!!.text.toString())

        share.findViewById<View>(R.id.iv_close)!!.performClick()
        // The assertion comes right after the click with no idle, so it passes only if the close
        // handler finishes the activity synchronously.
        assertTrue(share.isFinishing)
    }

    /** A share card recreated from its saved state, after the process lost the text, still shows the text. */
    @Test
    fun aRecreatedShareCardKeepsItsText() {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ContentShareActivity::class.java)
        // The field is set before the first setup because this intent carries no text of its own.
        ContentShareActivity.sharedContent = "Lyon sits where the Rhône meets the Saône."
        val first = Robolectric.buildActivity(ContentShareActivity::class.java, intent).setup()
        val state = Bundle()
        // The first card is asked to write its saved state into the bundle, which the rebuilt card
        // reads.
        first.saveInstanceState(state)

        // With the static field cleared, the assertion below can pass only if the card restores
        // its text from the saved bundle.
        ContentShareActivity.sharedContent = ""
        // setup(state) hands the bundle to the new activity's creation and restore steps.
        val again = Robolectric.buildActivity(ContentShareActivity::class.java, intent).setup(state).get()
        assertEquals("Lyon sits where the Rhône meets the Saône.",
            again.findViewById<TextView>(R.id.tv_content)!!.text.toString())
    }
}
