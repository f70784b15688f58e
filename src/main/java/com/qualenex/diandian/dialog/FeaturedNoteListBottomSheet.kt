/*
 * Shows recommended notes in a bottom sheet as a two-column staggered grid, with a spinning
 * loading view until the list is ready. A list passed in the arguments is shown at once; if none
 * was passed, the list is requested over the network on an IO coroutine and then shown on the main
 * thread. The view binding is created in onCreateDialog, before the views and data are set up. The
 * sheet behavior is assigned only when the dialog is shown, so code that touches it must check
 * that it is initialized.
 */
package com.qualenex.diandian.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiEmptyResponse
import com.qualenex.common.network.ApiErrorResponse
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.setHeight
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.FeaturedNoteListAdapter
import com.qualenex.diandian.bean.MessageSourceBean
import com.qualenex.diandian.bean.RequestMessageSource
import com.qualenex.diandian.databinding.DialogFeaturedNoteListBottomSheetBinding
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.model.SearchFooter
import com.qualenex.diandian.service.ChatService
import com.qualenex.diandian.viewholder.itemdecoration.StaggeredGridSpacingItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeaturedNoteListBottomSheet : BottomSheetDialogFragment() {

    private var _binding: DialogFeaturedNoteListBottomSheetBinding? = null
    private lateinit var behavior: BottomSheetBehavior<View>
    private lateinit var adapter: FeaturedNoteListAdapter
    /**
     * Full screen height, read when the fragment is constructed. It serves as the sheet's peek
     * height and as the starting point for sizing the loading area.
     */
    private val peekHeight: Int = ScreenUtils.getScreenHeight()

    private var observationData: List<MessageSource>? = null
    private var sourceBean: RequestMessageSource? = null

    /**
     * The 58dp header converted to pixels with the system density: at density 3.0 this gives
     * 174px, which is subtracted from peekHeight to size the loading area.
     */
    private val headerHeightPx by lazy {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            58F,
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    private var isListErrorView: Boolean = false
    private val binding get() = _binding!!
    private var rotationAnimator: ObjectAnimator? = null
    /**
     * The state that the sheet callback snaps back to while isListErrorView is true.
     */
    private var desiredState = BottomSheetBehavior.STATE_COLLAPSED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read here because onCreate runs before onCreateDialog, so setupData can
        // rely on them.
        arguments?.let {
            observationData = it.getParcelableArrayList(PARAMS_OBSERVATION)
            sourceBean = it.getParcelable(PARAMS_SOURCE_BEAN)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)

        // Keep binding scope aligned with fragment lifecycle.
        _binding = DialogFeaturedNoteListBottomSheetBinding.inflate(layoutInflater, FrameLayout(requireContext()), false)

        dialog.window?.navigationBarColor = Color.WHITE

        dialog.setContentView(binding.root)
        dialog.window?.setDimAmount(0.2f)
        
        // The design_bottom_sheet view and its behavior can only be reached after the dialog is
        // shown, so both are configured here.
        dialog.setOnShowListener { di ->
            val d = di as BottomSheetDialog
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(R.drawable.shape_search_card_bg)
                
                // With skipCollapsed set, the sheet opens expanded and goes straight to hidden
                // when dragged down, never stopping collapsed.
                behavior = BottomSheetBehavior.from(bottomSheet).apply {
                    // Let the sheet size itself based on our content.
                    isFitToContents = true
                    peekHeight = this@FeaturedNoteListBottomSheet.peekHeight
                    state = BottomSheetBehavior.STATE_EXPANDED
                    addBottomSheetCallback(bottomSheetCallback)
                    skipCollapsed = true
                }

                ViewCompat.setOnApplyWindowInsetsListener(bottomSheet) { _, insets ->
                    val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                    val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                    // For example, with a 2400px screen, an 80px status bar, a 48px navigation bar
                    // and a 174px header, the loading area is 2098px. A result of zero keeps the
                    // height set in setupView.
                    val loadingLayoutHeight = (peekHeight - statusBarHeight - navigationBarHeight - headerHeightPx).coerceAtLeast(0)
                    if (loadingLayoutHeight > 0) {
                        binding.loadingLayout.setHeight(loadingLayoutHeight)
                    }
                    insets
                }
                ViewCompat.requestApplyInsets(bottomSheet)
            }
        }

        // setupView must run first because it creates the adapter that showListView uses when
        // setupData shows a passed-in list.
        setupView()
        setupData()
        
        return dialog
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // While the error view is shown, snap the sheet back to the desired state.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (isListErrorView && newState != desiredState) {
                behavior.state = desiredState
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    private fun setupView() {
        binding.loadingLayout.setHeight((peekHeight - headerHeightPx).coerceAtLeast(0))
        showLoading()
        setupRecyclerView()

        binding.toolbarLayout.back.setOnClickListener { dismiss() }
    }

    fun showListView(list: List<MessageSource>) {
        cancelLoading()

        binding.recyclerView.show()
        binding.loadingLayout.hide()

        // The footer is always appended after the notes, so an empty result still shows one item.
        adapter.submitList(list + SearchFooter)

        isListErrorView = false
        // When called from setupData during onCreateDialog, the behavior does not exist yet, so
        // this has no effect on that path.
        setDraggable(true)
        binding.toolbarLayout.tvTitle.text = "相关笔记推荐"
        val activity = requireActivity()
        // An exposure event is reported every time a list is displayed.
        UBATrackerUtils.notesTwoColsExpose("related_note", UBATrackerUtils.getSessionType(activity))
    }

    private fun showLoading() {
        // The animator is created once and reused on later calls.
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(binding.loadingImage, "rotation", 0f, 360f).apply {
                duration = 1000
                repeatCount = android.animation.ValueAnimator.INFINITE
                repeatMode = android.animation.ValueAnimator.RESTART
                interpolator = android.view.animation.LinearInterpolator()
            }
        }
        rotationAnimator?.start()
    }

    private fun cancelLoading() {
        rotationAnimator?.cancel()
    }

    /**
     * The lifecycleScope coroutines are cancelled on destroy, so a pending request does not reach
     * showListView after the binding is cleared here.
     */
    override fun onDestroy() {
        super.onDestroy()
        rotationAnimator?.cancel()
        rotationAnimator = null
        _binding = null
    }

    private fun setupRecyclerView() {
        adapter = FeaturedNoteListAdapter().apply {
            // Without a source bean, the adapter gets an empty message id.
            messageId = sourceBean?.msgId ?: ""
        }
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).also {
            // Lets the grid move items between columns to close gaps left by items of uneven
            // height.
            it.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        }
        binding.recyclerView.adapter = adapter
        val spacingInPixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f, // Spacing in dp
            Resources.getSystem().displayMetrics
        ).toInt()
        // 8dp spacing is applied for the two columns.
        binding.recyclerView.addItemDecoration(
            StaggeredGridSpacingItemDecoration(2, spacingInPixels, true)
        )
    }

    /**
     * The behavior only exists once the dialog has been shown.
     */
    private fun setDraggable(enabled: Boolean) {
        if (::behavior.isInitialized) {
            behavior.isDraggable = enabled
        }
    }

    private fun setupData() {
        // A list passed in arguments takes priority; the network is used only when no list was
        // passed.
        observationData?.let {
            showListView(it)
        } ?: run {
            setupObservationListData()
        }
    }

    private fun setupObservationListData() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Without a source bean, no request is made and the loading view stays.
            val source = sourceBean ?: return@launch
            val response = requestObservationList(source)
            withContext(Dispatchers.Main) {
                // A failed response leaves the loading view in place, since nothing else is shown.
                if (response.isSuccess) {
                    // A response with null data or null sources is shown as an empty list, which
                    // displays only the footer.
                    val list = response.data?.sources ?: emptyList<MessageSource>()
                    showListView(list)
                }
            }
        }
    }

    private suspend fun requestObservationList(source: RequestMessageSource): ApiResponse<MessageSourceBean> {
        // Any exception thrown by the call is captured and returned as an ApiErrorResponse instead
        // of being propagated to the coroutine.
        val result = runCatching {
            RebekaApi.getRebekaApi(ChatService::class.java).getPreferredSource(source)
        }
        if (result.isSuccess) {
            return result.getOrThrow()
        }
        val e = result.exceptionOrNull()
        return if (e != null) ApiErrorResponse(e) else ApiEmptyResponse()
    }

    companion object {
        const val TAG = "FeaturedNoteBottomSheet"

        const val PARAMS_OBSERVATION = "PARAMS_OBSERVATION"
        const val PARAMS_SOURCE_BEAN = "PARAMS_SOURCE_BEAN"

        /**
         * A null argument is left out of the bundle, so onCreate reads null for it. The list is
         * copied into an ArrayList because the bundle only accepts that type.
         */
        fun newInstance(
            observation: List<MessageSource>?,
            sourceBean: RequestMessageSource?
        ): FeaturedNoteListBottomSheet {
            val fragment = FeaturedNoteListBottomSheet()
            val bundle = Bundle()
            sourceBean?.let { bundle.putParcelable(PARAMS_SOURCE_BEAN, it) }
            observation?.let { bundle.putParcelableArrayList(PARAMS_OBSERVATION, ArrayList(it)) }
            fragment.arguments = bundle
            return fragment
        }

    }

}
