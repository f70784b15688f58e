package com.lorvodex.dot_agent_page.agent.input.input_plus_panel

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import com.google.gson.Gson
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.cameracapture.CameraCapturePageActivity
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.nordador.util.GlobalGsonProvider
import com.lorvodex.base.terpsi.inject
import com.lorvodex.base.terpsi.element.IViewElement
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.agent.utils.UIUtils
import com.lorvodex.dot_agent_page.agent.utils.showMessageDialog
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.dot_agent_page.photoselectpage.PhotoSelectPageActivity
import com.lorvodex.dot_agent_page.selectnotepage.SelectNotePageActivity
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.widgets.toast.XHSToast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import kotlin.reflect.KClass

/**
 * 点点 Agent 输入"+"面板 Element
 *
 * 提供相机、相册、笔记三个入口。
 */
class NordaDorInputPlusPanelElement : IViewElement<DotsPageRootModel, NordaDorInputPlusPanelEvent, NordaDorInputPlusPanelViewModel>() {

    private val pageActionDispatcher: ActionDispatcher
        by inject("search_agent_element_page_action_dispatcher")

    private val chatAgentContext: ChatAgentContext
        by inject()
    /**
     * When the environment is missing, all tracker fields fall back to defaults rather than
     * failing.
     */
    private val environment: NordaDorPageEnvironment? by lazy { diScope.get(NordaDorPageEnvironment::class) }

    private lateinit var rootView: View
    private var isPanelShown = false
    private var photoSelectLauncher: ActivityResultLauncher<Intent>? = null
    private var noteSelectLauncher: ActivityResultLauncher<Intent>? = null
    private var cameraLauncher: ActivityResultLauncher<Intent>? = null
    private var permissionLauncher: ActivityResultLauncher<String>? = null
    /** 缓存从 SelectNotePage 返回的笔记选择数据（JSON 字符串） */
    private var noteSelectedJson: String = ""
    /** 缓存已选图片 uri 列表 */
    private var selectedPhotoUris = arrayListOf<String>()

    /** 为 true 时禁用笔记入口 */
    private var isInputBarAttached = false
    /** 为 true 时禁用相机、相册入口；为 false 时清空已选笔记 */
    private var isInputBarExpanded = false
    private val disposables = CompositeDisposable()

    override fun viewModelClass(): KClass<NordaDorInputPlusPanelViewModel> {
        return NordaDorInputPlusPanelViewModel::class
    }

    override fun createView(context: Context, container: ViewGroup?): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dots_agent_page_input_plus_panel, container, false)
        rootView = view
        return view
    }

    override fun onViewCreated(view: View) {
        // 监听面板开关动作
        pageActionDispatcher.registerConsumerWithLifecycle(
            context as LifecycleOwner,
            DotsPageActivityAction.ToggleInputPlusPanelAction::class.java
        ) {
            togglePanel()
        }

        // 弹出键盘时收起 + 面板
        pageActionDispatcher.registerConsumerWithLifecycle(
            context as LifecycleOwner,
            DotsPageActivityAction.ShowKeyboardAction::class.java
        ) {
            hidePanel()
        }

        // 收到收起动作时收起 + 面板
        pageActionDispatcher.registerConsumerWithLifecycle(
            context as LifecycleOwner,
            DotsPageActivityAction.DismissPlusPanelAction::class.java
        ) {
            hidePanel()
        }

        // 同步输入条附件状态，面板显示时刷新入口可用态
        pageActionDispatcher.registerConsumerWithLifecycle(
            context as LifecycleOwner,
            DotsPageActivityAction.InputBarAttachmentStateChangedAction::class.java
        ) { action ->
            isInputBarAttached = action.attached
            // A false ready flag discards cached note selections, so the next note page opens with
            // nothing pre-checked.
            isInputBarExpanded = action.ready
            if (!isInputBarExpanded) {
                noteSelectedJson = ""
            }
            // While hidden, the flags are only stored; showPanel applies them through
            // refreshEntryStates.
            if (isPanelShown) {
                refreshEntryStates()
            }
        }

        // 同步当前已选图片列表
        pageActionDispatcher.registerConsumerWithLifecycle(
            context as LifecycleOwner,
            DotsPageActivityAction.SyncSelectedImageUrisAction::class.java
        ) { action ->
            selectedPhotoUris = ArrayList(action.uriList)
        }

        // 监听 LaunchAlbumPicker：检查张数上限后启动相册
        pageActionDispatcher.registerConsumerWithLifecycle(
            context as LifecycleOwner,
            DotsPageActivityAction.LaunchAlbumPickerAction::class.java
        ) {
            // The limit applies to dispatched launch actions as well as to the entry clicks below.
            if (isImageLimitReached()) {
                XHSToast.show("每次最多上传 9 张图")
                log.debug("NordaDorInputPlusPanelElement", "LaunchAlbumPickerAction blocked: image limit reached (${selectedPhotoUris.size})")
                return@registerConsumerWithLifecycle
            }
            launchAlbumWithPermission()
            log.debug("NordaDorInputPlusPanelElement", "LaunchAlbumPickerAction received -> launchAlbumWithPermission")
        }

        // 监听 LaunchCamera：打开自定义相机
        pageActionDispatcher.registerConsumerWithLifecycle(
            context as LifecycleOwner,
            DotsPageActivityAction.LaunchCameraAction::class.java
        ) {
            if (isImageLimitReached()) {
                XHSToast.show("每次最多上传 9 张图")
                log.debug("NordaDorInputPlusPanelElement", "LaunchCameraAction blocked: image limit reached (${selectedPhotoUris.size})")
                return@registerConsumerWithLifecycle
            }
            launchCustomCamera()
            log.debug("NordaDorInputPlusPanelElement", "LaunchCameraAction received -> launchCameraWithPermission")
        }

        // 监听 LaunchNoteSelect：启动笔记选择页
        pageActionDispatcher.registerConsumerWithLifecycle(
            context as LifecycleOwner,
            DotsPageActivityAction.LaunchNoteSelectAction::class.java
        ) {
            // Note selection is not subject to the 9-image limit.
            val trackerParams = buildTrackerParams()
            noteSelectLauncher?.launch(
                SelectNotePageActivity.newIntent(
                    context = context,
                    selectedNoteJson = noteSelectedJson,
                    dotsSessionId = trackerParams.dotsSessionId,
                    pageStatus = trackerParams.pageStatus,
                    sourceContent = trackerParams.sourceContent,
                    searchResultSource = trackerParams.searchResultSource
                )
            )
                ?: log.error("NordaDorInputPlusPanelElement", "noteLauncher is null! Cannot launch SelectNotePageActivity")
            log.debug("NordaDorInputPlusPanelElement", "LaunchNoteSelectAction received -> noteLauncher launched")
        }

        // 移除已选图片：从缓存列表剔除，维持 "最多 9 张" 计数一致
        pageActionDispatcher.registerConsumerWithLifecycle(
            context as LifecycleOwner,
            DotsPageActivityAction.RemoveSelectedPhotoAction::class.java
        ) { action ->
            selectedPhotoUris.remove(action.localUri)
            log.debug(
                "NordaDorInputPlusPanelElement",
                "RemoveSelectedPhotoAction: removed ${action.localUri}, remaining=${selectedPhotoUris.size}"
            )
        }

        pageActionDispatcher.registerConsumerWithLifecycle(
            context as LifecycleOwner,
            DotsPageActivityAction.ClearSelectedPhotosAction::class.java
        ) {
            selectedPhotoUris.clear()
            log.debug("NordaDorInputPlusPanelElement", "ClearSelectedPhotosAction: selectedPhotoUris cleared")
        }

        // 注册系统相册权限请求 Launcher
        permissionLauncher = (context as? androidx.activity.ComponentActivity)?.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted ->
            if (granted) {
                log.debug("NordaDorInputPlusPanelElement", "albumPermission: granted, launching album")
                launchAlbumPicker()
            } else {
                log.debug("NordaDorInputPlusPanelElement", "albumPermission: denied, showing guide dialog")
                // 权限被拒绝：弹出引导文案
                context?.let {
                    it.showMessageDialog(
                        message = it.getString(R.string.dots_agent_page_image_pick_permission_denied),
                    )
                }
            }
        }

        // 注册 PhotoSelectPage 图片选择结果 Launcher
        photoSelectLauncher = (context as? androidx.activity.ComponentActivity)?.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The cache is replaced and the panel closed only when the result carries the uri
                // list; an OK result without it changes nothing.
                result.data?.getStringArrayListExtra(
                    "result_key_selected_uris"
                )?.let { selectedUris ->
                    selectedPhotoUris = selectedUris
                    // 下发图片选择结果
                    pageActionDispatcher.sendAction(
                        DotsPageActivityAction.AlbumImagesSelectedAction(uriList = selectedUris)
                    )
                    hidePanel()
                }
            }
        }

        // 注册 SelectNotePage 笔记选择结果 Launcher
        noteSelectLauncher = (context as? androidx.activity.ComponentActivity)?.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            log.debug("NordaDorInputPlusPanelElement", "noteLauncher callback: resultCode=${result.resultCode}, data=${result.data}")
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing extra becomes "", which still overwrites the cached selection but
                // skips the card fetch.
                val json = result.data?.getStringExtra("result_key_selected") ?: ""
                noteSelectedJson = json
                log.debug("NordaDorInputPlusPanelElement", "Note selection result: $noteSelectedJson")
                // 选中笔记后拉取卡片信息，成功则下发 NoteCardSelectedAction
                if (noteSelectedJson.isNotEmpty()) {
                    fetchNoteCardInfo(noteSelectedJson)
                } else {
                    log.error("NordaDorInputPlusPanelElement", "noteSelectedJson is empty, skipping fetchNoteCardInfo")
                }
            } else {
                log.debug("NordaDorInputPlusPanelElement", "noteLauncher: resultCode != RESULT_OK, ignored")
            }
        }

        // 注册自定义相机（CameraCapturePageActivity）结果 Launcher
        cameraLauncher = (context as? androidx.activity.ComponentActivity)?.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                log.debug("NordaDorInputPlusPanelElement", "Custom camera canceled or failed, resultCode=${result.resultCode}")
                return@registerForActivityResult
            }

            val data = result.data
            if (data == null) {
                log.debug("NordaDorInputPlusPanelElement", "Custom camera result data is null")
                return@registerForActivityResult
            }

            // A non-empty gallery list takes priority over the single-image extra and replaces the
            // whole cache.
            val galleryUris = data.getStringArrayListExtra("camera_gallery_uris")
            if (!galleryUris.isNullOrEmpty()) {
                selectedPhotoUris = ArrayList(galleryUris)
                // 与相册选择一致：通过 AlbumImagesSelectedAction 下发
                pageActionDispatcher.sendAction(
                    DotsPageActivityAction.AlbumImagesSelectedAction(uriList = galleryUris)
                )
                log.debug("NordaDorInputPlusPanelElement", "Camera gallery result received, count=${galleryUris.size}")
                hidePanel()
                return@registerForActivityResult
            }

            // A single capture is forwarded without touching selectedPhotoUris.
            val imageUri = data.getStringExtra("camera_image_uri")
            if (imageUri.isNullOrEmpty()) {
                log.debug("NordaDorInputPlusPanelElement", "Custom camera result has no image uri")
                return@registerForActivityResult
            }

            // 单图结果
            pageActionDispatcher.sendAction(
                DotsPageActivityAction.CameraImageCapturedAction(path = imageUri)
            )
            log.debug("NordaDorInputPlusPanelElement", "Camera capture result received, uri=$imageUri")
            hidePanel()
        }

        // 入口点击
        rootView.findViewById<View>(R.id.cameraEntry)?.setOnClickListener {
            val trackerParams = buildTrackerParams()
            UBATrackerUtils.cameraCaptureClick(
                pageStatus = trackerParams.pageStatus,
                sourceContent = trackerParams.sourceContent,
                searchResultSource = trackerParams.searchResultSource,
                dotsSessionId = trackerParams.dotsSessionId
            )
            log.debug("NordaDorInputPlusPanelElement", "Camera entry clicked")
            if (isImageLimitReached()) {
                XHSToast.show("每次最多上传 9 张图")
                log.debug("NordaDorInputPlusPanelElement", "Camera entry blocked: image limit reached (${selectedPhotoUris.size})")
                return@setOnClickListener
            }
            launchCustomCamera()
        }

        rootView.findViewById<View>(R.id.albumEntry)?.setOnClickListener {
            val trackerParams = buildTrackerParams()
            UBATrackerUtils.albumEntryClick(
                pageStatus = trackerParams.pageStatus,
                sourceContent = trackerParams.sourceContent,
                searchResultSource = trackerParams.searchResultSource,
                dotsSessionId = trackerParams.dotsSessionId
            )
            log.debug("NordaDorInputPlusPanelElement", "Album entry clicked")
            if (isImageLimitReached()) {
                XHSToast.show("每次最多上传 9 张图")
                log.debug("NordaDorInputPlusPanelElement", "Album entry blocked: image limit reached (${selectedPhotoUris.size})")
                return@setOnClickListener
            }
            launchAlbumWithPermission()
        }

        rootView.findViewById<View>(R.id.noteEntry)?.setOnClickListener {
            val trackerParams = buildTrackerParams()
            UBATrackerUtils.noteButtonClick(
                pageStatus = trackerParams.pageStatus,
                sourceContent = trackerParams.sourceContent,
                searchResultSource = trackerParams.searchResultSource,
                dotsSessionId = trackerParams.dotsSessionId
            )
            // 请求启动笔记选择页
            pageActionDispatcher.sendAction(DotsPageActivityAction.RequestLaunchNoteSelectAction())
            log.debug("NordaDorInputPlusPanelElement", "Note entry clicked -> RequestLaunchNoteSelectAction sent")
        }

        bindEntryIcons()
    }

    /** 绑定入口图标与面板背景色 */
    private fun bindEntryIcons() {
        val context = rootView.context
        val cameraIcon = rootView.findViewById<ImageView?>(R.id.cameraEntryIcon)
        cameraIcon?.setImageDrawable(
            AppCompatResources.getDrawable(context, R.drawable.dots_camera)
        )

        val albumIcon = rootView.findViewById<ImageView?>(R.id.albumEntryIcon)
        albumIcon?.setImageDrawable(
            AppCompatResources.getDrawable(context, R.drawable.dots_picture)
        )

        val noteIcon = rootView.findViewById<ImageView?>(R.id.noteEntryIcon)
        noteIcon?.setImageDrawable(
            AppCompatResources.getDrawable(context, R.drawable.dots_note_single)
        )

        // The parent gets the same color so the area behind the sliding, fading panel matches it.
        val panelBg = ContextCompat.getColor(context, com.lorvodex.dots.R.color.reds_SecondaryBackground)
        rootView.setBackgroundColor(panelBg)
        (rootView.parent as? View)?.setBackgroundColor(panelBg)
    }

    // ========== 相册选择入口 ==========

    /**
     * 启动相册图片选择页（不含权限检查）
     */
    private fun launchAlbumPicker() {
        val hostContext = context ?: return

        val trackerParams = buildTrackerParams()
        val intent = PhotoSelectPageActivity.createIntent(
            context = hostContext,
            preSelectedUris = selectedPhotoUris,
            dotsSessionId = trackerParams.dotsSessionId,
            pageStatus = trackerParams.pageStatus,
            sourceContent = trackerParams.sourceContent,
            searchResultSource = trackerParams.searchResultSource,
        )
        photoSelectLauncher?.launch(intent)
    }

    // ========== 自定义相机入口 ==========

    /**
     * 启动自定义拍摄页，传入当前已选图片列表
     */
    private fun launchCustomCamera() {
        val hostContext = context ?: return

        // The camera page gets a copy of the current list rather than the cache object.
        val selectedList = ArrayList(selectedPhotoUris)

        val intent = CameraCapturePageActivity.createIntent(
            context = hostContext,
            selectedGalleryUris = selectedList,
        )
        cameraLauncher?.launch(intent)
            ?: log.error("NordaDorInputPlusPanelElement", "cameraLauncher is null! Cannot launch custom camera")
    }

    // ========== 相册权限检查 ==========

    /**
     * 检查相册读取权限后再启动选择器：
     * - Android 13+（TIRAMISU）：申请 READ_MEDIA_IMAGES
     * - Android 13 以下：申请 READ_EXTERNAL_STORAGE
     * 权限通过直接启动，被拒绝时弹出引导文案
     */
    fun launchAlbumWithPermission() {
        val hostContext = context ?: return

        // On API 33 (TIRAMISU) and above, image access needs READ_MEDIA_IMAGES; older releases use
        // READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

        // With permission already granted, the request launcher is bypassed and no callback is
        // involved.
        if (ContextCompat.checkSelfPermission(hostContext, permission) == PackageManager.PERMISSION_GRANTED) {
            // 已有权限，直接启动相册选择器
            launchAlbumPicker()
            return
        }

        // 未授予权限，申请
        log.debug("NordaDorInputPlusPanelElement", "launchAlbumWithPermission: requesting permission via launcher")
        // The launcher is null when the context is not a ComponentActivity; the denied-permission
        // dialog is then shown directly.
        permissionLauncher?.launch(permission)
            ?: run {
                // permissionLauncher 未注册，兜底展示引导文案
                log.warn("NordaDorInputPlusPanelElement", "launchAlbumWithPermission: launcher is null, fallback to guide dialog")
                hostContext.showMessageDialog(
                    message = hostContext.getString(R.string.dots_agent_page_image_pick_permission_denied),
                )
            }
    }

    /**
     * The panel blocks camera and album once 9 uris are cached. The cache is replaced by sync,
     * album and camera-gallery results and shrunk by remove and clear actions, so the count is
     * only as current as those actions.
     */
    private fun isImageLimitReached(): Boolean = selectedPhotoUris.size >= 9

    // ========== 查询笔记卡片信息 ==========

    /**
     * 选中笔记后，取出 `select_notes_infos` 数组（取不到时用原始 JSON）调接口换取 Card 结构，
     * 然后发 NoteCardSelectedAction 把 card JSON、原始笔记 JSON 与数组 JSON 一并送出。
     *
     * 失败或 cards 为空时只打日志，面板保持当前状态不变。
     */
    private fun fetchNoteCardInfo(noteJson: String) {
        // For {"select_notes_infos":[{...}]} the request sends just "[{...}]"; if the key is
        // missing or the text is not a JSON object, the whole noteJson is sent instead.
        val noteArrayJson = try {
            val root = JSONObject(noteJson)
            root.optJSONArray("select_notes_infos")?.toString() ?: noteJson
        } catch (e: Exception) {
            // JSON 解析失败时，原样按 noteJson 进行接口请求，保证 infos 参数不为空
            noteJson
        }
        log.info("NordaDorInputPlusPanelElement", "fetchNoteCardInfo infosArray:$noteArrayJson")
        val disposable = AgentDotsRepository.instance.getNoteCardInfo(noteArrayJson)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                log.info("NordaDorInputPlusPanelElement", "fetchNoteCardInfo response:$it")
                // Only the first returned card is used; any others are ignored.
                val firstCard = it.cards.firstOrNull()
                if (firstCard == null) {
                    // 没下发 cards，直接放弃本次填充
                    log.error("NordaDorInputPlusPanelElement", "fetchNoteCardInfo: cards is empty (input/card 接口未下发 cards)")
                } else {
                    // 输出 Card 所有字段
                    val cardJson = Gson().toJson(firstCard)
                    log.info("NordaDorInputPlusPanelElement", "fetchNoteCardInfo CARD_FIELDS: cardId='${firstCard.cardId}' cardIdEmpty=${firstCard.cardId.isEmpty()} templateName='${firstCard.templateName}' templateNameEmpty=${firstCard.templateName.isEmpty()} dataEmpty=${firstCard.data.size() == 0} dataKeys=${firstCard.data.keySet()} noteIdsCount=${firstCard.noteIds.size} rawCardJson=$cardJson")
                    pageActionDispatcher.sendAction(
                        DotsPageActivityAction.NoteCardSelectedAction(
                            responseJson = cardJson,
                            selectNotesInfos = noteArrayJson,
                            extraInfo = noteJson,
                        )
                    )
                    // 拉取成功才收起面板；失败时面板保持，用户可重试
                    hidePanel()
                }
            }, {
                log.error("NordaDorInputPlusPanelElement", "fetchNoteCardInfo failed: ${it.message}")
            })
        // Keeping the subscription here lets onDestroy release it along with the others.
        disposables.add(disposable)
    }

    // ========== 面板开关 ==========

    /**
     * 显示输入框"+"面板
     */
    private fun showPanel() {
        isPanelShown = true
        (rootView.parent as? View)?.visibility = View.VISIBLE
        // Cancelling here also drops a running hide animation, and ViewPropertyAnimator skips end
        // actions on cancel, so an interrupted hide never sets the view GONE after the panel
        // reopens.
        rootView.animate().cancel()
        // The panel starts fully transparent and 20 dp lower, then eases up to alpha 1 and offset
        // 0 over 220 ms.
        rootView.alpha = 0f
        rootView.translationY = UIUtils.dpToPx(20f).toFloat()
        rootView.visibility = View.VISIBLE
        rootView.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(220)
            .setInterpolator(DecelerateInterpolator())
            .start()
        // Attachment-state changes are applied only while the panel is shown, so entry states must
        // be recomputed on every show.
        refreshEntryStates()
        bindEntryIcons()

        val trackerParams = buildTrackerParams()
        UBATrackerUtils.cameraCaptureImpression(
            pageStatus = trackerParams.pageStatus,
            sourceContent = trackerParams.sourceContent,
            searchResultSource = trackerParams.searchResultSource,
            dotsSessionId = trackerParams.dotsSessionId
        )
        UBATrackerUtils.albumButtonImpression(
            pageStatus = trackerParams.pageStatus,
            sourceContent = trackerParams.sourceContent,
            searchResultSource = trackerParams.searchResultSource,
            dotsSessionId = trackerParams.dotsSessionId
        )
        UBATrackerUtils.noteButtonImpression(
            pageStatus = trackerParams.pageStatus,
            sourceContent = trackerParams.sourceContent,
            searchResultSource = trackerParams.searchResultSource,
            dotsSessionId = trackerParams.dotsSessionId
        )
        // 收起键盘
        pageActionDispatcher.sendAction(DotsPageActivityAction.HideKeyboardAction(false))
        // 通知面板已展开
        pageActionDispatcher.sendAction(DotsPageActivityAction.InputPlusPanelStateChangedAction(true))
    }

    /**
     * 隐藏输入框"+"面板
     */
    private fun hidePanel() {
        // Repeated hide requests, such as ShowKeyboardAction and DismissPlusPanelAction arriving
        // together, become no-ops instead of restarting the fade.
        if (!isPanelShown) return
        isPanelShown = false
        val containerView = rootView.parent as? View
        rootView.animate().cancel()
        rootView.animate()
            .alpha(0f)
            .translationY(UIUtils.dpToPx(20f).toFloat())
            .setDuration(180)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                // Views go GONE only when the 180 ms fade ends, while isPanelShown is already
                // false; InputPlusPanelStateChangedAction(false) therefore arrives after the panel
                // is visually gone, not when hiding starts.
                rootView.post {
                    rootView.visibility = View.GONE
                    containerView?.visibility = View.GONE
                    // Restores resting alpha and offset so the hidden view is in a neutral state;
                    // showPanel sets its own start values anyway.
                    rootView.alpha = 1f
                    rootView.translationY = 0f
                    pageActionDispatcher.sendAction(
                        DotsPageActivityAction.InputPlusPanelStateChangedAction(false)
                    )
                }
            }
            .start()
    }

    /**
     * 切换面板显示/隐藏
     */
    fun togglePanel() {
        if (isPanelShown) hidePanel() else showPanel()
    }

    private fun buildTrackerParams(): AgentPageTrackerParams {
        val env = environment
        val sessionId = env?.sessionId.orEmpty()
        // A null environment yields "全屏" and empty strings for every other field.
        val pageStatus = if (env?.isShareEnabledByParams == true) "半屏" else "全屏"
        // sourceContent is serialized to JSON text for tracking; if it is absent the result is "".
        val sourceContent = env?.pageParams?.sourceContent?.let {
            GlobalGsonProvider.gson.toJson(it)
        }.orEmpty()
        val searchResultSource = env?.openSource.orEmpty()
        return AgentPageTrackerParams(
            dotsSessionId = sessionId,
            pageStatus = pageStatus,
            sourceContent = sourceContent,
            searchResultSource = searchResultSource
        )
    }

    private fun refreshEntryStates() {
        // Camera and album are disabled while the expanded flag is true, and notes while the
        // attached flag is true; the two flags act independently.
        val cameraEnabled = !isInputBarExpanded
        val albumEnabled = !isInputBarExpanded
        val noteEnabled = !isInputBarAttached

        rootView.findViewById<View?>(R.id.cameraEntry)?.let { applyEntryEnabled(it, cameraEnabled) }
        rootView.findViewById<View?>(R.id.albumEntry)?.let { applyEntryEnabled(it, albumEnabled) }
        rootView.findViewById<View?>(R.id.noteEntry)?.let { applyEntryEnabled(it, noteEnabled) }
    }

    private fun applyEntryEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        // Only the children are faded to 0.27. The container keeps full alpha and relies on
        // isEnabled = false to ignore touches.
        val alpha = if (enabled) 1f else 0.27f
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                view.getChildAt(index).alpha = alpha
            }
        }
    }

    private data class AgentPageTrackerParams(
        val dotsSessionId: String = "",
        val pageStatus: String = "",
        val sourceContent: String = "",
        val searchResultSource: String = "",
    )

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    companion object
}
