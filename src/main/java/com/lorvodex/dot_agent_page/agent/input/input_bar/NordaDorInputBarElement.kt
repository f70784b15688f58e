/*
 * Drives the chat input bar. The element inflates the view and turns clicks, keyboard inset
 * changes and page actions into view-model dispatches: album, camera and note card selections, and
 * plus-panel state. It then renders each emitted ui state back onto the views. Sending reads the
 * current ui state, holds back while any image is still uploading, builds image, note and text
 * parameters in that order, and hands one message to the chat context before clearing the text.
 * Images marked UPLOADING are uploaded once each and tracked in cacheMap until onUploadResult
 * reports back. Keyboard requests are numbered through layoutState, so isEntryRestoreCancelled can
 * recognise stale focus and keyboard callbacks.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.element.IViewElement
import com.lorvodex.base.terpsi.inject
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.agent.input.model.AttachmentImage
import com.lorvodex.dot_agent_page.agent.input.model.AttachmentNote
import com.lorvodex.dot_agent_page.agent.input.model.ImageSource
import com.lorvodex.dot_agent_page.agent.input.model.UploadStatus
import com.lorvodex.dot_agent_page.network.NoteCardInfo
import com.lorvodex.dot_agent_page.input_bar.EditTextCanMultiShowAndSystemKeyboardSendOptionsView
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.element.input.DotsInputParams
import com.lorvodex.dots.element.input.entity.DotsImageItem
import com.lorvodex.dots.manager.sendUserMessage
import com.lorvodex.dots.manager.statusManager
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.dots.upload.DotsUploadFileResolver
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

internal var cachedInputBarValue: Int? = null

/**
 * Gives the attachment behind the bar: an Attachment itself, or the snapshot a VoiceBar carries,
 * so voice mode still reports its images and notes. Any other state gives null, which callers
 * treat as no images and no notes.
 */
internal fun InputBarState.resolveAttachment(): InputBarState.Attachment? = when (this) {
    is InputBarState.Attachment -> this
    is InputBarState.VoiceBar -> attachmentSnapshot
    else -> null
}

internal fun IDotsTrackHelper.sendInputBarZoomClick(direction: DotsInputBarZoomDirection) {
    // The button label sent to tracking is the Chinese word for expand or collapse, chosen from
    // the direction.
    val stateText = when (direction) {
        DotsInputBarZoomDirection.EXPAND -> "展开"
        DotsInputBarZoomDirection.COLLAPSE -> "收起"
    }
    // A missing traceId is reported as an empty string, not null.
    UBATrackerUtils.inputBarZoomClick(
        pageStatus = pageStatus.value,
        sourceContent = traceId ?: "",
        searchResultSource = requestId,
        dotsSessionId = sourceName,
        buttonName = stateText
    )
}

internal fun IDotsTrackHelper.sendInputBarZoomImpression() {
    UBATrackerUtils.inputBarZoomImpression(
        pageStatus = pageStatus.value,
        sourceContent = traceId ?: "",
        searchResultSource = requestId,
        dotsSessionId = sourceName
    )
}

/**
 * Null fields fall back to false, empty string or zero, and the Long note count is narrowed to Int
 * for the tracker.
 */
internal fun IDotsTrackHelper.sendSendBtnClick(
    dotsInputBarState: IDotsTrackHelper.DotsInputBarState
) {
    UBATrackerUtils.sendBtnClick(
        pageStatus = pageStatus.value,
        sourceContent = traceId ?: "",
        searchResultSource = requestId,
        dotsSessionId = sourceName,
        keyboardIsShow = dotsInputBarState.keyboardIsShow ?: false,
        questionMessageType = dotsInputBarState.questionMessageType ?: "",
        imageNum = dotsInputBarState.imageNum ?: 0,
        noteNum = (dotsInputBarState.noteNum ?: 0L).toInt(),
        noteContentType = dotsInputBarState.noteContentType ?: ""
    )
}

internal fun IDotsTrackHelper.sendSendBtnImpression() {
    UBATrackerUtils.sendBtnImpression(
        pageStatus = pageStatus.value,
        sourceContent = traceId ?: "",
        searchResultSource = requestId,
        dotsSessionId = sourceName
    )
}

/**
 * 首页对话的输入栏：文字输入、发送、键盘与窗口焦点、图片上传。
 */
class NordaDorInputBarElement :
    IViewElement<DotsPageRootModel, NordaDorInputBarEvent, NordaDorInputBarViewModel>() {

    enum class LastInputBehavior { TYPING, NON_TYPING }

    enum class InputBarLayoutMode { NORMAL, EXPANDED }

    override fun viewModelClass(): KClass<NordaDorInputBarViewModel> = NordaDorInputBarViewModel::class

    val chatAgentContext: ChatAgentContext by inject()

    /**
     * Looked up under a fixed name key. Plus-panel toggles and dismissals, and the panel's
     * selection actions, all travel through this dispatcher.
     */
    val actionDispatcher: ActionDispatcher by inject("search_agent_element_page_action_dispatcher")

    val inputViewModel: NordaDorInputBarViewModel get() = viewModel

    val trackHelper: IDotsTrackHelper get() = chatAgentContext.trackHelper

    lateinit var rootView: View
    private lateinit var inputRow: View
    private lateinit var editText: EditTextCanMultiShowAndSystemKeyboardSendOptionsView
    private var sendBtn: View? = null
    var voiceIcon: View? = null
    var expandButton: View? = null
    /**
     * Set to the input row in onViewCreated.
     */
    var bottomView: View? = null

    /** 输入框文字（去首尾空白），每次编辑推送 */
    val textSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Written only by onKeyboardLayout, from the IME window insets.
     */
    var isKeyboardVisible = false
    var isRecording = false
    /**
     * Mirrors InputPlusPanelStateChangedAction. onPanelClose sends a dismiss only while this is
     * true.
     */
    private var panelOpen = false
    /**
     * Changed only through applyLastBehavior, and only when InputBehaviorMemoryLambda allows it.
     */
    private var lastInputBehavior = LastInputBehavior.NON_TYPING

    /** 标题（提示）文字，null 表示已清空 */
    var lastText: String? = null
    var layoutMode = InputBarLayoutMode.NORMAL

    /** 弹键盘请求序号，新请求接管后旧回调忽略 */
    var layoutState = 0

    /** 页面会话序号，页面停止后递增 */
    var cursorPosition = 0

    /** 上传中的图片：uri -> cosFileId */
    val cacheMap = mutableMapOf<String, String?>()

    /**
     * Inflated with attachToRoot false; the parent only supplies layout params, and the host
     * attaches the returned view.
     */
    override fun createView(context: Context, parentView: ViewGroup?): View {
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.dots_agent_page_input_bar_element, parentView, false)
        return rootView
    }

    override fun onViewCreated(view: View) {
        inputRow = view.findViewById(R.id.inputRow)
        editText = view.findViewById(R.id.contentEt)
        sendBtn = view.findViewById(R.id.sendBtn)
        voiceIcon = view.findViewById(R.id.voiceIcon)
        expandButton = view.findViewById(R.id.expandBtn)
        bottomView = inputRow
        // The watcher receives both the field and the element, so edits can call back into the
        // element.
        editText.addTextChangedListener(NordaDorInputBarElementInitContentEtWatcher(editText, this))
        editText.setOnClickListener { tryFocusEditTextAndShowKeyboard() }
        sendBtn?.setOnClickListener { send() }
        view.findViewById<View>(R.id.plusBtn).setOnClickListener {
            actionDispatcher.sendAction(DotsPageActivityAction.ToggleInputPlusPanelAction())
        }
        // Fires on every layout pass of the tree. onKeyboardLayout itself drops passes where IME
        // visibility has not changed.
        view.viewTreeObserver.addOnGlobalLayoutListener { onKeyboardLayout() }
        (context as? LifecycleOwner)?.let {
            // None of these consumers are registered when the context is not a LifecycleOwner.
            // Panel state and panel selections then never reach the bar.
            actionDispatcher.registerConsumerWithLifecycle(
                it, DotsPageActivityAction.InputPlusPanelStateChangedAction::class.java
            ) { action -> panelOpen = action.getPanelShown() }
            // 面板的相册、拍照、笔记选择交给输入栏
            actionDispatcher.registerConsumerWithLifecycle(
                it, DotsPageActivityAction.AlbumImagesSelectedAction::class.java
            ) { action -> viewModel.dispatch(InputBarAction.ImagesSelected(action.uriList.map { uri -> AttachmentImage(uri) })) }
            // Album picks dispatch ImagesSelected, while a camera capture dispatches AppendImages
            // with a single image tagged CAMERA.
            actionDispatcher.registerConsumerWithLifecycle(
                it, DotsPageActivityAction.CameraImageCapturedAction::class.java
            ) { action ->
                viewModel.dispatch(InputBarAction.AppendImages(listOf(AttachmentImage(action.path, source = ImageSource.CAMERA))))
            }
            actionDispatcher.registerConsumerWithLifecycle(
                it, DotsPageActivityAction.NoteCardSelectedAction::class.java
            ) { action ->
                val card = Gson().fromJson(action.responseJson, NoteCardInfo::class.java)
                viewModel.dispatch(InputBarAction.NotesSelected(listOf(AttachmentNote(
                    card.cardId, null, null, null, null, card.templateName, card.data, action.selectNotesInfos, card.noteIds.size
                ))))
            }
        }
        // A true generating status maps to AnsweringStart and a false one to AnsweringEnd.
        NordaDorInputBarElementInitSubscribeEventFlow(chatAgentContext.statusManager.dataStatus)
            .onEach { generating ->
                viewModel.dispatch(if (generating) InputBarAction.AnsweringStart else InputBarAction.AnsweringEnd)
            }
            .launchIn(coroutineScope)
        // Each state emission is first rendered and then scanned for images to upload. cacheMap
        // keeps repeated emissions from starting the same upload twice.
        viewModel.uiState
            .onEach { state ->
                updateInputBarState(state.barState, state.isAnswering)
                uploadNewImages(state.barState)
            }
            .launchIn(coroutineScope)
    }

    override fun onStop() {
        super.onStop()
        // Bumped after super.onStop, so a value captured before the stop, such as the one handed
        // to AttachmentKeyboardGuard, differs from the current one.
        cursorPosition++
    }

    private fun onKeyboardLayout() {
        // Returns without change while root insets are unavailable, for example before the view is
        // attached.
        val visible = ViewCompat.getRootWindowInsets(rootView)?.isVisible(WindowInsetsCompat.Type.ime()) ?: return
        // Only real transitions are dispatched, so repeated layout passes do not flood the view
        // model.
        if (visible == isKeyboardVisible) return
        isKeyboardVisible = visible
        viewModel.dispatch(if (visible) InputBarAction.KeyboardShown else InputBarAction.KeyboardHidden)
    }

    private fun send() {
        val state = viewModel.uiState.value
        if (!hasSendableContent(state, false)) return
        // Whitespace-only input trims to empty and adds no text part.
        val text = editText.text?.toString()?.trim().orEmpty()
        val attachment = state.barState.resolveAttachment()
        val images = when (attachment) {
            is InputBarState.Attachment.ImageNoText -> attachment.images
            is InputBarState.Attachment.ImageWithText -> attachment.images
            else -> emptyList()
        }
        // 笔记卡片的 data 即发送参数（type、info）
        val notes = when (attachment) {
            is InputBarState.Attachment.NoteNoText -> attachment.notes
            is InputBarState.Attachment.NoteWithText -> attachment.notes
            else -> emptyList()
        }.mapNotNull { note -> note.sparkData?.let { Gson().fromJson(it, DotsInputParams::class.java) } }
        // Images still uploading hold the send back; failed ones are left out.
        if (images.any { it.uploadStatus == UploadStatus.UPLOADING }) return
        // Failed images and images without a fileId are dropped. Example: one SUCCESS image with
        // fileId and one FAILED image, with text " hi ", give one image item followed by text
        // "hi".
        val imageItems = images.filter { it.uploadStatus == UploadStatus.SUCCESS && it.fileId != null }
            .map { DotsImageItem(it.fileId.orEmpty(), "", it.localUri) }
        // Part order is fixed: images first, then note parameters, then text.
        val items = listOfNotNull(
            imageItems.takeIf { it.isNotEmpty() }?.let { DotsInputMessage.DotsInputMessageFactory.createImageParams(it) },
        ) + notes + listOfNotNull(
            text.takeIf { it.isNotEmpty() }?.let { DotsInputMessage.DotsInputMessageFactory.createTextParams(it) },
        )
        // With every image failed and no notes or text, nothing is sent and the text field is
        // kept.
        if (items.isEmpty()) return
        // Tracking reads the bar state before ClickSend and ClearText change it.
        trackHelper.sendSendBtnClick(getDotsInputBarState())
        chatAgentContext.sendUserMessage(DotsInputMessage.DotsInputMessageFactory.createMessage(items))
        viewModel.dispatch(InputBarAction.ClickSend(editText = text))
        editText.setText("")
        viewModel.dispatch(InputBarAction.ClearText)
    }

    /** 弹起键盘；窗口无焦点时等焦点回来再弹 */
    fun tryFocusEditTextAndShowKeyboard() {
        // Any earlier request id now differs from layoutState, so its pending callbacks count as
        // cancelled.
        val requestId = ++layoutState
        // Without window focus the keyboard would not show, so the request waits for focus to
        // return.
        if (!rootView.hasWindowFocus()) {
            // The one-slot array is shared by the focus listener and the lifecycle observer, so
            // both refer to the same registered listener.
            val listeners = arrayOfNulls<ViewTreeObserver.OnWindowFocusChangeListener>(1)
            listeners[0] = WindowFocusRestoreListener(
                listeners, false, this, AttachmentKeyboardGuard(cursorPosition, this), requestId
            )
            rootView.viewTreeObserver.addOnWindowFocusChangeListener(listeners[0])
            (context as? LifecycleOwner)?.lifecycle?.addObserver(WindowFocusLifecycleObserver(listeners, this))
            return
        }
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The receiver gets this request's id and a main-thread handler, so its result can be
        // matched against layoutState.
        imm.showSoftInput(editText, 0, PopupKeyboardReceiver(Handler(Looper.getMainLooper()), requestId, this, editText))
    }

    /** 焦点恢复后，completion 通过时弹键盘 */
    fun setCompletionCallback(completion: () -> Boolean) {
        // The completion runs synchronously. A true result starts a fresh request, which makes any
        // older one stale.
        if (completion()) tryFocusEditTextAndShowKeyboard()
    }

    fun onVoiceCancel() {
        isRecording = false
        // Toggles only from VoiceBar, so a cancel in any other state leaves the mode alone.
        if (viewModel.uiState.value.barState is InputBarState.VoiceBar) {
            viewModel.dispatch(InputBarAction.ToggleVoiceMode)
        }
    }

    fun updateFocusedText(view: EditTextCanMultiShowAndSystemKeyboardSendOptionsView) {
        // Focus is dropped first, and then the current bar state is re-published as it stands.
        view.clearFocus()
        applyInputBarState(viewModel.uiState.value.barState)
    }

    fun applyLastBehavior(behavior: LastInputBehavior, reason: String) {
        // When the gate is off the call has no effect, and the log line is skipped too.
        if (!InputBehaviorMemoryLambda()) return
        lastInputBehavior = behavior
        log.d("NordaDorInputBarElement", "lastInputBehavior=$behavior ($reason)")
    }

    fun setFocusable(focusable: Boolean) {
        editText.isFocusable = focusable
        editText.isFocusableInTouchMode = focusable
    }

    fun setTagText(text: String?) {
        lastText = text
        // A null text clears the hint.
        editText.hint = text
    }

    fun applyInputBarState(state: InputBarState) {
        // Published to the event flow so other elements can observe the bar state. The voice icon
        // is hidden while in VoiceBar.
        event.inputBarState.value = state
        voiceIcon?.isVisible = state !is InputBarState.VoiceBar
    }

    fun updateInputBarState(state: InputBarState, isAnswering: Boolean) {
        applyInputBarState(state)
        // The send button shows exactly when the current state has sendable content.
        sendBtn?.isVisible = hasSendableContent(InputUiState(state, isAnswering), false)
    }

    fun onPanelClose() {
        if (panelOpen) actionDispatcher.sendAction(DotsPageActivityAction.DismissPlusPanelAction())
    }

    fun setLayoutWidth(lineCount: Int) {
        // Returns when the expand button is missing or is not an ImageView.
        val expand = expandButton as? ImageView ?: return
        // Example: two lines hide the button, and three or more show it.
        expand.isVisible = lineCount >= 3
        // Positioning is posted so it runs after the current layout pass.
        if (expand.isVisible) rootView.post { ApplyExpandBtnY(rootView, inputRow, expand).invoke() }
    }

    fun applyDismissFlag(show: Boolean) {
        editText.isVerticalFadingEdgeEnabled = show
    }

    fun onAttachmentChanged() {
        rootView.requestLayout()
    }

    fun clearInputState() {
        editText.setText("")
        viewModel.dispatch(InputBarAction.ClearText)
    }

    fun getDotsInputBarState(): IDotsTrackHelper.DotsInputBarState {
        val attachment = viewModel.uiState.value.barState.resolveAttachment()
        // Example: ImageWithText holding 2 images gives imageNum 2 and noteNum 0. The other fields
        // keep their defaults.
        return IDotsTrackHelper.DotsInputBarState(
            keyboardIsShow = isKeyboardVisible,
            imageNum = when (attachment) {
                is InputBarState.Attachment.ImageNoText -> attachment.images.size
                is InputBarState.Attachment.ImageWithText -> attachment.images.size
                else -> 0
            },
            noteNum = when (attachment) {
                is InputBarState.Attachment.NoteNoText -> attachment.notes.size.toLong()
                is InputBarState.Attachment.NoteWithText -> attachment.notes.size.toLong()
                else -> 0L
            },
        )
    }

    fun isPanelOpen(): Boolean = panelOpen

    fun isVoiceActive(): Boolean = isRecording

    /**
     * True only when the field has focus and the IME is also showing.
     */
    fun isEditing(): Boolean = editText.hasFocus() && isKeyboardVisible

    /**
     * Null and hidden views are left out.
     */
    fun getVisibleViews(): List<View> = listOfNotNull(inputRow, voiceIcon, sendBtn).filter { it.isVisible }

    private fun uploadNewImages(state: InputBarState) {
        val images = when (val attachment = state.resolveAttachment()) {
            is InputBarState.Attachment.ImageNoText -> attachment.images
            is InputBarState.Attachment.ImageWithText -> attachment.images
            else -> return
        }
        for (image in images) {
            // Skips images that are not UPLOADING and uris already tracked.
            if (image.uploadStatus != UploadStatus.UPLOADING || cacheMap.containsKey(image.localUri)) continue
            // The null placeholder marks the uri as in flight before the coroutine runs, so the
            // next state emission does not launch it again.
            cacheMap[image.localUri] = null
            coroutineScope.launch { uploadImage(this@NordaDorInputBarElement, image.localUri, context) }
        }
    }

    /**
     * A member extension: callers need this element as a receiver, which uploadImage gets through
     * element.run.
     */
    suspend fun String.resolveFilePath(context: Context): String? =
        UploadFilePath(this@NordaDorInputBarElement, context, this).resolve()

    fun resolveUploadUrl(context: Context, uri: Uri): String? =
        DotsUploadFileResolver.resolveFilePath(context, uri)

    /** 图片尺寸「宽x高」 */
    fun formatTextOf(path: String): String {
        // Only the bounds are decoded, so no pixel memory is allocated. On a decode failure both
        // sizes are -1, giving "-1x-1".
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return "${options.outWidth}x${options.outHeight}"
    }

    fun onUploadResult(uri: String, result: UploadResult) {
        // The entry is removed before dispatching, so a later UPLOADING state for the same uri
        // would start a new upload.
        cacheMap.remove(uri)
        viewModel.dispatch(InputBarAction.ImageUploadResult(uri, result))
    }

    companion object {
        /**
         * A null id is never cancelled. Example: request 3 is pending, the user taps again and
         * layoutState becomes 4, so request 3 is cancelled.
         */
        fun isEntryRestoreCancelled(requestId: Int?, element: NordaDorInputBarElement): Boolean =
            requestId != null && requestId != element.layoutState
    }
}
