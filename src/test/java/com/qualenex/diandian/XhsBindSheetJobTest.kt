/*
 * Walks the home page's note entry through binding an account and back. Setup points the app at
 * BackendStandIn, grants it the named permission, reports external storage mounted, calls
 * installXhsApp, and builds the home page from the intent signInByPhone returns. The note entry
 * opens the sheet, which is found by its fragment tag. Its bind button starts the authorization
 * activity, which the test answers with a code and the echoed state. After the bound toast, a
 * second tap on the entry must start the note picker for a result.
 */
package com.qualenex.diandian

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.lorvodex.dot_agent_page.selectnotepage.SelectNotePageActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * The home chat's note entry for a user signed in by phone, with no XHS account bound: it opens the XHS bind sheet
 * (XhsBindBottomSheet), whose two buttons draw their words; its bind button opens the installed XHS app's
 * authorization, whose code is bound at the back end (user/bind/xhs), and the note entry tapped again opens the note
 * picker (the user granted the XHS behaviour record).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class XhsBindSheetJobTest {

    @Test
    fun theNoteEntryBindsXhsFromTheSheetThenOpensThePicker() {
        // Set before any activity is built, so the property applies to the home page built below.
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        BackendStandIn.grantPermission("XHS_AUTH_BEHAVIOR_RECORD")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        installXhsApp()
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup().get()

        val noteEntry = home.findViewById<View>(R.id.noteEntry)!!
        // Opens the plus menu only when the entry is hidden, waits until the entry shows, then
        // clicks it. It is reused for the second tap, when the entry may already be shown.
        val tapNoteEntry = {
            if (!noteEntry.isShown) home.findViewById<View>(R.id.plusBtn)!!.performClick()
            idleUntil { noteEntry.isShown }
            noteEntry.performClick()
        }
        tapNoteEntry()
        val sheet = { home.supportFragmentManager.findFragmentByTag("XhsBindBottomSheet") as DialogFragment? }
        // The sheet is looked up by tag on every poll until its view exists.
        idleUntil { sheet()?.view != null }
        val buttons = sheet()!!.requireView()
        assertEquals(listOf(home.getString(R.string.bind_direct_merge_cancel)), drawnTexts(buttons.findViewById(R.id.btn_cancel)))
        // Drains every intent the page has started so far, so the next one read is the one the
        // bind button starts.
        while (shadowOf(home).nextStartedActivity != null) Unit // what the page started for itself
        tapDrawn(buttons, home.getString(R.string.go_to_bind))
        idleUntil { shadowOf(home).peekNextStartedActivity() != null }
        val auth = shadowOf(home).nextStartedActivity
        assertEquals("com.lorvodex.login.oauth.activity.OAuthWrapperActivity", auth.component!!.className)
        // err_code 0, a code, and the state copied from the outgoing intent, so the answer matches
        // the request it replies to.
        shadowOf(home).receiveResult(auth, Activity.RESULT_OK, Intent().putExtra("err_code", 0)
            .putExtra("code", "xhs-code-31").putExtra("state", auth.getStringExtra("state")))
        val bound = home.getString(R.string.bind_success_toast)
        idleUntil { ShadowToast.getTextOfLatestToast() == bound }
        assertEquals(bound, ShadowToast.getTextOfLatestToast())

        // Empties the for-result queue so the picker's start is the next entry seen.
        while (shadowOf(home).nextStartedActivityForResult != null) Unit
        tapNoteEntry()
        idleUntil { shadowOf(home).peekNextStartedActivityForResult() != null }
        assertEquals(SelectNotePageActivity::class.java.name,
            shadowOf(home).nextStartedActivityForResult?.intent?.component?.className)
    }

    /**
     * Polls in 20 ms steps for up to 30 s, but asserts nothing: it returns quietly at the
     * deadline, and the caller's next step reports the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
    }
}
