/*
 * Fills the feedback form and submits it under Robolectric. The test enters the text and contact
 * and taps submit. It then idles the main looper in 50 ms steps until the success string shows as
 * the latest toast, for up to 20 s. The screen must be finishing by then.
 */
package com.qualenex.diandian

import android.os.Looper
import android.widget.EditText
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.FeedBackActivity
import com.qualenex.diandian.preference.Settings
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
import org.robolectric.shadows.ShadowToast

/**
 * The feedback screen as the user fills it in: a text with a contact and no attachments goes to the back end stand-in
 * (user/feedback) with the salvaged log's address; its acceptance shows "submitted" and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class FeedbackJobTest {

    @Test
    fun textFeedbackIsSubmittedAndTheScreenCloses() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        // No attachments are added, so only text and contact go with the submission.
        feedback.findViewById<EditText>(R.id.input)!!.setText("The answer list scrolls back to the top.")
        feedback.findViewById<EditText>(R.id.et_contact)!!.setText("138 0013 8000")
        feedback.findViewById<android.view.View>(R.id.tv_submit)!!.performClick()

        val done = feedback.getString(R.string.feedback_submit_success)
        // The submission answers later than the click, so the toast is waited for rather than read
        // at once.
        val deadline = System.currentTimeMillis() + 20_000
        while (ShadowToast.getTextOfLatestToast() != done && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast())
        // Checked after the toast, since the screen closes only once the submission is accepted.
        assertTrue(feedback.isFinishing)
    }
}
