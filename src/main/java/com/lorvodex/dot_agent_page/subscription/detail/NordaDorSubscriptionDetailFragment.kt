/*
 * Shows a subscription detail page as one fragment found by a fixed tag, added or removed through
 * immediate transactions from the companion methods. The title, subscription id and source string
 * travel as arguments. onCreatePage wraps them in a state flow that already holds Success for the
 * view page. onViewCreated registers the skin listener, a back callback, a page-event collector
 * and a reload consumer, installs sharing and records the entry time. onDestroyView removes the
 * skin hooks and reports how long the page stayed, while the host activity's swipe-back is
 * resynced on create, hide/show and destroy.
 */
package com.lorvodex.dot_agent_page.subscription.detail

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.IViewPageActivity
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.NordaDorBaseFragment
import com.lorvodex.dot_agent_page.share.DotsShareCapability
import com.lorvodex.dot_agent_page.subscription.detail.page.NordaDorSubscriptionDetailData
import com.lorvodex.dot_agent_page.subscription.detail.page.NordaDorSubscriptionDetailViewPage
import com.lorvodex.dot_agent_page.subscription.detail.page.NordaDorSubscriptionDetailViewPageEvent
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.manager.getSessionId
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.xhstheme.SkinManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class NordaDorSubscriptionDetailFragment :
    NordaDorBaseFragment<NordaDorSubscriptionDetailViewPage>(),
    SkinManager.OnSkinChangeListener {

    companion object {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_SUBSCRIPTION_ID = "arg_subscription_id"
        private const val ARG_SOURCE_STR = "arg_source_str"
        /**
         * Both showFragment and removeFragment look the page up by this tag.
         */
        const val TAG = "NordaDorSubscriptionDetailFragment"

        fun showFragment(
            fragmentManager: FragmentManager,
            containerId: Int,
            title: String,
            subscriptionId: String?,
            sourceStr: String = ""
        ) {
            val existingFragment =
                fragmentManager.findFragmentByTag(TAG) as? NordaDorSubscriptionDetailFragment
            // An instance that is added and visible makes the call a no-op, so repeated opens
            // don't stack pages; a hidden or unadded one falls through and is replaced.
            if (existingFragment != null && existingFragment.isAdded && !existingFragment.isHidden) {
                return
            }

            val fragment = NordaDorSubscriptionDetailFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                // A null id is stored as is and read back as "" in onCreatePage.
                putString(ARG_SUBSCRIPTION_ID, subscriptionId)
                putString(ARG_SOURCE_STR, sourceStr)
            }

            val ft = fragmentManager.beginTransaction()
            // Removing the old instance in the same transaction keeps a single fragment under the
            // tag.
            if (existingFragment != null) ft.remove(existingFragment)
            ft.add(containerId, fragment, TAG)
                .commitNowAllowingStateLoss()
        }

        /**
         * Returns true only when an added instance was removed, and false when nothing under the
         * tag is added.
         */
        fun removeFragment(fragmentManager: FragmentManager): Boolean {
            val existing = fragmentManager.findFragmentByTag(TAG)
            return if (existing is NordaDorSubscriptionDetailFragment && existing.isAdded) {
                fragmentManager.beginTransaction()
                    .remove(existing)
                    .commitNowAllowingStateLoss()
                true
            } else {
                false
            }
        }
    }

    /**
     * Set in onCreatePage; the share capability reads it through sidProvider.
     */
    private var mSubscriptionId: String = ""
    private var skinManager: SkinManager? = null

    /** onViewCreated 里记录，onDestroyView 里算时长上报曝光结束 */
    private var pageEnterElapsedMs: Long = 0L

    /**
     * Read once on first use, falling back to "" when the argument is absent.
     */
    private val sourceStr: String by lazy {
        arguments?.getString(ARG_SOURCE_STR) ?: ""
    }

    /** track helper：由 DI scope 的 DotsConsumerContext 创建 */
    private fun getDotsTrackHelper(): IDotsTrackHelper? {
        // Returns null when the activity is not an IViewPageActivity or its scope has no
        // ChatAgentContext, so the track calls are skipped.
        val pageDiScope =
            (activity as? IViewPageActivity<*>)?.page?.diScope

        val context = pageDiScope?.get(ChatAgentContext::class)
        if (context == null) {
            log.w(
                "NordaDorSubscriptionFragment",
                "my subscribe track skipped: DotsConsumerContext not found"
            )
        }
        return context?.getTrackHelper()
    }

    override fun onCreatePage(): NordaDorSubscriptionDetailViewPage {
        // Missing arguments become "", so the page data never holds null.
        val title = arguments?.getString(ARG_TITLE) ?: ""
        mSubscriptionId = arguments?.getString(ARG_SUBSCRIPTION_ID) ?: ""
        val data = NordaDorSubscriptionDetailData(title, mSubscriptionId)
        // The flow starts as Success with the argument data, so this fragment never puts the page
        // into a loading or error state.
        val dataFlow = MutableStateFlow<DataState<NordaDorSubscriptionDetailData>>(
            DataState.Success(
                data
            )
        )
        return NordaDorSubscriptionDetailViewPage(
            _viewModelStoreOwner = this,
            mContext = requireContext(),
            detailDataFlow = dataFlow
        )
    }

    private fun installShareCapability() {
        log.d("DotsShareDbg", "Fragment.installShareCapability begin")
        // Sharing is installed only when both the dispatcher and ChatAgentContext exist; otherwise
        // it logs and returns with no share support.
        val dispatcher = actionDispatcher ?: run {
            log.w(
                "DotsShareDbg",
                "Fragment.installShareCapability skipped: actionDispatcher is null"
            )
            return
        }
        val pageDiScope =
            (activity as? IViewPageActivity<*>)?.page?.diScope
        val context = pageDiScope?.get(ChatAgentContext::class)
        if (context == null) {
            log.w(
                "DotsShareDbg",
                "Fragment.installShareCapability skipped: DotsConsumerContext is null"
            )
            return
        }
        log.d(
            "DotsShareDbg",
            "Fragment.installShareCapability create capability: dispatcher=${dispatcher.hashCode()} " +
                    "pageDiScope=${page.diScope.hashCode()} subscriptionId=$mSubscriptionId"
        )
        DotsShareCapability(
            activity = requireActivity() as FragmentActivity,
            parentLifecycleOwner = viewLifecycleOwner,
            dispatcher = dispatcher,
            pageDiScope = page.diScope,
            hostScene = NordaDorHostScene.SUBSCRIPTION_DETAIL,
            consumerContext = context,
            sidProvider = { mSubscriptionId },
            msgListRvProvider = {
                page.msgListElement
                    .getRecyclerView()
                    .also { rv -> log.d("DotsShareDbg", "Fragment.msgListRvProvider rv=${rv != null}") }
            },
            sessionId = context.getSessionId()
        ).install()
        log.d("DotsShareDbg", "Fragment.installShareCapability done")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Everything registered here is released in onDestroyView.
        skinManager = SkinManager.getInstance(requireContext()).apply {
            trackFragment(this@NordaDorSubscriptionDetailFragment)
            addSkinChangeListener(this@NordaDorSubscriptionDetailFragment)
        }

        // Bound to viewLifecycleOwner, the callback is dropped when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
        (requireActivity() as? NordaDorPageActivity)?.syncSwipeBackByFragmentStack()

        // Any event from the page removes this fragment; collection stops with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            (page.event as NordaDorSubscriptionDetailViewPageEvent).events.collect {
                removeFragment(requireActivity().supportFragmentManager)
            }
        }

        actionDispatcher?.registerConsumerWithLifecycle(
            viewLifecycleOwner, DotsPageActivityAction.OnErrorStatusReloadConversationData::class.java
        ) {
            // Reload requests for other scenes are ignored.
            if (it.scene == NordaDorHostScene.SUBSCRIPTION_DETAIL) {
                page.reloadData()
            }
        }

        installShareCapability()

        // elapsedRealtime is monotonic, so the stay duration is unaffected by wall-clock changes.
        pageEnterElapsedMs = SystemClock.elapsedRealtime()
        getDotsTrackHelper()?.trackInputFocus(sourceStr)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // hidden 时禁用（让 Activity 默认处理 back），show 时启用
        onBackPressedCallback.isEnabled = !hidden
        (activity as? NordaDorPageActivity)?.syncSwipeBackByFragmentStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        skinManager?.removeSkinChangeListener(this)
        skinManager?.untrackFragment(this)
        skinManager = null

        // Example: entering at 10,000 ms and leaving at 14,500 ms reports 4,500; an unset start
        // reports 0, and coerceAtLeast keeps the value non-negative.
        val stayMs = if (pageEnterElapsedMs > 0) {
            (SystemClock.elapsedRealtime() - pageEnterElapsedMs).coerceAtLeast(0L)
        } else {
            0L
        }
        getDotsTrackHelper()?.trackTimestamp(sourceStr, stayMs)
        // The reset makes a later destroy without a new entry report 0 instead of reusing the old
        // start.
        pageEnterElapsedMs = 0L

        (activity as? NordaDorPageActivity)?.syncSwipeBackByFragmentStack()
    }

    /**
     * Starts enabled; onHiddenChanged toggles it, and it is built at construction, before
     * onViewCreated registers it.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // 直接移除 Fragment
            removeFragment(requireActivity().supportFragmentManager)
        }
    }

    /**
     * Both color indices are ignored; any skin change just releases the page's views.
     */
    override fun onSkinChange(
        skinManager: SkinManager?,
        currentColorIndex: Int,
        oldColorIndex: Int
    ) {
        page.releaseViews()
    }
}
