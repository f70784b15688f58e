/*
 * Shows explore results for a selected word in a bottom sheet dialog: the request bean and
 * tracking strings come from the fragment arguments, and the sheet opens expanded at the height
 * `ScreenUtils.getScreenHeight` gives, with a spinning loading image. `setupData` sends the feed
 * and aladdin requests at the same time on the IO dispatcher, and each request yields null on
 * business, network or JSON parse failure. `mergeCards` takes POI cards from aladdin and SOURCE
 * cards from feed, and the main thread then shows the list, error or empty state. Draggability
 * requested before the sheet exists is parked in `pendingDraggable` and applied by the show
 * listener. The view binding and POI renderer are released in `onDestroyView`, and the time since
 * setup is reported in `onDestroy`.
 */
package com.qualenex.diandian.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.JsonSyntaxException
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.setHeight
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.GridSearchObservationAdapter
import com.qualenex.diandian.bean.ContentItemPoi
import com.qualenex.diandian.bean.ExploreCard
import com.qualenex.diandian.bean.RequestExploreFeedBean
import com.qualenex.diandian.databinding.DialogExploreBottomSheetBinding
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.model.SearchFooter
import com.qualenex.diandian.service.ChatService
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GridExploreBottomSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "GridExploreBottomSheet"
        const val PARAMS_REQUEST_BEAN = "PARAMS_REQUEST_BEAN"
        const val PARAMS_TRACK_SOURCE = "PARAMS_TRACK_SOURCE"
        const val PARAMS_TRACK_NOTE_TYPE = "PARAMS_TRACK_NOTE_TYPE"

        /**
         * Inputs go into the arguments Bundle rather than fields, so `onCreate` can read them back
         * when the framework re-creates the fragment.
         */
        fun newInstance(
            requestBean: RequestExploreFeedBean,
            trackSource: String,
            trackNoteType: String
        ): GridExploreBottomSheet {
            return GridExploreBottomSheet().apply {
                arguments = Bundle().apply {
                    putParcelable(PARAMS_REQUEST_BEAN, requestBean)
                    putString(PARAMS_TRACK_SOURCE, trackSource)
                    putString(PARAMS_TRACK_NOTE_TYPE, trackNoteType)
                }
            }
        }
    }

    private var _binding: DialogExploreBottomSheetBinding? = null
    private lateinit var adapter: GridSearchObservationAdapter
    private var requestBean: RequestExploreFeedBean? = null
    private var rotationAnimator: ObjectAnimator? = null
    private var behavior: BottomSheetBehavior<View>? = null
    /**
     * Null means nothing is queued; the show listener then falls back to draggable and clears the
     * value after applying it.
     */
    private var pendingDraggable: Boolean? = null
    private var trackSource: String = ""
    private var trackNoteType: String = ""
    /**
     * Read in `onCreate` while the activity is attached, so `onDestroy` can report the session
     * type without needing the activity.
     */
    private var cachedSessionType: String = ""
    /**
     * Evaluated once at construction and reused as the sheet height, the behavior peek height and
     * the base for the loading and error layout heights.
     */
    private val peekHeight: Int = ScreenUtils.getScreenHeight()
    /**
     * Stays 0 until `setupView` runs, and `onDestroy` skips the duration report while it is 0.
     */
    private var openTimestamp: Long = 0
    private var poiRenderer: PoiSectionRenderer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            requestBean = it.getParcelable(PARAMS_REQUEST_BEAN)
            trackSource = it.getString(PARAMS_TRACK_SOURCE, "")
            trackNoteType = it.getString(PARAMS_TRACK_NOTE_TYPE, "")
        }
        activity?.let { cachedSessionType = UBATrackerUtils.getSessionType(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Inflating against a throwaway FrameLayout without attaching gives the root layout
        // params, which the show listener later resizes.
        _binding = DialogExploreBottomSheetBinding.inflate(layoutInflater, FrameLayout(requireContext()), false)
        dialog.window?.apply {
            navigationBarColor = Color.WHITE
        }
        dialog.setContentView(binding.root)
        dialog.window?.setDimAmount(0.2f)
        // The `design_bottom_sheet` container and its behavior can only be configured here, after
        // the dialog is shown, so `behavior` is null until then.
        dialog.setOnShowListener {
            val bsDialog = it as BottomSheetDialog
            bsDialog.findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                bottomSheet.setBackgroundResource(R.drawable.shape_search_card_bg)
                bottomSheet.layoutParams = bottomSheet.layoutParams.apply {
                    height = peekHeight
                }
                behavior = BottomSheetBehavior.from(bottomSheet).apply {
                    isFitToContents = true
                    this.peekHeight = this@GridExploreBottomSheet.peekHeight
                    state = BottomSheetBehavior.STATE_EXPANDED
                    // With skipCollapsed set, dragging down from expanded hides the sheet instead
                    // of stopping at the peek height.
                    skipCollapsed = true
                    isDraggable = pendingDraggable ?: true
                    pendingDraggable = null
                }
            }
        }
        // `setupView` must come first because it starts the animator and creates the adapter and
        // renderer that the show*View methods use.
        setupView()
        setupData()
        return dialog
    }

    private fun setupView() {
        // Example: a 2400px screen at density 3 gives 58dp = 174px, so both layouts become 2226px
        // tall.
        val loadingHeight = peekHeight - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 58f, Resources.getSystem().displayMetrics
        ).toInt()
        binding.loadingLayout.setHeight(loadingHeight)
        binding.errorLayout.setHeight(loadingHeight)
        binding.toolbarLayout.tvTitle.text = buildTitle()
        showLoading()
        setupRecyclerView()
        poiRenderer = PoiSectionRenderer(this, binding.poiSection)
        binding.toolbarLayout.back.setOnClickListener { dismiss() }
        openTimestamp = System.currentTimeMillis()
    }

    private fun setupRecyclerView() {
        adapter = GridSearchObservationAdapter().apply {
            this.messageId = requestBean?.msgId.orEmpty()
        }
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Two vertical columns; this gap strategy lets the manager move items between spans to
        // close gaps left by uneven item heights.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
    }

    private fun setupData() {
        val bean = requestBean
        if (bean == null) {
            showErrorView()
            return
        }
        // Both async children inherit the IO dispatcher, so the requests run at the same time, and
        // the UI waits for the slower one before merging.
        lifecycleScope.launch(Dispatchers.IO) {
            val feedDeferred = async { requestExploreFeed(bean) }
            val aladdinDeferred = async { requestExploreAladdin(bean) }
            val feedCards = feedDeferred.await()
            val aladdinCards = aladdinDeferred.await()
            val mergeResult = mergeCards(feedCards, aladdinCards)
            // Error only when both calls failed. Example: feed returns an empty list and aladdin
            // fails, so there is no content and no error, and the empty view shows.
            val businessFailed = feedCards == null && aladdinCards == null
            withContext(Dispatchers.Main) {
                if (mergeResult.hasContent) {
                    showListView(mergeResult)
                } else if (businessFailed) {
                    showErrorView()
                } else {
                    showEmptyView()
                }
            }
        }
    }

    private fun buildTitle(): String {
        // Without a bean the title is built with an empty word.
        return getString(R.string.dots_explore_title_prefix, requestBean?.selectedWord ?: "")
    }

    /**
     * Returns the card list on success and null on a non-success response, missing data,
     * IOException or JsonSyntaxException; any other exception propagates out of the coroutine.
     */
    suspend fun requestExploreFeed(
        reqBean: RequestExploreFeedBean
    ): List<ExploreCard>? {
        return try {
            val response = RebekaApi.getRebekaApi(ChatService::class.java)
                .exploreFeed(reqBean)
            val data = response.data
            if (response.isSuccess && data != null) {
                data.cards
            } else {
                null // 业务失败
            }
        } catch (e: IOException) {
            XHSLog.errorAppLogWithThrowable(TAG, "requestExploreFeed: network error", e)
            null // 网络错误
        } catch (e: com.google.gson.JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(TAG, "requestExploreFeed: parse error", e)
            null // 解析错误
        }
    }

    /**
     * Only aladdin POI cards and feed SOURCE cards count; other types are dropped. Example:
     * aladdin returns [POI, SOURCE] and feed returns [SOURCE]; only the POI and the feed SOURCE
     * survive, and each survives only if it parses.
     */
    private fun mergeCards(
        feedCards: List<ExploreCard>?,
        aladdinCards: List<ExploreCard>?
    ): ExploreContent {
        val poiCards = (aladdinCards ?: emptyList())
            .filter { it.type == "POI" }
        val poiList = poiCards.mapNotNull { card ->
            parsePoi(card)
        }

        val sourceCards = (feedCards ?: emptyList())
            .filter { it.type == "SOURCE" }
        val sources = sourceCards.mapNotNull { card ->
            parseSource(card)
        }

        return ExploreContent(poiList, sources)
    }

    /**
     * Same contract as `requestExploreFeed`, against the `exploreAladdin` endpoint.
     */
    suspend fun requestExploreAladdin(
        reqBean: RequestExploreFeedBean,
    ): List<ExploreCard>? {
        return try {
            val response = RebekaApi.getRebekaApi(ChatService::class.java)
                .exploreAladdin(reqBean)
            val data = response.data
            if (response.isSuccess && data != null) {
                data.cards
            } else {
                null // 业务失败
            }
        } catch (e: IOException) {
            XHSLog.errorAppLogWithThrowable(TAG, "requestExploreAladdin: network error", e)
            null // 网络错误
        } catch (e: com.google.gson.JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(TAG, "requestExploreAladdin: parse error", e)
            null // 解析错误
        }
    }

    /**
     * A card with null info or info that Gson rejects yields null, which `mapNotNull` in
     * `mergeCards` then skips.
     */
    private fun parsePoi(card: ExploreCard): ContentItemPoi? {
        val info = card.info ?: return null
        return try {
            GsonUtils.gson.fromJson(info, ContentItemPoi::class.java)
        } catch (e: com.google.gson.JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(TAG, "parsePoi: invalid json", e)
            null
        }
    }

    /**
     * Same contract as `parsePoi`, parsing into a `MessageSource`.
     */
    private fun parseSource(card: ExploreCard): MessageSource? {
        val info = card.info ?: return null
        return try {
            GsonUtils.gson.fromJson(info, MessageSource::class.java)
        } catch (e: com.google.gson.JsonSyntaxException){
            XHSLog.errorAppLogWithThrowable(TAG, "parseSource: invalid json", e)
            null
        }
    }

    data class ExploreContent(
        val pois: List<ContentItemPoi>,
        val sources: List<MessageSource>
    ) {
        /**
         * True when either list is non-empty, so POIs alone are enough for the list view.
         */
        val hasContent: Boolean get() = pois.isNotEmpty() || sources.isNotEmpty()
    }

    /**
     * Reuses the error layout with the empty-state message; this differs from `showErrorView` only
     * in the text.
     */
    fun showEmptyView() {
        cancelLoading()
        binding.loadingLayout.hide()
        binding.recyclerView.hide()
        binding.poiSection.hide()
        binding.errorLayout.show()
        binding.errorMessage.text = getString(R.string.dots_explore_empty_message)
        setDraggable(true)
    }

    fun showErrorView() {
        cancelLoading()
        binding.loadingLayout.hide()
        binding.recyclerView.hide()
        binding.poiSection.hide()
        binding.errorLayout.show()
        binding.errorMessage.text = getString(R.string.dots_explore_error_message)
        setDraggable(true)
    }

    /**
     * POIs go to the renderer, which receives the list even when it is empty. The grid holds only
     * sources, so with POIs but no sources the recycler stays hidden.
     */
    fun showListView(content: ExploreContent) {
        cancelLoading()
        binding.loadingLayout.hide()
        binding.errorLayout.hide()

        poiRenderer?.setPois(content.pois)

        if (content.sources.isNotEmpty()) {
            binding.recyclerView.show()
            // `SearchFooter` is appended as the last item, so the adapter always gets one more
            // entry than there are sources.
            val items = content.sources + SearchFooter
            adapter.submitList(items)
        } else {
            binding.recyclerView.hide()
        }

        setDraggable(true)
    }

    // Applies directly once the behavior exists, otherwise it is applied when the dialog is shown
    private fun setDraggable(draggable: Boolean) {
        val currentBehavior = behavior
        if (currentBehavior != null) {
            currentBehavior.isDraggable = draggable
        } else {
            pendingDraggable = draggable
        }
    }

    /**
     * The animator is created once and restarted on later calls; each turn is 0 to 360 degrees in
     * 1000 ms, repeating until cancelled.
     */
    private fun showLoading() {
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(binding.loadingImage, "rotation", 0f, 360f).apply {
                duration = 1000L
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
                interpolator = LinearInterpolator()
            }
        }
        rotationAnimator?.start()
    }

    private fun cancelLoading() {
        rotationAnimator?.cancel()
    }

    /**
     * The elapsed milliseconds are narrowed to Int before being reported with the session type
     * cached in `onCreate`.
     */
    override fun onDestroy() {
        if (openTimestamp > 0) {
            val duration = (System.currentTimeMillis() - openTimestamp).toInt()
            UBATrackerUtils.notesPagesDurationImpression(duration, cachedSessionType)
        }
        super.onDestroy()
    }

    /**
     * Cancels the animator and drops the renderer and binding, so any `binding` access after this
     * point throws.
     */
    override fun onDestroyView() {
        rotationAnimator?.cancel()
        rotationAnimator = null
        poiRenderer?.release()
        poiRenderer = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Non-null only between `onCreateDialog` and `onDestroyView`; outside that window the `!!`
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!
}
