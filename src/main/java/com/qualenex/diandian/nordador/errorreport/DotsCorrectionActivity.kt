/*
 * Hosts a correction-feedback page for an answer message. The companion start method stores a
 * screenshot, puts the identifiers into intent extras and launches the activity. createPage reads
 * those extras back and builds the page with a submit delegate and a retained state view model.
 * When the page submits, the delegate runs DotsCorrectionFeedbackSubmitter on the IO dispatcher
 * inside lifecycleScope and reports the outcome to the page's callback. onResume and onPause send
 * paired view and end tracking events. Each method first asks PatchProxy whether to handle the
 * call and returns early if it does.
 */
package com.qualenex.diandian.nordador.errorreport

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.qualenex.diandian.R
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.base.terpsi.IViewPageActivity
import com.lorvodex.dots.component.correction.DotsCorrectionSubmitCallback
import com.lorvodex.dots.component.correction.DotsCorrectionSubmitDelegate
import com.lorvodex.dots.component.correction.DotsCorrectionSubmitRequest
import com.lorvodex.robust.PatchProxy
import com.lorvodex.systembar.SystemBarsController
import com.lorvodex.systembar.SystemBarsManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DotsCorrectionActivity : IViewPageActivity<DotsCorrectionPage>() {

    /**
     * Lazy holder from viewModels, so the view model is scoped to this activity and outlives
     * configuration changes; obtainStateViewModel is the only reader.
     */
    private val viewModelLazy = viewModels<DotsCorrectionStateViewModel>()
    /**
     * Written in onResume and read in onPause, so the measured stay covers one resume-to-pause
     * span, not the whole activity lifetime.
     */
    private var startTimeMillis: Long = 0L

    /**
     * Handed to the page in createPage. Every outcome other than coroutine cancellation ends in
     * exactly one call to onSuccess or onFailure.
     */
    private val correctionSubmitDelegate = object : DotsCorrectionSubmitDelegate {
        override fun submit(
            request: DotsCorrectionSubmitRequest,
            callback: DotsCorrectionSubmitCallback,
        ) {
            if (PatchProxy.proxyVoid2Para(request, callback, this, javaClass, 28645)) return
            // lifecycleScope cancels this coroutine when the activity is destroyed, so no callback
            // is delivered after that.
            lifecycleScope.launch {
                try {
                    val result = withContext(Dispatchers.IO) {
                        // The extras are read inside the IO block; a missing extra becomes an
                        // empty string rather than null.
                        val userQuery = intent.getStringExtra(EXTRA_USER_QUERY).orEmpty()
                        val searchId = intent.getStringExtra(EXTRA_SEARCH_ID).orEmpty()
                        DotsCorrectionFeedbackSubmitter.submitCorrection(
                            context = this@DotsCorrectionActivity,
                            request = request,
                            userQuery = userQuery,
                            searchId = searchId,
                        )
                    }
                    // A response code of 0 is treated as success even when isSuccess is false.
                    if (result != null && (result.isSuccess || result.code == 0)) {
                        callback.onSuccess()
                    } else {
                        // A null result or a blank msg falls back to the localized failure text.
                        // With a null result the throwable is also null.
                        callback.onFailure(
                            message = result?.msg?.takeIf { it.isNotBlank() }
                                ?: getString(R.string.dots_correction_submit_failed),
                            throwable = result?.error,
                        )
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that leaving the page ends the coroutine instead
                    // of being reported as a failed submit.
                    throw e
                } catch (e: Throwable) {
                    // Any other error, including one thrown by the submitter, is passed on with
                    // its message, which may be null.
                    callback.onFailure(e.message, e)
                }
            }
        }
    }

    override fun createPage(): DotsCorrectionPage {
        val patchRet = PatchProxy.proxy0Para(this, DotsCorrectionActivity::class.java, 28654)
        if (patchRet.isSupported) return patchRet.result as DotsCorrectionPage
        // All four ids default to empty strings, so the page is still built when start was
        // bypassed or an extra is missing.
        val screenshotKey = intent.getStringExtra(EXTRA_SCREENSHOT_KEY).orEmpty()
        val messageId = intent.getStringExtra(EXTRA_MESSAGE_ID).orEmpty()
        val questionMessageId = intent.getStringExtra(EXTRA_QUESTION_MESSAGE_ID).orEmpty()
        val sessionId = intent.getStringExtra(EXTRA_SESSION_ID).orEmpty()
        val page = DotsCorrectionPage(
            screenshotKey = screenshotKey,
            messageId = messageId,
            questionMessageId = questionMessageId,
            sessionId = sessionId,
            submitDelegate = correctionSubmitDelegate,
            retainedState = obtainStateViewModel(),
            _viewModelStoreOwner = this,
            mContext = this,
        )
        return page
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, DotsCorrectionActivity::class.java, 28655)) return
        // System bars are configured before the base onCreate runs; the returned controller is not
        // kept.
        setupSystemBars()
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        if (PatchProxy.proxyVoid0Para(this, DotsCorrectionActivity::class.java, 28656)) return
        super.onResume()
        startTimeMillis = System.currentTimeMillis()
        // Both ids come from the intent on every resume, so each resume sends another page-view
        // event.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .eventName("dots_feedback_page_view")
                .putString("message_id", intent.getStringExtra(EXTRA_QUESTION_MESSAGE_ID).orEmpty())
                .putString("answer_message_id", intent.getStringExtra(EXTRA_MESSAGE_ID).orEmpty())
        )
    }

    override fun onPause() {
        if (PatchProxy.proxyVoid0Para(this, DotsCorrectionActivity::class.java, 28657)) return
        // For example, a resume at 10,000 ms and a pause at 13,500 ms give a stay time of 3,500
        // ms.
        val stayTime = System.currentTimeMillis() - startTimeMillis
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .eventName("dots_feedback_page_end")
                .putLong("enter_time_length", stayTime)
                .putString("message_id", intent.getStringExtra(EXTRA_QUESTION_MESSAGE_ID).orEmpty())
                .putString("answer_message_id", intent.getStringExtra(EXTRA_MESSAGE_ID).orEmpty())
        )
        // The end event is sent before the base onPause runs.
        super.onPause()
    }

    fun setupSystemBars(): SystemBarsController? {
        val patchRet = PatchProxy.proxy0Para(this, DotsCorrectionActivity::class.java, 28658)
        if (patchRet.isSupported) return patchRet.result as SystemBarsController?
        return SystemBarsManager.setupWithDefaults(this)
    }

    fun obtainStateViewModel(): DotsCorrectionStateViewModel {
        val patchRet = PatchProxy.proxy0Para(this, DotsCorrectionActivity::class.java, 28653)
        if (patchRet.isSupported) return patchRet.result as DotsCorrectionStateViewModel
        // The first access creates the view model; later calls return the same instance.
        return viewModelLazy.value
    }

    companion object {
        private const val EXTRA_SCREENSHOT_KEY = "extra_correction_screenshot_key"
        private const val EXTRA_MESSAGE_ID = "extra_correction_message_id"
        private const val EXTRA_QUESTION_MESSAGE_ID = "extra_correction_question_message_id"
        private const val EXTRA_SESSION_ID = "extra_correction_session_id"
        private const val EXTRA_USER_QUERY = "extra_correction_user_query"
        private const val EXTRA_SEARCH_ID = "extra_correction_search_id"

        fun start(
            activity: Activity,
            screenshot: Bitmap,
            messageId: String,
            sessionId: String,
            userQuery: String,
            searchId: String,
            questionMessageId: String,
        ) {
            if (PatchProxy.proxyVoid(arrayOf<Any?>(activity, screenshot, messageId, sessionId, userQuery, searchId, questionMessageId), this, Companion::class.java, 28692)) return
            // Only the returned key goes into the intent, so the bitmap itself stays out of the
            // extras bundle; createPage passes the key to the page.
            val screenshotKey = DotsCorrectionScreenshotStore.saveBitmap(screenshot)
            // The extra keys are private, so this method is the only shown way to fill them in the
            // form createPage and the delegate read.
            val intent = Intent(activity, DotsCorrectionActivity::class.java).apply {
                putExtra(EXTRA_SCREENSHOT_KEY, screenshotKey)
                putExtra(EXTRA_MESSAGE_ID, messageId)
                putExtra(EXTRA_QUESTION_MESSAGE_ID, questionMessageId)
                putExtra(EXTRA_SESSION_ID, sessionId)
                putExtra(EXTRA_USER_QUERY, userQuery)
                putExtra(EXTRA_SEARCH_ID, searchId)
            }
            activity.startActivity(intent)
        }
    }
}
