/*
 * Shows blogger templates in a full-height bottom sheet and hands the template the user picks to
 * the caller through `onTemplateSelected`. `show` creates the sheet, and `onStart` then sets up
 * the views, subscribes to preview events and loads the picks in a view-scoped coroutine. Skeleton
 * cards stay on screen while loading and after an empty or failed response. A card tap opens the
 * shared image preview. A "make same" tap, whether from the list or from a preview event, goes
 * through `selectTemplate`. That method downloads the file with Glide, fills `localFilePath`,
 * calls the callback and dismisses the sheet. `hasOpenedPreview` and `isSelectingFromPreview`
 * decide whether the sheet is re-expanded or hidden when control comes back from the preview.
 */
package com.qualenex.diandian.fragment

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.BloggerTemplateAdapter
import com.qualenex.diandian.databinding.FragmentBloggerTemplateBinding
import com.qualenex.diandian.dialog.BaseHalfScreenDialogFragment
import com.qualenex.diandian.godcamera.bean.BloggerPick
import com.qualenex.diandian.godcamera.bean.BloggerPicksResponse
import com.qualenex.diandian.godcamera.event.BloggerTemplatePreviewMakeSameEvent
import com.qualenex.diandian.godcamera.model.BloggerTemplateParams
import com.qualenex.diandian.godcamera.model.BloggerTemplatePreviewParams
import com.qualenex.diandian.godcamera.repository.GodCameraRepository
import com.qualenex.diandian.godcamera.tracker.GodCameraTracker
import com.qualenex.diandian.model.Author
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.model.MessageSource
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import java.io.File

/**
 * 博主模版全屏 BottomSheet
 *
 * 通过 [show] 使用传入的 [BloggerTemplateParams] 拉取博主模版列表
 * 以 Skeleton/2列 StaggeredGridLayout 呈现，加载失败展示骨架图。
 */
class BloggerTemplateBottomSheet : BaseHalfScreenDialogFragment() {

    /**
     * `SPAN_COUNT` sets the number of grid columns, and `SKELETON_ITEM_COUNT` sets how many
     * placeholder cards are shown while nothing real is listed.
     */
    companion object {
        private const val FRAGMENT_TAG = "BloggerTemplateBottomSheet"
        private const val SPAN_COUNT = 2
        private const val SKELETON_ITEM_COUNT = 6

        /**
         * 展示博主模版 BottomSheet
         *
         * @param fragmentManager DialogFragment 容器管理器
         * @param params 请求博主模版所需参数
         * @param onTemplateSelected 用户选择模版后的回调
         */
        fun show(
            fragmentManager: FragmentManager,
            params: BloggerTemplateParams,
            onTemplateSelected: ((BloggerPick) -> Unit)?
        ) {
            // Any fragment already registered under `FRAGMENT_TAG` blocks a second sheet, so
            // repeated calls while one is attached do nothing.
            if(isShowing(fragmentManager)) return
            // `params` and the callback are assigned as plain fields before `showNow`; when
            // `params` is null, `loadBloggerPicks` only logs a warning and returns.
            BloggerTemplateBottomSheet().apply {
                this.params = params
                this.onTemplateSelected = onTemplateSelected
            }.showNow(fragmentManager, FRAGMENT_TAG)
        }

        /**
         * This is true whenever a fragment with the tag is found in the manager, whether or not
         * its dialog is currently visible.
         */
        fun isShowing(fragmentManager: FragmentManager): Boolean {
            val dialog = fragmentManager.findFragmentByTag(FRAGMENT_TAG)
            return dialog != null
        }
    }

    val TAG = "dian-BloggerTemplateSheet"

    /**
     * Holds the binding only between `onCreateContentView` and `onDestroyView`; the `binding`
     * getter throws outside that window.
     */
    private var _binding: FragmentBloggerTemplateBinding? = null

    private var params: BloggerTemplateParams? = null

    var onTemplateSelected: ((BloggerPick) -> Unit)? = null

    private val repository = GodCameraRepository()

    /**
     * Set once the preview has been opened, so later `onResume` calls know they are returning from
     * it.
     */
    private var hasOpenedPreview = false

    /**
     * Set when a "make same" event arrives from the preview; it stops the sheet from being
     * re-expanded while it is hidden for the download.
     */
    private var isSelectingFromPreview = false

    private lateinit var templateAdapter: BloggerTemplateAdapter

    /**
     * A ratio of 1 makes the half-screen base dialog take the full height.
     */
    override val heightRatio: Float get() = 1f

    override val cornerRadiusDp: Float get() = 38f

    override fun getBackgroundColor(): Int? = context?.getColor(R.color.dots_Bg)

    override val isDismissOnSwipeDown: Boolean get() = true

    override val isCancelableOnTouchOutside: Boolean get() = true

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        _binding = FragmentBloggerTemplateBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Disposing and nulling the bus subscription lets `observePreviewMakeSameEvent` subscribe
     * again when a new view is started.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        previewMakeSameDispose?.dispose()
        previewMakeSameDispose = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // After returning from the preview, the sheet is re-expanded unless a selection from the
        // preview is in progress.
        if (hasOpenedPreview && !isSelectingFromPreview) {
            keepExpandedAfterPreview()
        }
    }

    /**
     * Every start reruns these steps. The bus subscription is guarded against duplicates, but the
     * picks are requested again each time.
     */
    override fun onStart() {
        super.onStart()
        setupTitle()
        setupActions()
        setupRecyclerView()
        observePreviewMakeSameEvent()
        loadBloggerPicks()
    }

    private fun setupTitle() {
        // Uses the suggestion's content as the title; a null or empty content falls back to the
        // string resource.
        binding.tvTitle.text = params?.sug?.content?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.god_camera_blogger_template_title)
    }

    private fun setupActions() {
        binding.ivClose.setOnClickListener {
            dismissHalfScreen()
        }
    }

    private fun setupRecyclerView() {
        // A card tap only previews, while "make same" selects with the adapter position.
        // `sugTypeProvider` reads `params` at call time, with "" when it is missing.
        templateAdapter = BloggerTemplateAdapter(
            onItemClick = { pick, _ ->
                showPreview(pick)
            },
            onMakeSameClick = { pick, position ->
                selectTemplate(pick, position)
            },
            sugTypeProvider = { params?.sug?.sugType ?: "" }
        )
        binding.rvTemplateList.apply {
            layoutManager = StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL)
            adapter = templateAdapter
        }
    }

    private fun loadBloggerPicks() {
        // The coroutine is tied to the view lifecycle, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val sheetParams = params ?: run {
                XHSLog.warnAppLog(TAG, "loadBloggerPicks: params == null")
                return@launch
            }
            showSkeleton()
            val response = repository.getTemplateList(sheetParams.sug)
            // The request suspends, so the view may be gone when it returns; the adapter and views
            // are left alone in that case.
            if (_binding == null) return@launch
            val resultData: BloggerPicksResponse? = response.data
            val picks = resultData?.bloggerPicks
            // With 8 picks, the list is submitted and the exposure event is tracked with count 8L.
            if (!picks.isNullOrEmpty()) {
                templateAdapter.submitList(picks)
                showContent()
                GodCameraTracker.trackGraduationSelectExposure(
                    count = picks.size.toLong(),
                    gender = params?.gender ?: "",
                    sugType = params?.sug?.sugType ?: "",
                    sessionType = UBATrackerUtils.getSessionType(requireContext())
                )
            } else {
                // Only failed responses are logged. A successful but empty list also falls through
                // to the skeletons, and `tvEmpty` stays hidden either way.
                if (!response.isSuccess) {
                    XHSLog.warnAppLog(
                        TAG,
                        "loadBloggerPicks failed, show skeleton: code=${response.code}, msg=${response.msg}, error=${response.error?.message}"
                    )
                }
                showSkeleton()
            }
        }
    }

    private fun selectTemplate(pick: BloggerPick, position: Int) {
        val sanitizedPick = sanitizePick(pick)
        XHSLog.infoAppLog(TAG, "selectTemplate: id=${sanitizedPick.templateId}, blogger=${sanitizedPick.author?.nickname ?: ""}")
        // Position -1 marks a selection from the preview, tracked as objectPosition 0 with
        // entryType "review_page". Position 0 in the list becomes objectPosition 1 with
        // "template_list".
        GodCameraTracker.trackTemplateChooseClick(
            templateId = sanitizedPick.templateId,
            objectPosition = if (position >= 0) (position + 1).toLong() else 0,
            entryType = if (position >= 0) "template_list" else "review_page",
            relatedUid = sanitizedPick.author?.userId ?: "",
            sessionType = UBATrackerUtils.getSessionType(context ?: requireContext()),
            sugType = params?.sug?.sugType ?: ""
        )
        val currentContext = context
        // Without a context Glide cannot run, so the callback gets the pick without a local path
        // and the sheet closes.
        if (currentContext == null) {
            XHSLog.infoAppLog(TAG, "selectTemplate: context == null")
            onTemplateSelected?.invoke(sanitizedPick)
            dismissHalfScreen()
            return
        }
        // Download the template file first so the callback receives a local path
        Glide.with(currentContext)
            .asFile()
            .load(sanitizedPick.fileUrl)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .skipMemoryCache(true)
            .into(object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    // The path is written onto the sanitized pick, which is the object passed to
                    // the callback.
                    sanitizedPick.localFilePath = resource.absolutePath
                    XHSLog.infoAppLog(TAG, "selectTemplate: localFilePath=${sanitizedPick.localFilePath}")
                    onTemplateSelected?.invoke(sanitizedPick)
                    dismissHalfScreen()
                }

                // Nothing is held beyond the path string, so there is nothing to release here.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                // A failed download still completes the selection; `localFilePath` is simply not
                // filled in.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    XHSLog.warnAppLog(TAG, "selectTemplate: download fileUrl failed, invoke with empty localFilePath")
                    onTemplateSelected?.invoke(sanitizedPick)
                    dismissHalfScreen()
                }
            })
    }

    private fun showPreview(pick: BloggerPick) {
        val sanitizedPick = sanitizePick(pick)
        GodCameraTracker.trackTemplateLargeImageExposure(
            templateId = sanitizedPick.templateId,
            relatedUid = sanitizedPick.author?.userId ?: "",
            sugType = params?.sug?.sugType ?: "",
            sessionType = UBATrackerUtils.getSessionType(requireContext()),
            entranceImagePreview = "chat_page"
        )
        val previewMessage = ChatImageMessage(
            source = buildBloggerSource(sanitizedPick),
            url = sanitizedPick.fileUrl
        )
        // Without an activity nothing opens, but the exposure has already been tracked and the
        // flags stay unchanged.
        val activity = getActivity() ?: return
        hasOpenedPreview = true
        // Setting window animations to 0 removes the sheet's window transition while the preview
        // opens on top.
        dialog?.window?.setWindowAnimations(0)
        keepExpandedAfterPreview()
        val previewParams = BloggerTemplatePreviewParams.fromBloggerPick(sanitizedPick)
        XHSLog.infoAppLog(
            TAG,
            "showPreview: templateId=${sanitizedPick.templateId}, scene=blogger_template, hasPreviewParams=true, fileUrlEmpty=${sanitizedPick.fileUrl.isEmpty()}"
        )
        MainService.openImagePreview(
            activity = activity,
            images = listOf(previewMessage),
            scene = "blogger_template",
            previewParams = previewParams
        )
    }

    /**
     * Both list picks and picks from preview events pass through the same conversion through the
     * preview params.
     */
    private fun sanitizePick(pick: BloggerPick): BloggerPick {
        return BloggerTemplatePreviewParams.fromBloggerPick(pick).toBloggerPick()
    }

    private var previewMakeSameDispose: Disposable? = null

    private fun observePreviewMakeSameEvent() {
        // Skips subscribing again while a live subscription exists, since `onStart` calls this on
        // every start.
        if (previewMakeSameDispose != null && !previewMakeSameDispose!!.isDisposed) return
        previewMakeSameDispose = CommonBus
            .observeEvents(BloggerTemplatePreviewMakeSameEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { event ->
                    if (event.from == "chat") {
                        XHSLog.infoAppLog(TAG, "observePreviewMakeSameEvent: templateId=${event.pick.templateId}")
                        // The sheet is made invisible first, then the pick is selected with
                        // position -1 so it is tracked as coming from the preview page.
                        hideSheetBeforePreviewSelection()
                        selectTemplate(event.pick, -1)
                    }
                },
                { error ->
                    XHSLog.errorAppLogWithThrowable(TAG, "observePreviewMakeSameEvent error", error)
                }
            )
    }

    /**
     * Returns null when there is no author or the nickname is null or empty; missing userId, icon
     * or schema become "".
     */
    private fun buildBloggerSource(pick: BloggerPick): MessageSource? {
        val info = pick.author ?: return null
        if (info.nickname.isNullOrEmpty()) return null
        return MessageSource(
            author = Author(
                userId = info.userId ?: "",
                nickname = info.nickname ?: ""
            ),
            icon = pick.icon ?: "",
            deeplink = info.schema ?: ""
        )
    }

    private fun showSkeleton() {
        // The adapter replaces its content with six placeholder items.
        templateAdapter.showSkeletons(SKELETON_ITEM_COUNT)
        binding.rvTemplateList.visibility = View.VISIBLE
        binding.tvEmpty.visibility = View.GONE
    }

    private fun showContent() {
        binding.rvTemplateList.visibility = View.VISIBLE
        binding.tvEmpty.visibility = View.GONE
    }

    private fun keepExpandedAfterPreview() {
        // Posted to the root view so the change runs after pending layout. It is skipped if a
        // preview selection has started by then.
        binding.root.post {
            if (isSelectingFromPreview) return@post
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * The sheet, its container and the dim are hidden while the file downloads; `selectTemplate`
     * dismisses the sheet once Glide reports success or failure.
     */
    private fun hideSheetBeforePreviewSelection() {
        isSelectingFromPreview = true
        dialog?.window?.setWindowAnimations(0)
        dialog?.window?.setDimAmount(0f)
        (dialog as? BottomSheetDialog)?.findViewById<View>(R.id.design_bottom_sheet)?.visibility = View.INVISIBLE
        binding.root.visibility = View.INVISIBLE
    }

    /**
     * This getter throws a NullPointerException if it is used before the view is created or after
     * `onDestroyView`.
     */
    private val binding get() = _binding!!
}
