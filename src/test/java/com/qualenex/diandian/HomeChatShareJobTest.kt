package com.qualenex.diandian

import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorvodex.dots.message.DotsAIMessage
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.view.ContentShareBottomView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Sharing from the home chat: signed in as ChatJobTest does, the user asks a question, taps the share button of the
 * answer's action bar (share mode: the answer's round is selected and the input bar gives way to the selection bar),
 * taps the selection bar's share button and gets the share panel (a bottom sheet with the share channels), then taps
 * "copy link". The link needs the answer's picture uploaded first (the upload permit names the stand-in's upload host,
 * whose certificate the test trusts), then share/createV2 makes the share; its link goes to the clipboard, the panel
 * says "copied" and closes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class HomeChatShareJobTest {

    @Test
    fun theAnswerSharedFromTheHomeChatHasItsLinkCopied() {
        System.setProperty("robolectric.createActivityContexts", "true")
        trustPackageHost()
        val backEnd = BackendStandIn.start()
        BackendStandIn.pointAppAt(backEnd)
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone("138 0013 8001"))
            .setup().get()

        home.findViewById<EditText>(R.id.contentEt)!!.setText("What is worth sharing?")
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.sendBtn)!!.performClick()
        val list = home.findViewById<RecyclerView>(R.id.messageRv)!!
        val answerRow = {
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull {
                (list.adapter as MultiTypeAdapter).items.getOrNull(list.getChildAdapterPosition(it)) is DotsAIMessage &&
                    it.findViewById<View>(R.id.fl_share) != null
            }
        }
        idleUntil { answerRow() != null }
        answerRow()!!.findViewById<View>(R.id.fl_share).performClick()

        idleUntil { home.findViewById<View>(R.id.btn_selection_action)?.isShown == true }
        home.findViewById<View>(R.id.btn_selection_action)!!.performClick()

        val panel = { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.takeIf { it.isShowing } }
        idleUntil { panel() != null }
        val sheet = panel()!!
        val share = views(sheet.window!!.decorView).filterIsInstance<ContentShareBottomView>().single()
        assertTrue(share.binding.shareGenerateLinkLayout.isShown)
        share.binding.shareGenerateLinkLayout.performClick()

        val copied = home.getString(R.string.table_copy_success_toast_text)
        idleUntil { ShadowToast.getTextOfLatestToast() == copied }
        assertEquals(copied, ShadowToast.getTextOfLatestToast())
        assertFalse(sheet.isShowing)
        val clip = home.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.startsWith(home.getString(R.string.dots_share_copy_link_content, "$backEnd/share/")))
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

}
