/*
 * Shows a two-column staggered grid of message sources inside a bottom sheet that opens expanded
 * at full screen height. newInstance packs either a ready list or a request bean into the
 * arguments, and onCreate reads them back. onCreateDialog inflates the binding and builds the
 * views, then either shows the passed list or fetches sources on the IO dispatcher and switches to
 * the list, empty or error state on the main thread. The empty and error states turn dragging off
 * and the behavior callback pins the sheet's state; because the behavior only exists once the
 * dialog is shown, setDraggable parks the choice in pendingDraggable until then. Each method first
 * asks PatchProxy and returns early when it reports the call as handled.
 */
package com.qualenex.diandian.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiErrorResponse
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.setHeight
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.GridSearchObservationAdapter
import com.qualenex.diandian.bean.MessageSourceBean
import com.qualenex.diandian.bean.RequestMessageSource
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.databinding.DialogNewObservationListBottomSheetBinding
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.model.SearchFooter
import com.qualenex.diandian.service.ChatService
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 观测列表bottom sheet,展示搜索结果的信源列表
 */
class GridObservationListBottomSheet : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateDialog; binding throws if it is read before then, so all view access
     * happens from onCreateDialog onward.
     */
    private var _binding: DialogNewObservationListBottomSheetBinding? = null
    private val binding get() = _binding!!

    /**
     * Ready-made list read from the arguments; when it is present it is shown as it is and no
     * request is made.
     */
    private var observationData: List<MessageSource>? = null
    /**
     * Request used to fetch sources when no list was passed; its msgId is also handed to the
     * adapter.
     */
    private var sourceBean: RequestMessageSource? = null
    private var adapter: GridSearchObservationAdapter? = null

    /**
     * True while the empty or error layout is showing; the callback reads it to stop the sheet
     * from changing state.
     */
    private var isListErrorView: Boolean = false

    private var behavior: BottomSheetBehavior<View>? = null
    /**
     * Full screen height, read once when the fragment is constructed; it is used as the sheet
     * height and peek height, and, minus 58dp, as the loading and error layout height.
     */
    private val peekHeight = ScreenUtils.getScreenHeight()
    /**
     * Holds a draggable choice made before the behavior exists; null means nothing is pending, and
     * the show listener then falls back to true.
     */
    private var pendingDraggable: Boolean? = null
    /**
     * State the callback restores while the empty or error view is showing; nothing in this class
     * changes it from STATE_COLLAPSED.
     */
    private var desiredState: Int = BottomSheetBehavior.STATE_COLLAPSED

    private var rotationAnimator: ObjectAnimator? = null

    private var openTimestamp: Long = 0L
    private var trackSource: String = ""
    private var trackNoteType: String = ""
    private var cachedSessionType: String = ""

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (PatchProxy.proxyVoid2Para(bottomSheet, newState, this, javaClass, 8895)) return
            // Prevent state changes on error view; keep desiredState
            if (isListErrorView && newState != desiredState) {
                // Setting the state here fires onStateChanged again; the loop ends once newState
                // equals desiredState.
                behavior?.state = desiredState
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            if (PatchProxy.proxyVoid2Para(
                    bottomSheet,
                    slideOffset,
                    this,
                    javaClass,
                    8898
                )
            ) return
            // no-op
        }
    }

    /**
     * Reads the arguments before onCreateDialog runs, because setupData there depends on
     * observationData and sourceBean.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(
                savedInstanceState,
                this,
                GridObservationListBottomSheet::class.java,
                10031
            )
        ) return
        super.onCreate(savedInstanceState)

        // Get data from arguments
        arguments?.let { args ->
            // Get parcelable list data
            observationData = args.getParcelableArrayList(PARAMS_OBSERVATION)

            // Get parcelable data
            sourceBean = args.getParcelable(PARAMS_SOURCE_BEAN)

            // Get tracker params
            trackSource = args.getString(PARAMS_TRACK_SOURCE, "")
            // Both tracker strings default to empty when the key is absent.
            trackNoteType = args.getString(PARAMS_TRACK_NOTE_TYPE, "")
        }

        // 缓存一次 sessionType
        cachedSessionType = activity?.let { UBATrackerUtils.getSessionType(it) } ?: ""
    }

    /**
     * Builds the dialog and its views in one pass. setupView and setupData run here, before the
     * dialog is shown, so a passed list is submitted while behavior is still null and its
     * draggable flag goes through pendingDraggable.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val result = PatchProxy.proxy1Para(
            savedInstanceState,
            this,
            GridObservationListBottomSheet::class.java,
            10033
        )
        if (result.isSupported) {
            return result.result as Dialog
        }
        val dialog = BottomSheetDialog(requireContext(), theme)

        // Inflated against a throwaway FrameLayout with attachToParent false, so the root gets
        // layout params but is attached only by setContentView below.
        _binding = DialogNewObservationListBottomSheetBinding.inflate(layoutInflater, FrameLayout(requireContext()), false)

        // 设置dialog的window属性
        dialog.window?.apply {
            // 设置导航栏为白色
            navigationBarColor = -1
        }

        dialog.setContentView(binding.root)

        // A low dim amount keeps the content behind the sheet only lightly darkened.
        dialog.window?.setDimAmount(0.2f)

        // Runs when the dialog is shown; the sheet container and its behavior can only be looked
        // up from this point.
        dialog.setOnShowListener { di ->
            if (PatchProxy.proxyVoid2Para(
                    this@GridObservationListBottomSheet,
                    di,
                    null,
                    GridObservationListBottomSheet::class.java,
                    10064
                )
            ) return@setOnShowListener

            val d = di as BottomSheetDialog
            val bottomSheet =
                d.findViewById<View?>(R.id.design_bottom_sheet)

            // If the container is not found, no sizing or behavior setup happens and behavior
            // stays null, so later setDraggable calls only update pendingDraggable.
            if (bottomSheet == null) return@setOnShowListener

            bottomSheet.setBackgroundResource(R.drawable.shape_search_card_bg)
            val layoutParams = bottomSheet.layoutParams
            // Forces the sheet to full screen height regardless of how tall the content is.
            layoutParams.height = peekHeight
            bottomSheet.layoutParams = layoutParams


            behavior = BottomSheetBehavior.from(bottomSheet).apply {
                isFitToContents = true
                this.peekHeight = this@GridObservationListBottomSheet.peekHeight
                state = BottomSheetBehavior.STATE_EXPANDED
                addBottomSheetCallback(bottomSheetCallback)
                // With skipCollapsed, a sheet that has been expanded passes straight to hidden
                // when it is dragged down, instead of stopping at collapsed.
                skipCollapsed = true
                // apply pending draggable state if any
                isDraggable = pendingDraggable ?: true
                // Cleared after it is applied so a stale value is not reused on a later show.
                pendingDraggable = null
            }
        }

        setupView()
        setupData()

        return dialog
    }

    /**
     * Any Throwable from the call becomes an ApiErrorResponse, so the caller only has to branch on
     * isSuccess.
     */
    private suspend fun requestObservationList(requestBean: RequestMessageSource): ApiResponse<MessageSourceBean> {
        return try {
            RebekaApi.getRebekaApi(ChatService::class.java)
                .getMessageSource(requestBean)
        } catch (e: Throwable) {
            ApiErrorResponse(e)
        }
    }

    private fun setupObservationListData() {
        if (PatchProxy.proxyVoid0Para(this, GridObservationListBottomSheet::class.java, 10045)) return

        // The request runs on IO and the view update switches back to Main; because it runs in
        // lifecycleScope, it is cancelled when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val requestBean =
                sourceBean ?: return@launch // Nothing to do if there is no request bean
            val response = requestObservationList(requestBean)

            withContext(Dispatchers.Main) {
                // Three outcomes: success with at least one source shows the list, success with
                // null or empty sources shows the empty message, and any failure shows the error
                // message.
                if (response.isSuccess && response.data?.sources.orEmpty().isNotEmpty()) {
                    // hasLongLoading counts only when it is exactly true; null is read as false.
                    val (data, hasLongLoading) = response.data?.run {
                        Pair(sources.orEmpty(), hasLongLoading == true)
                    } ?: Pair(emptyList(), false)

                    showListView(data, hasLongLoading)
                } else {
                    if (response.isSuccess) {
                        showEmptyView()
                    } else {
                        showErrorView()
                    }
                }
            }
        }
    }

    /**
     * Sizes the placeholder layouts, starts the spinner, attaches the grid and the close button,
     * and records the open time that onDestroy reports.
     */
    private fun setupView() {
        if (PatchProxy.proxyVoid0Para(this, GridObservationListBottomSheet::class.java, 10036)) return

        // Example: on a 2400px screen with density 3, 58dp is 174px, so the loading and error
        // layouts get 2226px.
        val heightPx =
            peekHeight - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                58f,
                Resources.getSystem().displayMetrics
            ).toInt()
        binding.loadingLayout.setHeight(heightPx)
        binding.errorLayout.setHeight(heightPx)
        showLoading()
        setupRecyclerView()

        // Close button
        binding.toolbarLayout.back.setOnClickListener {
            if (PatchProxy.proxyVoid2Para(
                    this@GridObservationListBottomSheet,
                    it,
                    null,
                    GridObservationListBottomSheet::class.java,
                    10065
                )
            ) return@setOnClickListener
            dismiss()
        }

        // 记录会话打开时间戳
        openTimestamp = System.currentTimeMillis()
    }

    private fun setupViewMoreThinking(hasLongLoading: Boolean) {
        if (PatchProxy.proxyVoid1Para(
                hasLongLoading,
                this,
                GridObservationListBottomSheet::class.java,
                10037
            )
        ) return

        // The card needs both the per-response flag and the remote switch; otherwise it is hidden
        // and no impression is logged.
        if (!hasLongLoading || !DianDianConfigs.isSummaryShowEnabled()) {
            binding.llViewMoreThinking.hide()
            return
        }

        binding.llViewMoreThinking.show()
        UBATrackerUtils.notesPagesThinkingImpression(
            source = trackSource,
            noteType = trackNoteType,

            sessionType = cachedSessionType
        )
        binding.btnViewMoreThinking.setOnClickListener {
            if (PatchProxy.proxyVoid2Para(
                    this@GridObservationListBottomSheet,
                    it,
                    null,
                    GridObservationListBottomSheet::class.java,
                    10066
                )
            ) return@setOnClickListener
            UBATrackerUtils.notesPagesThinkingClick(
                source = trackSource,
                noteType = trackNoteType,

                sessionType = cachedSessionType
            )
            // Reports the click to whoever listens on the parent fragment manager under
            // REQUEST_KEY_VIEW_MORE_THINKING; the sheet itself stays open.
            parentFragmentManager.setFragmentResult(
                REQUEST_KEY_VIEW_MORE_THINKING,
                bundleOf(RESULT_KEY_CLICKED to true)
            )
        }
    }

    private fun setupRecyclerView() {
        if (PatchProxy.proxyVoid0Para(this, GridObservationListBottomSheet::class.java, 10041)) return
        adapter = GridSearchObservationAdapter().apply {
            // The adapter's messageId is an empty string when there is no request bean.
            messageId = sourceBean?.msgId.orEmpty()
        }

        binding.recyclerView.apply {
            val layoutManager = StaggeredGridLayoutManager(
                2, // 2列
                StaggeredGridLayoutManager.VERTICAL
            ).apply {
                // Lets items move between the two columns to close gaps left by items of different
                // heights.
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
            }
            this.layoutManager = layoutManager
            this.adapter = this@GridObservationListBottomSheet.adapter

        }
    }

    /**
     * Used when the request succeeded but returned no sources.
     */
    internal fun showEmptyView() {
        if (PatchProxy.proxyVoid0Para(this, GridObservationListBottomSheet::class.java, 10060)) return
        cancelLoading()
        binding.loadingLayout.hide()
        binding.recyclerView.hide()

        binding.errorLayout.show()
        binding.tvErrorMessage.text = this.getString(R.string.dots_explore_empty_message)
        this.isListErrorView = true

        // Locks dragging; together with isListErrorView, the callback also holds the sheet's
        // state.
        setDraggable(false)
    }


    /**
     * Used when the request failed or threw.
     */
    internal fun showErrorView() {
        if (PatchProxy.proxyVoid0Para(this, GridObservationListBottomSheet::class.java, 10061)) return

        cancelLoading()
        binding.loadingLayout.hide()
        binding.recyclerView.hide()

        binding.errorLayout.show()
        binding.tvErrorMessage.text = this.getString(R.string.dots_explore_error_message)
        this.isListErrorView = true

        setDraggable(false)
    }

    /**
     * Shared by the passed-list path and the fetched-data path; it undoes whatever the error state
     * set.
     */
    internal fun showListView(data: List<MessageSource>, hasLongLoading: Boolean = false) {
        if (PatchProxy.proxyVoid2Para(
                data,
                hasLongLoading,
                this,
                GridObservationListBottomSheet::class.java,
                10056
            )
        ) return

        cancelLoading()
        binding.recyclerView.show()
        binding.loadingLayout.hide()
        binding.errorLayout.hide()

        // 在最后添加底部占位符
        val newData = data.plus(SearchFooter)

        // adapter is created in setupRecyclerView, which setupView runs before any call to this
        // method; the footer placeholder is appended after the real items.
        adapter!!.submitList(newData)
        this.isListErrorView = false

        setDraggable(true)

        // Counts only the real sources, not the footer: 5 sources become 6 adapter items, but the
        // title reads 共5条精选来源.
        this.binding.toolbarLayout.tvTitle.text = "共${data.size}条精选来源"

        // Manage long-loading card display based on net flag and remote config
        setupViewMoreThinking(hasLongLoading)
    }

    /**
     * Reports how long the sheet was open, in milliseconds, and stops the spinner before the
     * fragment goes away.
     */
    override fun onDestroy() {
        if (PatchProxy.proxyVoid0Para(this, GridObservationListBottomSheet::class.java, 10063)) return
        // openTimestamp stays 0 if setupView never ran, and then no duration is reported.
        if (openTimestamp > 0) {
            val duration = System.currentTimeMillis() - openTimestamp
            UBATrackerUtils.notesPagesDurationImpression(
                duration = duration.toInt(),
                sessionType = cachedSessionType
            )
        }
        // The animator repeats forever, so it has to be cancelled here.
        cancelLoading()
        super.onDestroy()
    }

    private fun showLoading() {
        if (PatchProxy.proxyVoid0Para(this, GridObservationListBottomSheet::class.java, 10038)) return
        // Creates a single animator and reuses it, so repeated calls restart it instead of
        // stacking animations.
        if (rotationAnimator == null) {
            // Turns the loading image 0 to 360 degrees once per second at constant speed,
            // restarting indefinitely.
            rotationAnimator = ObjectAnimator.ofFloat(binding.givLoading, "rotation", 0f, 360f).apply {
                duration = 1000L
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
                interpolator = LinearInterpolator()
            }
        }
        rotationAnimator?.start()
    }

    private fun cancelLoading() {
        if (PatchProxy.proxyVoid0Para(this, GridObservationListBottomSheet::class.java, 10040)) return
        rotationAnimator?.cancel()
    }


    /**
     * A passed list takes priority over the request bean. The long-loading flag comes from the
     * arguments here because fetched data carries its own flag.
     */
    private fun setupData() {
        if (PatchProxy.proxyVoid0Para(this, GridObservationListBottomSheet::class.java, 10043)) return
        val localData = observationData
        if (localData != null) {
            showListView(localData, arguments?.getBoolean(PARAMS_SHOW_VIEW_MORE_THINKING, false) == true)
        } else {
            setupObservationListData()
        }
    }

    /**
     * Applies the value at once when behavior exists; otherwise it is kept for the show listener.
     */
    private fun setDraggable(enabled: Boolean) {
        if (PatchProxy.proxyVoid1Para(enabled, this, GridObservationListBottomSheet::class.java, 10062)) return
        behavior?.let { b ->
            b.isDraggable = enabled
        } ?: run {
            pendingDraggable = enabled
        }
    }

    companion object {
        const val TAG = "ExploringBottomSheet"
        const val PARAMS_OBSERVATION = "PARAMS_OBSERVATION"
        const val PARAMS_SOURCE_BEAN = "PARAMS_SOURCE_BEAN"
        const val PARAMS_SHOW_VIEW_MORE_THINKING = "PARAMS_SHOW_VIEW_MORE_THINKING"
        const val PARAMS_TRACK_SOURCE = "PARAMS_TRACK_SOURCE"
        const val PARAMS_TRACK_NOTE_TYPE = "PARAMS_TRACK_NOTE_TYPE"

        const val REQUEST_KEY_VIEW_MORE_THINKING = "request_view_more_thinking"
        const val RESULT_KEY_CLICKED = "result_clicked"

        /**
         * A null list or null request bean is simply left out of the bundle. With neither, the
         * fetch returns early and the loading view stays up.
         */
        fun newInstance(
            data: List<MessageSource>? = null,
            sourceBean: RequestMessageSource? = null,
            hasLongLoading: Boolean = false,
            trackSource: String = "",
            trackNoteType: String = ""
        ): GridObservationListBottomSheet {
            val result = PatchProxy.proxy5Para(
                data,
                sourceBean,
                hasLongLoading,
                trackSource,
                trackNoteType,
                this,
                Companion::class.java,
                7716
            )
            if (result.isSupported) {
                return result.result as GridObservationListBottomSheet
            }
            return GridObservationListBottomSheet().apply {
                arguments = bundleOf().apply {
                    sourceBean?.let { putParcelable(PARAMS_SOURCE_BEAN, it) }
                    // Copied into an ArrayList because the bundle setter takes one; onCreate reads
                    // it back with getParcelableArrayList.
                    data?.let { putParcelableArrayList(PARAMS_OBSERVATION, ArrayList(it)) }
                    putBoolean(PARAMS_SHOW_VIEW_MORE_THINKING, hasLongLoading)
                    putString(PARAMS_TRACK_SOURCE, trackSource)
                    putString(PARAMS_TRACK_NOTE_TYPE, trackNoteType)
                }
            }
        }
    }
}
