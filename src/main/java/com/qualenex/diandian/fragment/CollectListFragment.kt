/*
 * Shows the view model's collect list in a RecyclerView, with pull-to-refresh, loading more on
 * reaching the end, impression tracking, and a long-press menu that leads to a delete confirmation
 * dialog. onViewCreated sets up the adapter, the refresh listener and the observers before
 * initData sends the first request, so the observers are in place when the first result arrives.
 * The collects flow feeds the adapter, isEmpty switches the empty-state view, and refreshEvent
 * stops the spinner. A CommonBus subscription replaces an item's collectId in the view model when
 * a matching CollectDeleteEvent arrives. The binding, the bus subscription and the tracker belong
 * to the view and are released in onDestroyView.
 */
package com.qualenex.diandian.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.tracker.RecyclerViewItemImpressionTracker
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.tracker.trackItemImpressions
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.CollectListAdapter
import com.qualenex.diandian.databinding.FragmentCollectListBinding
import com.qualenex.diandian.dialog.BindCommonDialog
import com.qualenex.diandian.event.CollectDeleteEvent
import com.qualenex.diandian.model.CollectContentItem
import com.qualenex.diandian.model.CollectContentWithImageItem
import com.qualenex.diandian.model.CollectImageItem
import com.qualenex.diandian.model.CollectVideoItem
import com.qualenex.diandian.view.CollectLongPressMenu
import com.qualenex.diandian.viewmodel.CollectViewModel
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch

/**
 * 收藏列表 Fragment
 */
class CollectListFragment : Fragment() {

    private val TAG = "dian-CollectListFragment"

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter's !! throws if it
     * is read outside that window.
     */
    private var _binding: FragmentCollectListBinding? = null
    private val collectViewModel: CollectViewModel by viewModels()
    /**
     * Assigned in setupRecyclerView, which onViewCreated calls before setupObservers, so the flow
     * and bus callbacks always find it set.
     */
    lateinit var collectAdapter: CollectListAdapter
    /**
     * Kept so onDestroyView can dispose it; setupObservers creates a new subscription each time
     * the view is created.
     */
    private var collectDeleteDispose: Disposable? = null

    /** 列表卡片曝光追踪器 */
    var collectItemImpressionTracker: RecyclerViewItemImpressionTracker<String>? = null

    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the Fragment adds the returned root to the container
        // itself.
        _binding = FragmentCollectListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, each recreation of the view would leave one more live bus subscriber.
        collectDeleteDispose?.dispose()
        collectItemImpressionTracker = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapter must exist before setupObservers submits lists to it, and
        // initData comes last.
        setupRecyclerView()
        setupRefreshView()
        setupObservers()
        initData()
    }

    private fun initData() {
        collectViewModel.requestCollectList(true)
    }

    private fun setupRecyclerView() {
        collectAdapter = CollectListAdapter()
        // The menu opens only when collectId is non-null. A null id only logs an error, so that
        // item gets no menu and cannot be deleted.
        collectAdapter.itemClickListener = { anchorView: View,
                                              position: Int,
                                              collectId: String?,
                                              subId: String?,
                                              ownerId: String?,
                                              itemType: Int,
                                              targetId: String,
                                              answerMessageId: String ->
            if (collectId != null) {
                CollectLongPressMenu(
                    context = requireContext(),
                    answerMessageId = answerMessageId,
                    clickCallback = {
                        UBATrackerUtils.collectCardMenuClick("收藏")
                        showDeleteDialog(itemType, collectId, subId, ownerId, position, targetId)
                    },
                    dismissCallback = {
                    })
                    .showAtAnchor(anchorView)
            } else {
                XHSLog.errorAppLog(TAG, "delete collectId is null")
            }
        }
        binding.collectList.apply {
            layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            adapter = collectAdapter
        }

        // Each position is keyed by its collect id from the adapter, but the reported event
        // carries the message id at that position.
        collectItemImpressionTracker = binding.collectList.trackItemImpressions(
            owner = viewLifecycleOwner,
            keyProvider = { position -> collectAdapter.getValidCollectIdAt(position) }
        ) { position, _ ->
            UBATrackerUtils.dotsNewCollectionListItemImpression(collectAdapter.getMsgIdAt(position))
        }

        binding.collectList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager =
                    recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount

                // With 20 items the condition holds once position 19, the last one, is visible. A
                // null hasMore counts as false, and the check runs again on every scroll callback
                // while the end is visible.
                if (lastVisibleItem >= totalItemCount - 1 &&
                    collectViewModel.hasMore.value == true
                ) {
                    // Paging passes false, while the first load and pull-to-refresh pass true.
                    collectViewModel.requestCollectList(false)
                }
            }
        })

    }

    fun showDeleteDialog(
        itemType: Int,
        collectId: String,
        subId: String?,
        ownerId: String?,
        position: Int,
        targetId: String
    ) {
        // The string arguments are, in order, title, description, cancel label and confirm label.
        val builder = BindCommonDialog(
            requireActivity(),
            getString(R.string.delete_collect_dialog_title),
            getString(R.string.delete_collect_dialog_description),
            getString(R.string.delete_collect_dialog_cancel),
            getString(R.string.delete_collect_dialog_confirm)
        )
        // Only the confirm button calls cancelCollectV2. It uses the position captured when the
        // long-press menu opened.
        builder.setConfirmCallback {
            collectViewModel.cancelCollectV2(
                pos = position,
                collectId = collectId,
                targetType = itemType,
                targetId = targetId,
                msgId = subId,
                chatId = ownerId,
                callBack = { result ->
                    if (result) {
                        // The toast appears only for a true result; a failure shows nothing.
                        XHSToast.i("已取消收藏")
                    }
                })
        }
        builder.show()
    }

    private fun setupObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches STARTED and is cancelled when it drops
            // below, so binding is only touched while the view exists.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // 监听收藏列表
                collectViewModel.collects.collect { collects ->
                    XHSLog.infoAppLog(TAG, "collectList update-> $collects"  )
                    // Any new list ends the refresh spinner, whether it came from a refresh or
                    // from paging.
                    binding.refreshLayout.isRefreshing = false
                    collectAdapter.submitList(collects)
                    // 列表更新后，通知追踪器立即检查曝光
                    binding.collectList.post {
                        // Posting runs the check in a later message on the view's queue, after the
                        // current update, rather than inside the collect callback.
                        collectItemImpressionTracker?.checkNow()
                    }
                }
            }
        }

        // 空状态
        collectViewModel.isEmpty.observe(viewLifecycleOwner) {
            // The !! throws if isEmpty ever holds null.
            updateTopicEmptyView(it!!)
        }

        // 刷新结束
        collectViewModel.refreshEvent.observe(viewLifecycleOwner) {
            // The emitted value is ignored; any emission stops the spinner.
            binding.refreshLayout.isRefreshing = false
        }
        // 监听收藏删除事件
        collectDeleteDispose = CommonBus.instance
            .observeEvents(CollectDeleteEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                // 从当前列表中找到 collectId 与事件相同的索引
                val index =
                    collectViewModel.collects.value.indexOfFirst { content ->
                        when (content) {
                            is CollectContentItem    -> content.collectId == event.collectId
                            is CollectContentWithImageItem ->
                                content.collectId == event.collectId
                            is CollectImageItem      -> content.collectId == event.collectId
                            is CollectVideoItem      -> content.collectId == event.collectId
                            else -> false
                        }
                    }
                // indexOfFirst returns -1 when no item matches; only the four listed item types
                // are compared, so any other type never matches.
                if (index >= 0) {
                    // 更新此 item 的 collectId
                    collectViewModel.updateCollectId(index, event.newCollectId)
                }
            }, {
                    // 忽略错误
                })
    }

    private fun setupRefreshView() {
        // A pull-to-refresh sends the same request as the first load.
        binding.refreshLayout.setOnRefreshListener {
            collectViewModel.requestCollectList(true)
        }
    }

    private fun updateTopicEmptyView(isEmpty: Boolean) {
        if (isEmpty) {
            binding.emptyState.ivEmpty.setBackgroundResource(R.drawable.icon_collect_empty)
            binding.emptyState.tvEmptyTitle.text = getString(R.string.profile_collect_empty_title)
            binding.emptyState.tvEmptyTips.text =
                getString(R.string.profile_collect_empty_tips)

            // The confirm button is hidden because the empty state here offers no action.
            binding.emptyState.tvEmptyConfirmButton.hide()
            binding.emptyState.root.show()
        } else {
            // Hiding the root is enough; the icon and texts stay as set until the list is empty
            // again.
            binding.emptyState.root.hide()
        }
    }

}
