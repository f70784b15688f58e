/*
 * Holds the input-area state for a chat screen's camera mode and turns each UI event into state
 * changes or sent chat messages. handleEvent is the single entry point and routes each event to a
 * private handler. The handlers update the MutableStateFlows (edit mode, image, blogger pick,
 * suggestion list, loading, entered) and fire LiveData events that the UI reacts to. An image
 * moves from selectImage (UPLOADING) to onImageUploaded or onImageUploadFailed. A successful
 * upload releases any suggestion action held back by the pending flags and loads a fresh
 * suggestion list. Each send path checks the image state, builds an ImageModel list, sends through
 * the current ChatViewModel and then calls closeScene, which resets the local state.
 */
package com.qualenex.diandian.godcamera.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.godcamera.bean.BloggerPick
import com.qualenex.diandian.godcamera.bean.GodCameraImageModel
import com.qualenex.diandian.godcamera.bean.GuideQuery
import com.qualenex.diandian.godcamera.bean.MasterLens
import com.qualenex.diandian.godcamera.config.GodCameraConfigs
import com.qualenex.diandian.godcamera.constants.GodCameraConstants
import com.qualenex.diandian.godcamera.model.BloggerTemplateParams
import com.qualenex.diandian.godcamera.model.GodCameraEditMode
import com.qualenex.diandian.godcamera.model.GodCameraImageState
import com.qualenex.diandian.godcamera.model.GodCameraSug
import com.qualenex.diandian.godcamera.model.UploadState
import com.qualenex.diandian.godcamera.preference.GodCameraPreference
import com.qualenex.diandian.godcamera.preload.GodCameraMasterLensPreloader
import com.qualenex.diandian.godcamera.tracker.GodCameraTracker
import com.qualenex.diandian.godcamera.usecase.SugLoadUseCase
import com.qualenex.diandian.model.ChatAnswerGodCameraGridResult
import com.qualenex.diandian.model.ChatAnswerGodCameraLoading
import com.qualenex.diandian.model.ChatAnswerGodCameraScrollResult
import com.qualenex.diandian.model.ChatAnswerGodCameraSingleResult
import com.qualenex.diandian.model.ExperiencePack
import com.qualenex.diandian.model.ExtraData
import com.qualenex.diandian.model.ImageCompressMeta
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.MessageStatus
import com.qualenex.diandian.ui.events.InputUiEvent
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.viewmodel.ChatViewModel
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

/**
 * 通天眼 UI State 管理 ViewModel。
 *
 * 状态读写一律走本 ViewModel 的 StateFlow，
 * 由 [InputUiEvent.GodCameraEvent] 驱动。
 */
class GodCameraViewModel(
    initialChatViewModel: ChatViewModel
) : ViewModel() {

    companion object {
        private const val TAG = "dian-GodCameraViewModel"
    }

    private val disposables = CompositeDisposable()

    // ========== StateFlow 集合（UI 层唯一状态来源）==========

    private val _editModeFlow = MutableStateFlow(GodCameraEditMode.EMPTY)
    /**
     * Starts as EMPTY. selectImage moves EMPTY to SINGLE_IMAGE, router entry may choose
     * DOUBLE_IMAGE, and resetState returns it to EMPTY. In DOUBLE_IMAGE a blogger pick is also
     * required before sending.
     */
    val editModeState: StateFlow<GodCameraEditMode> = _editModeFlow.asStateFlow()

    /**
     * Null means no image is selected. Upload callbacks compare their path with its localUri to
     * drop results for older images. It is internal, so other code in the module can read and
     * write it too.
     */
    internal val _imageStateFlow = MutableStateFlow<GodCameraImageState?>(null)
    val imageState: StateFlow<GodCameraImageState?> = _imageStateFlow.asStateFlow()

    /**
     * Emptied when a new image is selected, when the image is deleted and on reset. Only the
     * suggestion loads run under loadJob refill it.
     */
    private val _sugListFlow = MutableStateFlow<List<GodCameraSug>>(emptyList())
    val sugListState: StateFlow<List<GodCameraSug>> = _sugListFlow.asStateFlow()

    /**
     * Set to true at the start of each suggestion load and back to false at its end. resetState,
     * selectImage and deleteUserImage force it to false after cancelling loadJob, because a
     * cancelled load never reaches its own false assignment.
     */
    private val _loadingFlow = MutableStateFlow(false)
    val loadingState: StateFlow<Boolean> = _loadingFlow.asStateFlow()

    /**
     * Keeping the ChatViewModel in a flow lets onChatSessionChanged swap sessions. The init
     * collector then follows the new session's messagesFlow through flatMapLatest.
     */
    private val _chatViewModelFlow = MutableStateFlow(initialChatViewModel)
    /**
     * Read anew on each access, so every send and tracking call goes to whichever session is
     * current at that moment.
     */
    internal val chatViewModel: ChatViewModel
        get() = _chatViewModelFlow.value

    internal val _bloggerPickFlow = MutableStateFlow<BloggerPick?>(null)
    val bloggerPickState: StateFlow<BloggerPick?> = _bloggerPickFlow.asStateFlow()

    /**
     * Becomes true in onEnterMode or enterWithRouterParams and stays true until resetState.
     */
    private val _enteredFlow = MutableStateFlow(false)
    val enteredState: StateFlow<Boolean> = _enteredFlow.asStateFlow()

    /**
     * 种草包配置流，进入通天眼时由事件携带的配置刷新。
     */
    private val _experiencePackFlow = MutableStateFlow<ExperiencePack?>(GodCameraConfigs.packConfig.toExperiencePack())
    /**
     * Seeded from GodCameraConfigs.packConfig at construction. setExperiencePack can later replace
     * it, including with null, and resetState never touches it.
     */
    val experiencePackState: StateFlow<ExperiencePack?> = _experiencePackFlow.asStateFlow()

    /**
     * True only when the upload succeeded and, in DOUBLE_IMAGE mode, a blogger pick exists. For
     * example, SINGLE_IMAGE with SUCCESS gives true, and DOUBLE_IMAGE with SUCCESS but no pick
     * gives false. These are the same checks sendMessage makes. The three source flows must be
     * declared above this property, because property initializers run in order.
     */
    val canSend: StateFlow<Boolean> = combine(_editModeFlow, _imageStateFlow, _bloggerPickFlow) { mode, image, blogger ->
        image?.uploadState == UploadState.SUCCESS && (mode != GodCameraEditMode.DOUBLE_IMAGE || blogger != null)
    }.let { flow ->
        val state = MutableStateFlow(false)
        // The combined flow is collected into a plain MutableStateFlow so the UI gets a StateFlow
        // starting at false. The collection ends when viewModelScope is cancelled on clear.
        viewModelScope.launch {
            flow.collect { state.value = it }
        }
        state.asStateFlow()
    }

    private val _saveImageEventLiveData = MutableLiveData<SaveImageEvent?>()
    val saveImageEvent: LiveData<SaveImageEvent?> = _saveImageEventLiveData

    // ========== LiveData 事件 ==========

    private val _hintTextLiveData = MutableLiveData<String>()
    val hintText: LiveData<String> = _hintTextLiveData

    /**
     * Fired with setValue, so it has to be triggered on the main thread. It is sent when an action
     * needs an image but none is selected, on a first entry, or on the replace event.
     */
    private val _replaceImageRequestEvent = SingleLiveEvent<Unit>()
    val replaceImageRequest: LiveData<Unit> = _replaceImageRequestEvent

    /**
     * Carries the selected suggestion and the gender from the last suggestion load. Only
     * openBloggerTemplate emits it.
     */
    private val _openTemplateEvent = SingleLiveEvent<BloggerTemplateParams>()
    val openTemplate: LiveData<BloggerTemplateParams> = _openTemplateEvent
    /**
     * Emitted for a templateUrl suggestion once the upload has succeeded. That happens either
     * right after the click or from onImageUploaded when pendingSugAction was set.
     */
    private val _templateReadyEvent = SingleLiveEvent<Unit>()
    val templateReady: LiveData<Unit> = _templateReadyEvent

    /**
     * Text for the input bubble. It holds a chosen template's prompt, the master lens text when
     * the upload isn't done, or a routed suggestion's prompt. resetState sets it to an empty
     * string.
     */
    private val _bubbleTextLiveData = MutableLiveData<String>()
    val bubbleText: LiveData<String> = _bubbleTextLiveData

    /**
     * Carries a string resource id. It is posted with postValue, so any thread may post it.
     */
    private val _errorMessageEvent = SingleLiveEvent<Int>()
    val errorMessage: LiveData<Int> = _errorMessageEvent
    /**
     * Posted after each completed send, once closeScene has run.
     */
    private val _sendDoneEvent = SingleLiveEvent<Unit>()
    val sendDone: LiveData<Unit> = _sendDoneEvent

    // ========== 内部状态（不暴露给 UI）==========

    private val sugLoadUseCase = SugLoadUseCase()
    internal var sessionId: String? = null
    /**
     * The one running suggestion load. Each new load cancels the previous one, so a result for an
     * older image can't overwrite the list for a newer one.
     */
    private var loadJob: Job? = null
    /**
     * Set by a click, on entry or by the router. Its sugType is attached to sends, and
     * openBloggerTemplate refuses to run while it is null.
     */
    private var selectedSug: GodCameraSug? = null
    /**
     * Gender returned by the last suggestion load, passed to the template picker and to exposure
     * tracking. It stays empty until a load finishes, and resetState does not clear it.
     */
    private var currentGender: String = ""
    /**
     * The last suggestion list reported for exposure. resetState empties it so that re-entry
     * reports again.
     */
    private var lastImpressionSignature: String = ""
    /**
     * Set when a templateUrl suggestion was clicked before an uploaded image existed.
     * onImageUploaded then emits templateReady if the selected suggestion is still of that type.
     */
    private var pendingSugAction: Boolean = false
    /**
     * Set when a template-opening suggestion is waiting for an image or an upload. onImageUploaded
     * opens the picker if a suggestion is still selected.
     */
    private var pendingTemplateOpen: Boolean = false
    /**
     * While true, the next onBloggerTemplateSelected sends the template at once instead of storing
     * it as the blogger pick. handleSugNeedingUpload sets it, and ChangeBloggerTemplate and every
     * reset clear it.
     */
    private var templatePickPending: Boolean = false

    /**
     * Jobs keyed by string. onCleared cancels and removes every one of them.
     */
    internal val activeJobs: MutableMap<String, Job> = mutableMapOf()

    init {
        XHSLog.infoAppLog(TAG, "init: chatId=${initialChatViewModel.extraParams}")

        // 跟随当前会话的消息流
        viewModelScope.launch {
            // flatMapLatest drops the old session's message flow as soon as a new ChatViewModel is
            // set, so the collector only ever sees the current session's list.
            _chatViewModelFlow
                .flatMapLatest { it.messagesFlow }
                .collect(MessageListCollector(this@GodCameraViewModel, viewModelScope))
        }
    }

    // ========== 事件处理入口 ==========
    fun handleEvent(event: InputUiEvent.GodCameraEvent) {
            XHSLog.infoAppLog(TAG, "handleEvent: ${event::class.simpleName} event=$event")
            when (event) {
                is InputUiEvent.GodCameraEvent.EnterGodCamera -> {
                    // The pack is set before onEnterMode. The resetState inside onEnterMode leaves
                    // the pack alone, so it survives entry.
                    setExperiencePack(event.pack)
                    onEnterMode(
                        masterId = event.chatId,
                        source = event.source,
                        sug = event.sug,
                        inputImageUrl = event.withInputImageUrl
                    )
                }
                is InputUiEvent.GodCameraEvent.SelectGodCameraImage -> {
                    // The local path is wrapped as a file Uri. Upload callbacks later compare
                    // their localPath with this Uri's path or string form.
                    val uri = Uri.fromFile(File(event.localPath))
                    selectImage(uri)
                }
                is InputUiEvent.GodCameraEvent.DeleteGodCameraUserImage -> {
                    deleteUserImage()
                }

                is InputUiEvent.GodCameraEvent.DeleteGodCameraTemplateImage -> {
                    // Only the blogger pick is cleared and the edit mode stays as it is, so
                    // DOUBLE_IMAGE blocks sending until a new pick arrives.
                    clearBloggerTemplate()
                }
                is InputUiEvent.GodCameraEvent.ReplaceGodCameraImage -> {
                    _replaceImageRequestEvent.value = Unit
                }
                is InputUiEvent.GodCameraEvent.ChangeBloggerTemplate -> {
                    // Clearing the flag first makes the next template choice replace the blogger
                    // pick rather than being sent straight away.
                    templatePickPending = false
                    openBloggerTemplate()
                }
                is InputUiEvent.GodCameraEvent.SendGodCameraMessage -> {
                    sendMessage(event)
                }

                is InputUiEvent.GodCameraEvent.GodCameraSugClicked -> {
                    onSugClicked(event.sug)
                }

                is InputUiEvent.GodCameraEvent.GodCameraGuideQueryClickedEvent -> {
                    onGuideQueryClicked(event.query)
                }

                is InputUiEvent.GodCameraEvent.CloseGodCameraScene -> {
                    closeScene(source = "x_button")
                }

                is InputUiEvent.GodCameraEvent.GodCameraImageUploaded -> {
                    onImageUploaded(
                        localPath = event.localPath,
                        fileId = event.fileId,
                        signedUrl = event.signedUrl,
                        compressMeta = event.compressMeta
                    )
                }
                is InputUiEvent.GodCameraEvent.GodCameraImageUploadFailed -> {
                    onImageUploadFailed(event.localPath)
                }

                is InputUiEvent.GodCameraEvent.BloggerTemplateSelected -> {
                    onBloggerTemplateSelected(event.template)
                }

                is InputUiEvent.GodCameraEvent.MasterLensSelected -> {
                    onMasterLensSelected(event.lens)
                }
                is InputUiEvent.GodCameraEvent.RouterParamsApplied -> {
                    enterWithRouterParams(event.userImage, event.templateImage, event.withSug)
                }
            }
    }
    /**
     * Checks, in order, that an image is selected, that its upload succeeded, and that a blogger
     * pick exists in DOUBLE_IMAGE mode. Each failed check posts its own error resource and sends
     * nothing.
     */
    private fun sendMessage(event: InputUiEvent.GodCameraEvent.SendGodCameraMessage) {
        val imageState = _imageStateFlow.value
        if (imageState == null) {
            XHSLog.errorAppLog(TAG, "onSendGodCameraMessage: image not select yet")
            _errorMessageEvent.postValue(R.string.god_camera_upload_required)
            return
        }
        if (imageState.uploadState != UploadState.SUCCESS) {
            XHSLog.errorAppLog(TAG, "onSendGodCameraMessage: image not uploaded yet")
            _errorMessageEvent.postValue(R.string.god_camera_upload_fail_and_retry)
            return
        }
        if (_editModeFlow.value == GodCameraEditMode.DOUBLE_IMAGE && _bloggerPickFlow.value == null) {
            XHSLog.errorAppLog(TAG, "onSendGodCameraMessage: template not select yet")
            _errorMessageEvent.postValue(R.string.god_camera_template_required)
            return
        }

        // The signed URL may be empty. In that case the input_url key is left out of extProperty.
        val inputUrl = imageState.uploadedUrl.orEmpty()
        val inputFileId = imageState.uploadedFileId

        val inputImageModel = ImageModel(
            fileId = inputFileId,
            signedUrl = inputUrl,
            localFilePath = imageState.localUri.toString()
        )
        val images = if (_editModeFlow.value == GodCameraEditMode.DOUBLE_IMAGE) {
            // D 模式：双图联系 = 输入图 + 博主模版图（两者并存）
            val blogger = _bloggerPickFlow.value
            val templateUrl = blogger?.fileUrl.orEmpty()
            val templateLocalPath = blogger?.localFilePath.orEmpty()
            val templateUserName = blogger?.author?.nickname.orEmpty()
            // A non-empty templateId on the event wins, and an empty or null one falls back to the
            // pick's id. For example, a null event id with pick id "t1" gives "t1".
            val templateIdInner = event.templateId.orEmpty().ifEmpty { blogger?.templateId.orEmpty() }
            val templateImageModel = ImageModel(
                signedUrl = templateUrl,
                localFilePath = templateLocalPath,
                extProperty = buildMap {
                    // template_image tells the two images apart: true on the template image here
                    // and false on the input image.
                    put("template_image", true)
                    if (templateUserName.isNotEmpty()) put("template_user", templateUserName)
                    if (templateIdInner.isNotEmpty()) put("template_id", templateIdInner)
                }
            )
            inputImageModel.extProperty = buildMap {
                put("template_image", false)
                if (inputUrl.isNotEmpty()) put("input_url", inputUrl)
            }
            listOf(inputImageModel, templateImageModel)
        } else {
            if (inputUrl.isNotEmpty()) {
                inputImageModel.extProperty = mapOf("input_url" to inputUrl)
            }
            listOf(inputImageModel)
        }

        val sessionType = UBATrackerUtils.getSessionType(chatViewModel.isSubChat)
        // With no selected suggestion an empty sugType is tracked, while the send itself passes
        // the nullable value.
        val sugType = selectedSug?.sugType.orEmpty()
        GodCameraTracker.trackRequestSendClick(sessionType, sugType)

        // ExtraData is built only when the event carries an ASR session id. Otherwise liveInfo is
        // null.
        val liveInfo = event.asrSessionId?.let {
            ExtraData(
                asrSessionId = it
            )
        }

        chatViewModel.sendTextMessageWithLinkDetectionDefault(
            text = event.prompt,
            images = images,
            liveInfo = liveInfo,
            sugType = selectedSug?.sugType
        )
        // 发送后退出通天眼输入场景
        closeScene("send god camera message")
        // By the time observers receive this, closeScene has already reset every state flow.
        _sendDoneEvent.postValue(Unit)
    }

    fun setExperiencePack(pack: ExperiencePack?) {
        _experiencePackFlow.value = pack
    }

    /**
     * 按 SUG 类型分发处理。
     *
     * - 带模版列表的 SUG 与 baseUrl 类型：确保图片已上传后打开博主模版
     * - templateUrl 类型：图片上传完成后通知模版就绪
     * - uploadUrl / cdnUrl 类型：直接发送
     */
    private fun onSugClicked(sug: GodCameraSug) {
        XHSLog.infoAppLog(TAG, "onSugClicked: $sug")
        // Any earlier deferred action is dropped, so only the latest clicked suggestion can be
        // resumed by an upload callback.
        pendingSugAction = false
        pendingTemplateOpen = false
        templatePickPending = false
        selectedSug = sug

        // A 1-based position in the current list. A suggestion not in the list is reported as 1:
        // index -1 becomes 0 and then 1, while index 2 becomes 3.
        val sugIndex = (_sugListFlow.value.indexOf(sug).takeIf { it >= 0 } ?: 0) + 1
        GodCameraTracker.trackSugModuleClick(
            recommendSearchWords = UBATrackerUtils.buildSugReportJson(listOf(sug.content), sugIndex),
            objectPosition = sugIndex.toLong(),
            sugType = sug.sugType,
            sessionType = UBATrackerUtils.getSessionType(chatViewModel.isSubChat)
        )

        // hasTemplateList is checked before sugType, so such a suggestion always takes the
        // template-picker path.
        if (sug.hasTemplateList) {
            handleSugNeedingUpload()
            return
        }

        // A sugType that matches none of the four constants does nothing beyond the click tracking
        // above.
        when (sug.sugType) {
            GodCameraConstants.baseUrl -> handleSugNeedingUpload()
            GodCameraConstants.templateUrl -> handleTemplateSugNeedingUpload()
            GodCameraConstants.uploadUrl -> sendSugMessage(sug)
            GodCameraConstants.cdnUrl -> sendSugMessage(sug)
        }
    }

    /**
     * Sends the suggestion's prompt, or its content when the prompt is empty, together with the
     * uploaded image only. Unlike sendMessage, it ignores the edit mode and the blogger pick.
     */
    private fun sendSugMessage(sug: GodCameraSug) {
        val imageState = _imageStateFlow.value ?: run {
            _errorMessageEvent.postValue(R.string.god_camera_upload_required)
            return
        }
        if (imageState.uploadState != UploadState.SUCCESS) {
            _errorMessageEvent.postValue(R.string.god_camera_upload_fail_and_retry)
            return
        }
        val inputUrl = imageState.uploadedUrl.orEmpty()
        val inputFileId = imageState.uploadedFileId.orEmpty()
        val inputImageModel = ImageModel(
            fileId = inputFileId,
            signedUrl = inputUrl,
            localFilePath = imageState.localUri.toString(),
            extProperty = if (inputUrl.isNotEmpty()) mapOf("input_url" to inputUrl) else emptyMap()
        )
        val text = sug.prompt.ifEmpty { sug.content }
        GodCameraTracker.trackRequestSendClick(
            UBATrackerUtils.getSessionType(chatViewModel.isSubChat), sug.sugType
        )
        chatViewModel.sendTextMessageWithLinkDetectionDefault(
            text = text,
            images = listOf(inputImageModel),
            liveInfo = null,
            sugType = sug.sugType
        )
        // The suggestion content is passed as the closeScene source, which is only logged.
        closeScene(sug.content)
        _sendDoneEvent.postValue(Unit)
    }

    /**
     * SUG 需要图片上传的逻辑：判断上传状态 → 触发上传 / 等回调 / 打开模版。
     *
     * 规则：
     * - imageState == null → 触发替换图片请求（没图无法发出任何带图消息）
     * - SUCCESS → 直接打开模版
     * - 其他状态 → pendingTemplateOpen，等回调
     */
    private fun handleSugNeedingUpload() {
        // Set before the state check, so the template chosen in the picker is sent directly
        // whether the picker opens now or after the upload.
        templatePickPending = true
        when (_imageStateFlow.value?.uploadState) {
            null -> {
                pendingTemplateOpen = true
                _replaceImageRequestEvent.value = Unit
            }
            UploadState.SUCCESS -> {
                pendingTemplateOpen = false
                openBloggerTemplate()
            }
            else -> {
                // Both UPLOADING and FAILED wait here. A FAILED image resumes only after a later
                // upload of the current image succeeds.
                pendingTemplateOpen = true
            }
        }
    }

    /**
     * SUG tmp 类型的图片上传逻辑
     */
    private fun handleTemplateSugNeedingUpload() {
        // Makes the same three-way decision as handleSugNeedingUpload. It uses pendingSugAction,
        // ends in templateReady instead of opening the picker, and leaves templatePickPending
        // alone.
        when (_imageStateFlow.value?.uploadState) {
            null -> {
                pendingSugAction = true
                _replaceImageRequestEvent.value = Unit
            }
            UploadState.SUCCESS -> {
                pendingSugAction = false
                _templateReadyEvent.value = Unit
            }
            else -> {
                pendingSugAction = true
            }
        }
    }
    /**
     * Only swaps the session. Image, mode and suggestion state are kept, and later sends and
     * tracking go to the new session.
     */
    fun onChatSessionChanged(newChatViewModel: ChatViewModel) {
        XHSLog.infoAppLog(TAG, "onChatSessionChanged: chatId=${newChatViewModel.extraParams}")
        // 更新 ViewModel 内部状态，确保后续逻辑使用正确参数
        _chatViewModelFlow.value = newChatViewModel
    }

    /**
     * source is only written to the log. Pending card and order ids on the current chat are
     * cleared before the local reset.
     */
    private fun closeScene(source: String) {
        XHSLog.infoAppLog(TAG, "onCloseScene: source=$source")
        chatViewModel.setPendingCardId(null)
        chatViewModel.setPendingOrderId(null)
        resetState()
        if (ABTestConfig.isSkillPackInputFlowUpgradeEnabled) {
            // Skill mode is left only when the skill pack flag is on.
            chatViewModel.getSkillModeManager().exitSkillMode()
        }
    }

    private fun deleteUserImage() {
        // Cancelling the load and clearing the pending flags keeps deferred suggestion actions
        // from surviving the removed image. Later upload callbacks return early because the image
        // state becomes null.
        loadJob?.cancel()
        pendingSugAction = false
        pendingTemplateOpen = false
        templatePickPending = false
        _loadingFlow.value = false
        _imageStateFlow.value = null
        // 非双图模式下一并清除博主模版并回到空模式。
        if (_editModeFlow.value != GodCameraEditMode.DOUBLE_IMAGE) {
            _bloggerPickFlow.value = null
            _editModeFlow.value = GodCameraEditMode.EMPTY
        }
        // The selection and the list are dropped in every mode, including DOUBLE_IMAGE, where the
        // blogger pick is kept.
        selectedSug = null
        _sugListFlow.value = emptyList()

        if (ABTestConfig.isSkillPackInputFlowUpgradeEnabled) {
            // Under the skill pack flag, the skill mode manager is told the image list is now
            // empty.
            chatViewModel.getSkillModeManager().onImagesChanged(emptyList())
        }
    }

    /**
     * Begins a fresh pass through the mode. It resets state, marks the mode entered, tracks
     * exposure, may request an image on first entry and loads the suggestion list without an
     * image.
     */
    private fun onEnterMode(
        masterId: String,
        source: String,
        sug: GodCameraSug?,
        inputImageUrl: String?,
    ) {
        resetState()
        _enteredFlow.value = true
        _editModeFlow.value = GodCameraEditMode.EMPTY
        // A source of "sub_chat_router" suppresses the image request below.
        val isRouterEntry = source == "sub_chat_router"
        GodCameraTracker.trackCameraModeEnterExposure(
            !GodCameraPreference.isFirstEnter(masterId),
            UBATrackerUtils.getSessionType(chatViewModel.isSubChat),
            GodCameraTracker.normalizeSource(source)
        )
        // The image menu opens only on a first entry for this masterId, outside router entry and
        // without an input image URL. For example, a first entry with no URL opens it, and a
        // second entry does not.
        val needShowReplaceImageMenu =
            GodCameraPreference.isFirstEnter(masterId) && !isRouterEntry && inputImageUrl == null
        if (needShowReplaceImageMenu) {
            _replaceImageRequestEvent.value = Unit
        }
        // Set after resetState, which nulls it.
        selectedSug = sug
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _loadingFlow.value = true
            // An empty mask and an empty relatedImage request the list with no image attached.
            val result = sugLoadUseCase.execute(mask = "", relatedImage = "")
            currentGender = result.gender
            _sugListFlow.value = result.sugs
            _loadingFlow.value = false
            // Only the entry suggestion, if there is one, is reported for exposure, not the loaded
            // list. With no entry suggestion nothing is reported.
            reportSugListImpressionIfNeeded(if (sug != null) listOf(sug) else emptyList())
        }
    }

    private fun onGuideQueryClicked(query: GuideQuery) {
        // Queries from another session type are ignored. A "post_note" query is only tracked.
        // Otherwise the click is tracked as regenerate when packageId is null or empty, or as
        // retry when it is set.
        if (query.sessionType != UBATrackerUtils.getSessionType(chatViewModel.isSubChat)) return
        val sessionType = UBATrackerUtils.getSessionType(chatViewModel.isSubChat)
        val sugType = query.selectedSugType.orEmpty()
        if (query.type == "post_note") {
            GodCameraTracker.trackMakeNoteClick(
                sessionType = sessionType,
                sugType = sugType
            )
            return
        }
        if (query.packageId.isNullOrEmpty()) {
            GodCameraTracker.trackRegenerateClick(
                messageId = "",
                sessionType = sessionType,
                sugType = sugType
            )
        } else {
            GodCameraTracker.trackRetryClick(
                messageId = "",
                sessionType = sessionType,
                sugType = sugType
            )
        }
        // The query text is sent without images. Unlike the other send paths this does not call
        // closeScene, so the mode stays open.
        chatViewModel.sendTextMessageWithLinkDetectionDefault(
            text = query.content,
            images = null,
            liveInfo = null,
            sugType = query.selectedSugType,
            queryPackageId = query.packageId
        )
    }

    /**
     * A new image starts as UPLOADING with no file id or URL. Its result arrives later through
     * GodCameraImageUploaded or GodCameraImageUploadFailed.
     */
    private fun selectImage(uri: Uri) {
        _imageStateFlow.value = GodCameraImageState(
            localUri = uri,
            uploadedFileId = null,
            uploadedUrl = null,
            uploadState = UploadState.UPLOADING
        )
        // DOUBLE_IMAGE and SINGLE_IMAGE are kept. Only EMPTY moves to SINGLE_IMAGE.
        if (_editModeFlow.value == GodCameraEditMode.EMPTY) {
            _editModeFlow.value = GodCameraEditMode.SINGLE_IMAGE
        }
        // Any load for the previous image is cancelled and the list emptied. The new list loads
        // once this upload succeeds. The pending flags are kept so that a suggestion waiting for
        // an image resumes.
        loadJob?.cancel()
        _loadingFlow.value = false
        _sugListFlow.value = emptyList()
    }

    private fun onImageUploadFailed(localPath: String) {
        val state = _imageStateFlow.value ?: return
        // A callback for an earlier image is ignored, so a slow failure for a replaced image can't
        // mark the new one FAILED.
        if (!matchesLocalPath(localPath)) {
            XHSLog.infoAppLog(
                TAG,
                "onImageUploadFailed: ignore stale callback, localPath=$localPath, current=${state.localUri}"
            )
            return
        }
        // Deferred suggestion actions are dropped on failure, so the user has to click the
        // suggestion again.
        pendingSugAction = false
        pendingTemplateOpen = false
        _imageStateFlow.value = state.copy(uploadState = UploadState.FAILED)
    }

    private fun onImageUploaded(
        localPath: String,
        fileId: String,
        signedUrl: String,
        compressMeta: ImageCompressMeta?
    ) {
        val state = _imageStateFlow.value ?: return
        // The same stale-callback guard as on failure, so a late success for a replaced image
        // can't attach its URL to the new one.
        if (!matchesLocalPath(localPath)) {
            XHSLog.infoAppLog(
                TAG,
                "onImageUploaded: ignore stale callback, localPath=$localPath, current=${state.localUri}"
            )
            return
        }
        // The state is copied, so localUri and therefore later path matching stay unchanged.
        _imageStateFlow.value = state.copy(
            uploadedFileId = fileId,
            uploadedUrl = signedUrl,
            uploadState = UploadState.SUCCESS
        )
        // Missing compression metadata is tracked as size 0 and not compressed.
        GodCameraTracker.trackUploadComplete(
            originalLongEdgePx = (compressMeta?.originalLongEdgePx ?: 0).toString(),
            originalSizeKb = (compressMeta?.originalSizeKb ?: 0L).toString(),
            isCompressed = compressMeta?.wasCompressed ?: false,
            sessionType = UBATrackerUtils.getSessionType(chatViewModel.isSubChat)
        )

        // The deferred templateUrl action resumes only if the selected suggestion still has that
        // type.
        if (pendingSugAction && selectedSug?.sugType ==
            GodCameraConstants.templateUrl
        ) {
            pendingSugAction = false
            _templateReadyEvent.value = Unit
        }
        // The two deferred actions are checked separately, both before the new suggestion load
        // starts.
        if (pendingTemplateOpen && selectedSug != null) {
            pendingTemplateOpen = false
            openBloggerTemplate()
        }
        XHSLog.infoAppLog(TAG, "onImageUploaded: selectedSug=$selectedSug")
        loadJob?.cancel()
        // The new list is requested with the uploaded file id as mask and the signed URL as
        // related image. preloadIfNeeded receives it before the loading flag clears, and then
        // exposure is reported.
        loadJob = viewModelScope.launch {
            _loadingFlow.value = true
            val result = sugLoadUseCase.execute(
                mask = fileId,
                relatedImage = signedUrl
            )
            currentGender = result.gender
            _sugListFlow.value = result.sugs
            GodCameraMasterLensPreloader.preloadIfNeeded(result.sugs)
            _loadingFlow.value = false
            reportSugListImpressionIfNeeded(result.sugs)
        }
    }

    private fun matchesLocalPath(localPath: String): Boolean {
        val current = _imageStateFlow.value?.localUri
        return current?.path == localPath || current?.toString() == localPath
    }

    fun onBloggerTemplateSelected(template: BloggerPick) {
        // When a suggestion opened the picker, the choice is sent at once. Otherwise it becomes
        // the blogger pick and its prompt fills the bubble, and the edit mode is left as it is.
        if (templatePickPending) {
            templatePickPending = false
            sendBloggerTemplate(template)
            return
        }
        _bloggerPickFlow.value = template
        _bubbleTextLiveData.postValue(template.prompt)
    }

    private fun openBloggerTemplate() {
        // Without a selected suggestion the picker can't be opened, so a suggestion error is
        // posted instead.
        val sug = selectedSug ?: run {
            XHSLog.warnAppLog(TAG, "openBloggerTemplate: selectedSug is null")
            _errorMessageEvent.postValue(R.string.god_camera_sug_error)
            return
        }
        // Uses setValue, so this has to run on the main thread.
        _openTemplateEvent.value = BloggerTemplateParams(sug, currentGender)
    }

    private fun reportSugListImpressionIfNeeded(sugs: List<GodCameraSug>) {
        // An empty list is never reported and leaves the stored signature untouched.
        if (sugs.isEmpty()) return
        // Builds a signature of "sugType:content" per sug joined with "|". Repeating the same list
        // is not reported again. resetState clears the signature, so re-entry reports again.
        val signature = sugs.joinToString("|", transform = ReportSugListSignature)
        if (signature == lastImpressionSignature) return
        lastImpressionSignature = signature
        val sugList = UBATrackerUtils.buildSugReportJson(sugs.map { it.content })
        GodCameraTracker.trackSugModuleExposure(
            recommendSearchWords = sugList,
            sessionType = UBATrackerUtils.getSessionType(chatViewModel.isSubChat),
            gender = currentGender
        )
    }

    /**
     * Returns the local state to its starting values. It leaves alone the chat ViewModel, the
     * experience pack, currentGender, the hint text and activeJobs.
     */
    private fun resetState() {
        loadJob?.cancel()
        pendingSugAction = false
        pendingTemplateOpen = false
        templatePickPending = false
        _loadingFlow.value = false
        _imageStateFlow.value = null
        _bloggerPickFlow.value = null
        _editModeFlow.value = GodCameraEditMode.EMPTY
        _sugListFlow.value = emptyList()
        _enteredFlow.value = false
        selectedSug = null
        lastImpressionSignature = ""
        // setValue here means every caller of resetState has to run on the main thread.
        _bubbleTextLiveData.value = ""
    }

    /**
     * 博主模版发送逻辑
     */
    private fun sendBloggerTemplate(pick: BloggerPick) {
        // Sends the chosen template and the input image as a two-image message like DOUBLE_IMAGE
        // in sendMessage. It uses the pick's prompt as text and does not require DOUBLE_IMAGE
        // mode.
        val imageState = _imageStateFlow.value
        if (imageState == null) {
            XHSLog.errorAppLog(TAG, "sendBloggerTemplateMessage: image not select yet")
            _errorMessageEvent.postValue(R.string.god_camera_upload_required)
            return
        }
        if (imageState.uploadState != UploadState.SUCCESS) {
            XHSLog.errorAppLog(TAG, "sendBloggerTemplateMessage: image not uploaded yet")
            _errorMessageEvent.postValue(R.string.god_camera_upload_fail_and_retry)
            return
        }

        val inputUrl = imageState.uploadedUrl.orEmpty()
        val inputFileId = imageState.uploadedFileId.orEmpty()

        val inputImageModel = ImageModel(
            fileId = inputFileId,
            signedUrl = inputUrl,
            localFilePath = imageState.localUri.toString(),
            extProperty = buildMap {
                put("template_image", false)
                if (inputUrl.isNotEmpty()) put("input_url", inputUrl)
            }
        )

        val templateUrl = pick.fileUrl.orEmpty()
        val templateLocalPath = pick.localFilePath.orEmpty()
        val templateUserName = pick.author?.nickname.orEmpty()
        // No event templateId can override the pick's own id here, unlike in sendMessage.
        val templateIdInner = pick.templateId
        val templateImageModel = ImageModel(
            signedUrl = templateUrl,
            localFilePath = templateLocalPath,
            extProperty = buildMap {
                put("template_image", true)
                if (templateUserName.isNotEmpty()) put("template_user", templateUserName)
                if (templateIdInner.isNotEmpty()) put("template_id", templateIdInner)
            }
        )
        val images = listOf(
            inputImageModel,
            templateImageModel
        )

        // The selected suggestion's type wins over the pick's. For example, with no selected
        // suggestion and a pick of type "x", "x" is tracked and sent.
        val sugType = selectedSug?.sugType ?: pick.sugType.orEmpty()
        GodCameraTracker.trackRequestSendClick(
            UBATrackerUtils.getSessionType(chatViewModel.isSubChat), sugType
        )
        val text = pick.prompt
        chatViewModel.sendTextMessageWithLinkDetectionDefault(
            text = text,
            images = images,
            liveInfo = null,
            sugType = selectedSug?.sugType ?: pick.sugType
        )
        closeScene("blogger template")
        _sendDoneEvent.postValue(Unit)
    }

    /**
     * 贵人通天眼发送逻辑
     */
    private fun onMasterLensSelected(lens: MasterLens) {
        val imageState = _imageStateFlow.value ?: run {
            XHSLog.errorAppLog(TAG, "onMasterLensSelected: image not select yet")
            _errorMessageEvent.postValue(R.string.god_camera_upload_required)
            return
        }

        // An empty lens prompt falls back to a formatted resource string that contains the lens
        // name.
        val bubbleText = lens.prompt.ifEmpty {
            XYUtilsCenter.requireApplication().getString(R.string.god_camera_master_lens_bubble, lens.name)
        }
        // When the upload isn't done, an error is posted, the text goes to the bubble and nothing
        // is sent.
        if (imageState.uploadState != UploadState.SUCCESS) {
            XHSLog.errorAppLog(TAG, "onMasterLensSelected: image not uploaded yet")
            _errorMessageEvent.postValue(R.string.god_camera_upload_fail_and_retry)
            _bubbleTextLiveData.postValue(bubbleText)
            return
        }

        val inputUrl = imageState.uploadedUrl.orEmpty()
        val inputFileId = imageState.uploadedFileId.orEmpty()

        val inputImageModel = ImageModel(
            fileId = inputFileId,
            signedUrl = inputUrl,
            localFilePath = imageState.localUri.toString(),
            extProperty = buildMap {
                // The lens id is sent as template_id. No template_image flag is set, because only
                // the input image goes out.
                if (lens.id.isNotEmpty()) put("template_id", lens.id)
                if (inputUrl.isNotEmpty()) put("input_url", inputUrl)
            }
        )

        val sugType = selectedSug?.sugType.orEmpty()
        GodCameraTracker.trackRequestSendClick(
            UBATrackerUtils.getSessionType(chatViewModel.isSubChat), sugType
        )
        chatViewModel.sendTextMessageWithLinkDetectionDefault(
            text = bubbleText,
            images = listOf(inputImageModel),
            liveInfo = null,
            sugType = selectedSug?.sugType
        )
        closeScene("master lens")
        _sendDoneEvent.postValue(Unit)
    }

    /**
     * 构建消息 key，用于去重
     */
    internal fun buildMessageKey(msg: Any?): String? {
        // Each key joins a per-type prefix with msgId and seqId, so loading and result messages
        // with the same ids get different keys. For example, a grid result with msgId m1 and seqId
        // 3 gives "grid:m1:3". Any other type gives null.
        return when (msg) {
            is ChatAnswerGodCameraLoading -> "loading:${msg.msgId}:${msg.seqId}"
            is ChatAnswerGodCameraSingleResult -> "single:${msg.msgId}:${msg.seqId}"
            is ChatAnswerGodCameraGridResult -> "grid:${msg.msgId}:${msg.seqId}"
            is ChatAnswerGodCameraScrollResult -> "scroll:${msg.msgId}:${msg.seqId}"
            else -> null
        }
    }

    /**
     * 将指定的通天眼 loading 消息标记为删除
     */
    fun removeLoadingMessage(msgId: String) {
        // Only the first loading message with this msgId in the current session is changed. A
        // missing message, or one already marked Delete, leaves everything as it was.
        val id = chatViewModel.getSessionChatId()
        val target = chatViewModel.messagesFlow.value
            .firstOrNull { it is ChatAnswerGodCameraLoading && it.msgId == msgId } as? ChatAnswerGodCameraLoading
            ?: return
        if (target.status == MessageStatus.Delete.value) {
            return
        }
        // The message is marked with the Delete status rather than removed. The marked copy
        // replaces it in the chat and is written to the cache under the session chat id.
        val updated = target.copy(status = MessageStatus.Delete.value)
        chatViewModel.replaceMessage(updated)
        ChatMessageCache.updateMessage(id, msgId, updated)
    }
    /**
     * 根据路由参数直接进入通天眼模式。
     *
     * 通用流程：
     * 1. 标记已进入
     * 2. 根据 URL 可用性判定目标 editMode
     * 3. 立即切换 UI 状态（editMode）使输入区同步展示
     * 4. 根据 SUG 参数决定是否填入输入框
     * 5. 异步处理：SUG 加载 / 路由图片状态恢复
     *
     * @param userImage 用户图片参数
     * @param templateImage 博主模版图片参数
     * @param sug SUG 建议信息
     */
    @Suppress("ReturnCount")
    private fun enterWithRouterParams(
        userImage: GodCameraImageModel?,
        templateImage: GodCameraImageModel?,
        sug: GodCameraSug?,
    ) {
        XHSLog.infoAppLog(TAG, "enterWithRouterParams: userImage=$userImage, templateImage=$templateImage")

        // Unlike onEnterMode, no resetState runs first. The earlier blogger pick, suggestion list
        // and image survive unless they are overwritten below.
        _enteredFlow.value = true

        val userFileId = userImage?.fileId.orEmpty()
        val userSignedUrl = userImage?.signedUrl.orEmpty()
        // A user image counts only when both its file id and its signed URL are non-empty.
        val hasUserImageUrl = userFileId.isNotEmpty() && userSignedUrl.isNotEmpty()
        val hasTemplateUrl = templateImage?.signedUrl.orEmpty().isNotEmpty()

        // The template URL wins. With it the mode is DOUBLE_IMAGE, with only a complete user image
        // it is SINGLE_IMAGE, and otherwise EMPTY. templateImage is only used to choose this mode.
        _editModeFlow.value = when {
            hasTemplateUrl -> GodCameraEditMode.DOUBLE_IMAGE
            hasUserImageUrl -> GodCameraEditMode.SINGLE_IMAGE
            else -> GodCameraEditMode.EMPTY
        }
        if(hasTemplateUrl && sug != null) {
            // The routed suggestion's prompt fills the bubble only when a template image came with
            // the route.
            _bubbleTextLiveData.postValue(sug.prompt)
        }
        selectedSug = sug
        loadJob?.cancel()
        // Suggestions load only when no suggestion came with the route and a user image is
        // present. No exposure is reported for this load.
        if (sug == null && hasUserImageUrl) {
            loadJob = viewModelScope.launch {
                _loadingFlow.value = true
                val result = sugLoadUseCase.execute(
                    mask = userFileId,
                    relatedImage = userSignedUrl,
                )
                currentGender = result.gender
                _sugListFlow.value = result.sugs
                GodCameraMasterLensPreloader.preloadIfNeeded(result.sugs)
                _loadingFlow.value = false
            }
        }
        viewModelScope.launch(Dispatchers.IO){
            if (hasUserImageUrl) {
                // The signed URL is parsed as localUri and the state is marked SUCCESS without any
                // upload. Later upload callbacks with a local file path therefore won't match this
                // image.
                _imageStateFlow.value = GodCameraImageState(
                    localUri = Uri.parse(userSignedUrl),
                    uploadedFileId = userFileId,
                    uploadedUrl = userSignedUrl,
                    uploadState = UploadState.SUCCESS
                )
            }
        }
    }


    /**
     * Cancels the load, every job in activeJobs and the disposables. viewModelScope coroutines,
     * such as the message collector and the canSend collector, end with the scope itself.
     */
    override fun onCleared() {
        super.onCleared()
        loadJob?.cancel()
        activeJobs.values.forEach { it.cancel() }
        activeJobs.clear()
        disposables.dispose()
    }

    private fun clearBloggerTemplate() {
        // Only the pick is cleared. The mode and the image stay as they are.
        _bloggerPickFlow.value = null
    }

    // 空实现
    fun noOp() {}
}
