/*
 * Shows a screenshot that the user can mark up, takes a typed or spoken correction, and sends both
 * through the submit delegate. createView first loads the bitmap from the retained state, then
 * builds the header, editor and input bar, wires the voice controller, and restores any saved
 * draft. The submit callbacks are run on the UI thread before the bar is reset or the page is
 * finished. onStop saves the current draft back to the retained state so a rebuilt page can
 * restore it, and onDestroy unregisters the skin listener and releases the voice controller.
 */
package com.qualenex.diandian.nordador.errorreport

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelStoreOwner

import com.qualenex.diandian.R
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.correction.DotsCorrectionDraft
import com.lorvodex.dots.component.correction.DotsCorrectionEditorView
import com.lorvodex.dots.component.correction.DotsCorrectionSubmitCallback
import com.lorvodex.dots.component.correction.DotsCorrectionSubmitDelegate
import com.lorvodex.dots.component.correction.DotsCorrectionSubmitRequest
import com.lorvodex.dots.component.correction.input.DotsCorrectionInputBarView
import com.lorvodex.systembar.SystemBarsManager
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhstheme.SkinManager

import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class DotsCorrectionPage(
    private val screenshotKey: String,
    private val messageId: String,
    private val questionMessageId: String,
    private val sessionId: String,
    private val submitDelegate: DotsCorrectionSubmitDelegate,
    private val retainedState: DotsCorrectionStateViewModel,
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val mContext: Context,
) : IViewPage<Unit, EmptyEvent, DotsCorrectionViewModel>() {

    /**
     * Kept so handleSubmit can send the same bitmap the editor shows; it is cleared in onDestroy.
     */
    private var screenshotBitmap: Bitmap? = null
    private var editorView: DotsCorrectionEditorView? = null
    private var inputBar: DotsCorrectionInputBarView? = null
    private var voiceInputController: DotsCorrectionVoiceInputController? = null
    /**
     * Set by any voice transcript or restored from the saved draft flag; it picks "voice" or
     * "text" for the submit event's input_type.
     */
    private var voiceInputUsed = false
    private var contentLayout: LinearLayout? = null
    private var headerLayout: FrameLayout? = null
    private var backButton: ImageView? = null
    private var designIcon: ImageView? = null
    private var titleView: TextView? = null

    /**
     * Posting to the root defers the recolor to its message queue, and the null check skips it
     * before the content is built or when createView bailed out early.
     */
    private val skinChangeListener = SkinManager.OnSkinChangeListener { _, _, _ ->
        if (contentLayout != null) {
            contentLayout?.post { updateColors() }
        }
    }

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = _viewModelStoreOwner

    override fun viewModelClass(): KClass<DotsCorrectionViewModel> = DotsCorrectionViewModel::class

    override fun onViewCreated(view: View) {}

    /**
     * The page has nothing to load, so the flow holds a single Success value.
     */
    override fun createDataFlow(): Flow<DataState<Unit>> {
        return MutableStateFlow(DataState.Success(Unit))
    }

    override fun getContext(): Context = mContext

    override fun createView(context: Context, group: ViewGroup?): View {
        // When no screenshot is stored under the key, the user gets a retry toast, the Activity
        // finishes, and a blank View is returned so the host still receives a view.
        screenshotBitmap = retainedState.loadScreenshot(screenshotKey)
        val bitmap = screenshotBitmap
        if (bitmap == null) {
            XHSToast.showResource(R.string.dots_errorToast_errorRetryRequest)
            (context as? Activity)?.finish()
            return View(context)
        }

        val view = createContent(context, bitmap)

        // Registered only on the successful path; onDestroy removes it either way.
        SkinManager.getInstance(context).addSkinChangeListener(skinChangeListener)

        // Posted so the first-time overlay is shown only after the view has been attached.
        view.post {
            (context as? Activity)?.let { DotsCorrectionLottieOverlay.showIfFirstTime(it) }
        }

        return view
    }

    /** 构建完整页面布局：标题栏 + 截图编辑区 + 输入栏 */
    private fun createContent(context: Context, bitmap: Bitmap): View {
        // Overriding dispatchTouchEvent lets the page see every touch before the children do, and
        // it still passes each event on unchanged.
        val root = object : LinearLayout(context) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                handleTouchEvent(ev)
                return super.dispatchTouchEvent(ev)
            }
        }.apply {
            orientation = LinearLayout.VERTICAL
        }
        contentLayout = root
        root.addView(createHeader(context))

        val editor = DotsCorrectionEditorView(context).apply {
            setScreenshot(bitmap)
        }
        this.editorView = editor
        val input = DotsCorrectionInputBarView(context)
        this.inputBar = input

        // The cast assumes the context is an Activity. Each transcript is appended to the text,
        // which marks the draft as voice-made and switches the bar back out of voice mode.
        val controller = DotsCorrectionVoiceInputController(
            activity = context as Activity,
            onResult = { transcript ->
                voiceInputUsed = true
                input.appendText(transcript)
                input.setVoiceMode(false)
            },
            onLongPressConfirmed = {
                TrackerBiz.getInstance().track(
                    TrackerEventDetail.Builder.newBuilder()
                        .eventName("dots_feedback_press_to_speak_long_pressed")
                        .putString("message_id", questionMessageId)
                        .putString("answer_message_id", messageId)
                )
            },
            inputBar = input,
        )
        voiceInputController = controller
        input.setAsrDelegate(controller)

        // Keeps the input bar told whether any strokes exist on the screenshot.
        editor.onStrokesChanged = { input.setHasStrokes(it) }

        retainedState.draft?.let { draft ->
            editor.restoreStrokes(draft.strokes)
            input.text = draft.text
            voiceInputUsed = retainedState.draftFlag
        }

        input.setListener(object : DotsCorrectionInputBarView.Listener {
            override fun onVoiceModeChanged(enabled: Boolean) = Unit

            override fun onSubmit(text: String) {
                // Submission uses the scaled draft, while onStop saves the plain createDraft
                // result.
                handleSubmit(input, editor.createScaledDraft(text))
            }
        })

        val inputContainer = FrameLayout(context)
        inputContainer.addView(input, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        ))

        // Zero height with weight 1 gives the editor all the height left after the header and the
        // input container.
        root.addView(editor, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f
        ))
        root.addView(inputContainer, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        // The bottom padding depends on the keyboard and the navigation style. With the IME open,
        // nav 48 px and IME 300 px, the padding is 300. With a tappable nav bar of 48 px and no
        // IME, it is 48. With gesture navigation and no IME, it is 0.
        ViewCompat.setOnApplyWindowInsetsListener(inputContainer) { view, insets ->
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            input.setImeVisibleFromHost(imeVisible)

            val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            val tappableElement = insets.getInsets(WindowInsetsCompat.Type.tappableElement())
            // 底部有可点击的导航按钮时不是手势导航
            val hasTappableNavBar = tappableElement.bottom > 0
            input.setGestureNavigationMode(!hasTappableNavBar)
            // The screenshot is fit inside the viewport only when there is a tappable nav bar.
            editor.setFitScreenshotWithinViewport(hasTappableNavBar)

            val bottomInset = if (imeVisible) {
                max(navBars.bottom, ime.bottom)
            } else if (hasTappableNavBar) {
                navBars.bottom
            } else {
                0
            }
            // Padding is set only when it changes, which avoids a needless relayout each time
            // insets are dispatched.
            if (view.paddingBottom != bottomInset) {
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomInset)
            }
            // The insets are returned unconsumed so other views still receive them.
            insets
        }
        // Asks for an insets pass so the padding is set once without waiting for an insets change.
        ViewCompat.requestApplyInsets(inputContainer)

        // Runs after all the themed views are assigned, so the first colors reach every one of
        // them.
        updateColors()
        return root
    }

    /** 构建标题栏：返回按钮 + 设计图标 + 标题文字（自适应宽度） */
    private fun createHeader(context: Context): View {
        val header = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        headerLayout = header
        val inner = FrameLayout(context).apply {
            // toPx rounds dp times density; at density 2.75, 16 dp becomes 44 px.
            setPadding(context.toPx(16), 0, context.toPx(16), 0)
        }
        val back = ImageView(context).apply {
            setImageResource(R.drawable.icon_back_left)
            contentDescription = context.getString(R.string.main_chat_back)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setOnClickListener {
                (context as? Activity)?.finish()
            }
        }
        backButton = back
        inner.addView(back, FrameLayout.LayoutParams(context.toPx(24), context.toPx(24)).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.START
        })
        // Centered in the full-width inner frame, so the title stays centered whatever the back
        // button's width.
        val centerContent = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        val icon = ImageView(context).apply {
            setImageResource(R.drawable.icon_design_base)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            layoutParams = LinearLayout.LayoutParams(context.toPx(22), context.toPx(22)).apply {
                marginEnd = context.toPx(4)
            }
        }
        designIcon = icon
        centerContent.addView(icon)
        val title = TextView(context).apply {
            text = context.getString(R.string.dots_errorClient_errorMarkingSubmission)
            textSize = 16f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
        }
        titleView = title
        centerContent.addView(title)
        inner.addView(centerContent, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        })

        header.addView(inner, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.toPx(54)
        ))

        SystemBarsManager.attachInsetsListener(header, true, false)
        return header
    }

    /** 上报点击、校验输入文字后提交纠正，成功后关闭页面 */
    private fun handleSubmit(inputBar: DotsCorrectionInputBarView, draft: DotsCorrectionDraft) {
        // The click is tracked before validation, so attempts with blank text are counted too.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .eventName("dots_feedback_submit_click")
                .putString("message_id", questionMessageId)
                .putString("answer_message_id", messageId)
                .putString("input_type", if (voiceInputUsed) "voice" else "text")
        )
        // Text that is empty or only whitespace gets a prompt toast and is never submitted.
        // Otherwise the trimmed text replaces the draft's text in the request.
        val text = draft.text.trim()
        if (text.isBlank()) {
            XHSToast.showResource(R.string.dots_errorClient_questionFeedback)
            return
        }

        // Both callbacks clear this flag, so it stays set only while a request is in flight.
        inputBar.setSubmitting(true)
        submitDelegate.submit(
            DotsCorrectionSubmitRequest(
                messageId = messageId,
                sessionId = sessionId,
                screenshot = screenshotBitmap,
                draft = draft.copy(text = text),
            ),
            object : DotsCorrectionSubmitCallback {
                override fun onSuccess() {
                    runOnMainThread {
                        inputBar.setSubmitting(false)
                        // The success guide is marked pending before the Activity finishes.
                        DotsFeedbackSuccessGuide.markPending(questionMessageId, messageId, sessionId)
                        (getContext() as? Activity)?.finish()
                    }
                }

                override fun onFailure(message: String?, throwable: Throwable?) {
                    runOnMainThread {
                        inputBar.setSubmitting(false)
                        // A null failure message falls back to the generic submit-failed string.
                        XHSToast.showText(message ?: getContext().getString(R.string.dots_correction_submit_failed))
                    }
                }
            }
        )
    }

    /** 按下位置既不在截图编辑区也不在输入栏内时隐藏键盘 */
    private fun handleTouchEvent(event: MotionEvent) {
        // Only ACTION_DOWN is checked, so the keyboard is hidden at most once per gesture. Raw
        // screen coordinates are used to match getLocationOnScreen.
        if (event.actionMasked != MotionEvent.ACTION_DOWN) return
        val editor = editorView ?: return
        val bar = inputBar ?: return
        val x = event.rawX
        val y = event.rawY
        if (!editor.isPointInImage(x, y) && !isPointInView(bar, x, y)) {
            bar.hideKeyboard()
        }
    }

    private fun isPointInView(view: View, x: Float, y: Float): Boolean {
        // A hidden or unmeasured view never contains a point. For example, a 1080×200 view at
        // screen (0, 1800) contains y = 1900, and both edges count as inside.
        if (!view.isShown || view.width <= 0 || view.height <= 0) return false
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return x >= location[0] && x <= location[0] + view.width &&
            y >= location[1] && y <= location[1] + view.height
    }

    /**
     * Submit callbacks may arrive on any thread, so UI work goes through runOnUiThread; without an
     * Activity the action runs inline.
     */
    private fun runOnMainThread(action: () -> Unit) {
        val activity = getContext() as? Activity
        if (activity == null) action() else activity.runOnUiThread(action)
    }

    override fun onStop() {
        val editor = editorView
        val input = inputBar
        if (editor != null && input != null) {
            // The draft and voice flag are saved only once both views exist, and createContent
            // restores them the next time the page is built.
            retainedState.setDraft(editor.createDraft(input.text), voiceInputUsed)
        }
        super.onStop()
    }

    override fun onDestroy() {
        // The listener is removed even when createView bailed out before adding it.
        SkinManager.getInstance(getContext()).removeSkinChangeListener(skinChangeListener)
        // The voice controller is released and all references to the bitmap, editor and input bar
        // are dropped.
        voiceInputController?.release()
        voiceInputController = null
        screenshotBitmap = null
        editorView = null
        inputBar = null
        super.onDestroy()
    }

    /** 根据当前皮肤模式更新全部颜色适配 */
    private fun updateColors() {
        // The current light or dark mode picks one page background and one title tint, which are
        // then applied to the views and the window.
        val isLight = DotsModuleCenter.appAbilityModule.isLightMode()
        val pageBg = resolveColor(
            if (isLight) {
                R.color.dots_correction_light_page_background
            } else {
                R.color.dots_correction_dark_page_background
            }
        )
        val titleColor = resolveColor(
            if (isLight) {
                R.color.rebeka_dots_correction_light_title
            } else {
                R.color.rebeka_dots_correction_dark_title
            }
        )
        contentLayout?.setBackgroundColor(pageBg)
        headerLayout?.setBackgroundColor(pageBg)
        backButton?.setColorFilter(titleColor)
        designIcon?.setColorFilter(titleColor)
        titleView?.setTextColor(titleColor)

        (getContext() as? Activity)?.window?.let { window ->
            window.statusBarColor = pageBg
            window.navigationBarColor = pageBg
            window.setBackgroundDrawable(ColorDrawable(pageBg))
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            controller.isAppearanceLightStatusBars = isLight
            controller.isAppearanceLightNavigationBars = isLight
        }
    }

    private fun resolveColor(@ColorRes resId: Int): Int = ContextCompat.getColor(getContext(), resId)

    private fun Context.toPx(dp: Int): Int {
        // For example, 22 dp at density 2.625 is 57.75, which rounds to 58 px.
        return (dp * resources.displayMetrics.density).roundToInt()
    }
}
