/*
 * Checks a share that arrives while the home chat is already open and signed in. The home page is
 * built first. Then the provider and its Base64 payload are registered, and ShareActivity handles
 * the rebeka link. The intent that started() returns for NordaDorPageActivity is handed to the
 * existing controller through newIntent, so no second home page is built. The main looper is then
 * pumped until the suggested words are drawn. Last, the chat adapter must hold exactly one input
 * message with exactly one NOTE element.
 */
package com.qualenex.diandian

import android.content.ClipData
import android.content.Intent
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.dots.message.DotsInputMessage
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.ShareActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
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
 * rebeka://share from another app while the home chat is open and the user signed in: the share is kept in
 * ShareSession and the home chat's intent reaches the open page as a new intent, which takes the kept share in: the
 * note goes into the chat, and the words the stand-in suggests on it show as bubbles over the input bar.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class ShareNewIntentJobTest {

    @Test
    fun shareFromTheOtherAppReachingTheOpenHomeChatIsTakenIn() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val controller = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup()
        val home = controller.get()
        // Runs the tasks posted to the main looper during the home page's setup before the share
        // flow begins.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addOrUpdateProvider(ProviderInfo().apply {
            authority = "com.lorvodex.xhs.share"; packageName = "com.lorvodex.xhs"; name = "com.lorvodex.xhs.ShareProvider"
        })
        val content = Uri.parse("content://com.lorvodex.xhs.share/1")
        val json = """{"type":"NOTE","info":{"id":"n1","title":"Tea farms of Anxi","cover_info":{"url":"https://img/n1.jpg"},""" +
            """"author":{"user_id":"a1","nickname":"Lin","avatar":"https://img/a1.jpg"}},"extra":{"shareToken":"tok1"}}"""
        // The clip's uri serves the JSON as URL-safe Base64. Only a read through the content
        // resolver gets it back.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(content,
            Base64.getUrlEncoder().encodeToString(json.toByteArray()).byteInputStream())
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("rebeka://share?appId=xiaohongshu&appVersion=9.1&sdkVersion=1.2"))
            .apply { clipData = ClipData.newRawUri("", content) }

        val share = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        // started() is given ShareActivity and the expected home class, and the Intent it returns
        // is replayed on the open page through newIntent rather than building a new activity.
        controller.newIntent(started(share, NordaDorPageActivity::class.java))

        val list = home.findViewById<RecyclerView>(R.id.messageRv)!!
        val suggested = "Tell me more about Tea farms of Anxi"
        val end = System.currentTimeMillis() + 30_000
        // Polls every 20 ms for up to 30 s. idleFor also moves the looper clock forward, so
        // delayed posts fire as well. The loop ends early once the text is drawn. If the deadline
        // passes, the assert below fails with its message.
        while (suggested !in drawnTexts(home.window.decorView) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        // single() fails on zero or on several input messages or elements, so a share taken in
        // twice fails here as well.
        assertEquals("NOTE", (list.adapter as MultiTypeAdapter).items.filterIsInstance<DotsInputMessage>().single().inputElements.single().type)
        assertTrue("the words suggested on the share show over the input bar", suggested in drawnTexts(home.window.decorView))
    }
}
