package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorvodex.dots.message.DotsAIMessage
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.PhoneLoginActivity
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.activity.VerifyCodeActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.view.ContentShareBottomView
import org.junit.Assert.assertEquals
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
 * "copy link". The link needs the answer's picture uploaded first; the upload stand-in refuses every upload, so the
 * panel reports the failed share and stays open (share/createV2 is never reached).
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
    fun theAnswerSharedFromTheHomeChatOpensTheSharePanel() {
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            .requireView().findViewById<View>(R.id.agree).performClick()
        val login = Robolectric.buildActivity(RedLoginActivity::class.java, started(splash, RedLoginActivity::class.java))
            .setup().get()
        login.findViewById<View>(R.id.protocol_layout)!!.performClick()
        login.findViewById<View>(R.id.phone_login_btn)!!.performClick()
        val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java, started(login, PhoneLoginActivity::class.java))
            .setup().get()
        phone.findViewById<EditText>(R.id.tv_zone)!!.setText("86")
        phone.findViewById<EditText>(R.id.phone_input)!!.setText("138 0013 8001")
        phone.findViewById<View>(R.id.tv_verify)!!.performClick()
        val verify = Robolectric.buildActivity(VerifyCodeActivity::class.java, started(phone, VerifyCodeActivity::class.java))
            .setup().get()
        listOf(R.id.code_input_one, R.id.code_input_two, R.id.code_input_three, R.id.code_input_four,
            R.id.code_input_five, R.id.code_input_six).forEachIndexed { i, id ->
            verify.findViewById<EditText>(id)!!.setText("${i + 1}")
        }
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, started(verify, NordaDorPageActivity::class.java))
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

        val failed = home.getString(R.string.dots_share_wrong)
        idleUntil { ShadowToast.getTextOfLatestToast() == failed }
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
        assertTrue(sheet.isShowing)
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
