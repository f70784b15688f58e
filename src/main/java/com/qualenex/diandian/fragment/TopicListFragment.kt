/*
 * Shows the user's topics as a paged list, with a guide panel that can take the list's place and
 * an empty state for when there are no topics. onViewCreated sets up the list and buttons, then
 * the observers, then starts collecting the guide flow. When that flow emits false, the list is
 * shown and a full load is requested from TopicViewModel. The view model's drawerItems flow then
 * feeds the adapter. Delete events come in on CommonBus and go to the view model, whose callback
 * posts a follow-up event back on the bus.
 */
package com.qualenex.diandian.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.account.AccountManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.TopicListAdapter
import com.qualenex.diandian.databinding.FragmentTopicListBinding
import com.qualenex.diandian.event.TopicDeleteEvent
import com.qualenex.diandian.event.TopicDeleteOfChatMessageEvent
import com.qualenex.diandian.model.ChatDrawerItem
import com.qualenex.diandian.utils.ChatGuideUtils
import com.qualenex.diandian.viewholder.itemdecoration.BottomGradientDecoration
import com.qualenex.diandian.viewholder.itemdecoration.StickyYearHeaderDecoration
import com.qualenex.diandian.viewholder.itemdecoration.TopGradientDecoration
import com.qualenex.diandian.viewmodel.TopicViewModel
import com.lorvodex.push.RouterManager
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch

/**
 * 话题固定列表展示页
 */
class TopicListFragment : Fragment() {

    private var _binding: FragmentTopicListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window hits the
     * non-null assertion on a null field and throws.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in setupRecyclerView; onDestroyView reads it too, so it relies on onViewCreated
     * having run.
     */
    lateinit var topicAdapter: TopicListAdapter

    /**
     * Created in setupObservers and disposed in onDestroyView, so bus events stop reaching a view
     * whose binding has been cleared.
     */
    private var topicDeleteDispose: Disposable? = null

    val TAG = "dian-TopicListFragment"

    private val topicViewModel: TopicViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTopicListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        topicDeleteDispose?.dispose()
        topicAdapter.refreshBinders()
        // Cleared last, after the subscription and adapter no longer need the views.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before the observers start, since submitTopics uses it. initData
        // runs last because its guide decision may start a load.
        setupRecyclerView()
        setupRefreshView()
        setupObservers()
        initData()
    }

    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and begins again on each
            // return to STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                topicViewModel.guideHistoryFlow.collect{ showGuide ->
                    handleTopicVisibility(showGuide)
                }
            }
        }
    }

    private fun setupObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                topicViewModel.drawerItems.collect { items ->
                    submitTopics(items)
                }
            }
        }

        // Tied to the view lifecycle, so updates stop once the view is destroyed.
        topicViewModel.emptyEventObservable.observe(viewLifecycleOwner, Observer { updateTopicEmptyView(it) })

        topicViewModel.loadFailedEventObservable.observe(viewLifecycleOwner, Observer {
            // On failure only the refresh spinner stops; the adapter keeps its current items.
            binding.refreshLayout.isRefreshing = false
        })

        topicDeleteDispose = CommonBus.observeEvents(TopicDeleteEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                onTopicDelete(event)
            }, {

            })
    }

    private fun setupRecyclerView() {
        topicAdapter = TopicListAdapter()
        topicAdapter.onTopicAction = { topicId, chatId, topicTitle ->
            onTopicClick(topicId, chatId, topicTitle)
        }

        binding.topicList.run {
            layoutManager = LinearLayoutManager(
                requireActivity(), LinearLayoutManager.VERTICAL, false
            )

            adapter = topicAdapter

            val stickyHeaderDecoration = StickyYearHeaderDecoration(
                binding.stickyYearHeader,
                { topicAdapter.items as List<ChatDrawerItem> },
                { isClipping ->
                    binding.topScrollOverlay.visibility =
                        if (isClipping) View.VISIBLE else View.INVISIBLE
                },
            )
            addItemDecoration(stickyHeaderDecoration)
            // The same decoration also needs scroll events to update the sticky header.
            addOnScrollListener(stickyHeaderDecoration.getScrollListener())
            addItemDecoration(TopGradientDecoration())
            addItemDecoration(BottomGradientDecoration())
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager =
                        recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val lastVisibleItemPosition =
                        layoutManager.findLastVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    // True once the last item is visible; for example, with 20 items this means
                    // position 19 >= 19. With an empty list both sides are -1, so the check also
                    // passes.
                    if (lastVisibleItemPosition >= totalItemCount - 1) {
                        // A null value, before any page result, counts as having no more pages.
                        if (topicViewModel.hasMoreLiveData.value == true) {
                            topicViewModel.requestMoreTopicList()
                        }
                    }
                }
            })
        }
    }

    private fun setupRefreshView() {
        binding.refreshLayout.setOnRefreshListener {
            // Pull-to-refresh reuses the same full-load call as the first load.
            topicViewModel.requestTopicList(true)
        }
        binding.confirmButton.setOnClickListener {
            // The tap is tracked with false, matching the true sent when the guide is shown.
            UBATrackerUtils.topicGuideTrackEvent(false)
            ChatGuideUtils.setDrawerGuideShown(AccountManager.getUserId(),false)
            topicViewModel.hideGuideHistory()
        }
        binding.emptyState.tvEmptyConfirmButton.setOnClickListener{
            // Dispatches a fixed route string.
            RouterManager.dispatchRewritten("rebeka://main?action=new&show_keyboard=true&hide_sidebar=true")
        }
    }

    private fun updateTopicEmptyView(isEmpty: Boolean) {
        if (isEmpty) {
            // All empty-state texts are set each time it is shown; the else branch only hides the
            // root and leaves the texts in place.
            binding.emptyState.ivEmpty.setBackgroundResource(R.drawable.icon_topic_empty)
            binding.emptyState.tvEmptyTitle.text = getString(R.string.profile_topic_empty_title)
            binding.emptyState.tvEmptyTips.text = getString(R.string.profile_topic_empty_tips)
            binding.emptyState.tvEmptyConfirmButton.text = getString(R.string.profile_topic_empty_confirm_button)
            binding.emptyState.tvEmptyConfirmButton.show()
            binding.emptyState.root.show()
        } else {
            binding.emptyState.root.hide()
        }
    }

    private suspend fun handleTopicVisibility(showGuide: Boolean) {
        // The guide and the list are mutually exclusive; exactly one of guideRoot and
        // refreshLayout is visible.
        if (showGuide) {
            binding.guideRoot.show()
            binding.refreshLayout.hide()
            UBATrackerUtils.topicGuideTrackEvent(true)
        } else {
            binding.guideRoot.hide()
            binding.refreshLayout.show()
            // Hiding the guide is what triggers the full list load.
            topicViewModel.requestTopicList(true)
        }
    }

    private suspend fun submitTopics(topicList: List<ChatDrawerItem>) {
        XHSLog.infoAppLog(TAG, "topicList update-> $topicList")
        // Each emission ends any running refresh, whether it was a pull-to-refresh or a paging
        // request.
        binding.refreshLayout.isRefreshing = false
        topicAdapter.submitList(topicList)
    }

    private fun onTopicClick(topicId: String, chatId: String, topicTitle: String) {
        // With an empty chatId the click is only logged: nothing is tracked and no navigation
        // happens.
        if (chatId.isEmpty()) {
            XHSLog.warnAppLog(TAG, "topic click ignored, chatId is empty: topicId=$topicId, title=$topicTitle")
            return
        }
        UBATrackerUtils.topicClick(topicTitle, topicId)
        val historyUrl = RouterManager.buildHistoryUrl(
            chatId, topicId
        )
        RouterManager.dispatchRewritten(historyUrl)
    }

    private fun onTopicDelete(event: TopicDeleteEvent) {
        // The adapter position is passed with the id, and the callback's value is forwarded
        // unchanged in the follow-up event.
        topicViewModel.requestDeleteTopic(event.topicId, event.adapterPosition) {
            CommonBus.post(TopicDeleteOfChatMessageEvent(it))
        }
    }
}
