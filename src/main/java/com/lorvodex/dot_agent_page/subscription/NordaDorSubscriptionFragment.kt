/*
 * Hosts the "my subscription" page, wires its event flows to fragment navigation and tracks how
 * long the page is visible. The static removeFragment finds the fragment by TAG, resets the page's
 * input state, removes it synchronously and then asks the activity to resync swipe-back. Back
 * presses and submit events both end in removeFragment, while the page's back event opens the
 * detail fragment instead. Skin changes feed the page's reloadFlow. The visible time runs from
 * onViewCreated or onResume to onPause and is reset to zero after each report.
 */
package com.lorvodex.dot_agent_page.subscription

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.IViewPageActivity
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.NordaDorBaseFragment
import com.lorvodex.dot_agent_page.subscription.detail.NordaDorSubscriptionDetailFragment
import com.lorvodex.dot_agent_page.subscription.page.NordaDorSubscriptionPage
import com.lorvodex.dot_agent_page.subscription.page.NordaDorSubscriptionPageEvent
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.xhstheme.SkinManager
import kotlinx.coroutines.launch

/**
 * 我的订阅页面
 */
class NordaDorSubscriptionFragment :
    NordaDorBaseFragment<NordaDorSubscriptionPage>(), SkinManager.OnSkinChangeListener {

    companion object {
        const val TAG = "NordaDorSubscriptionFragment"
        private const val KEY_ANCHOR_ID = "anchor_id"

        /**
         * Returns false and does nothing when no fragment with TAG is found or it is not added, so
         * repeated calls are harmless.
         */
        fun removeFragment(fragmentManager: FragmentManager): Boolean {
            val fragment = fragmentManager.findFragmentByTag(TAG) as? NordaDorSubscriptionFragment
            if (fragment == null || !fragment.isAdded) return false
            val activity = fragment.activity as? NordaDorPageActivity
            // Input state is reset while the page still exists, before the removal tears down its
            // view.
            fragment.page.resetInputState()
            fragmentManager.beginTransaction()
                .remove(fragment)
                .commitNowAllowingStateLoss()
            activity?.syncSwipeBackByFragmentStack()
            return true
        }

        /** Frees the container slot the page with the input bar sits in, once the bar has sent. */
        fun unbindSubscriptionInputBarPit(fragmentManager: FragmentManager): Boolean =
            removeFragment(fragmentManager)
    }

    private var currentAnchorId: String? = null
    private var pageEnterElapsedMs: Long = 0L
    private var skinManager: SkinManager? = null

    /**
     * Enabled at creation. onHiddenChanged toggles it, so a hidden instance does not consume back
     * presses.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val fragmentManager = this@NordaDorSubscriptionFragment.requireActivity().supportFragmentManager
            removeFragment(fragmentManager)
        }
    }

    override fun onCreatePage(): NordaDorSubscriptionPage {
        // A blank argument falls through to the stored anchor. A blank stored anchor yields null.
        val anchor = arguments?.getString(KEY_ANCHOR_ID)?.takeIf { it.isNotBlank() } ?: currentAnchorId?.takeIf { it.isNotBlank() }
        currentAnchorId = anchor
        return NordaDorSubscriptionPage(this@NordaDorSubscriptionFragment, requireContext(), anchor, ::getDotsTrackHelper)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val manager = SkinManager.getInstance(requireContext())
        manager.trackFragment(this)
        manager.addSkinChangeListener(this)
        skinManager = manager
        // Registered with viewLifecycleOwner, so the dispatcher drops the callback when the view
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
        (requireActivity() as? NordaDorPageActivity)?.syncSwipeBackByFragmentStack()
        viewLifecycleOwner.lifecycleScope.launch {
            (page.event as NordaDorSubscriptionPageEvent).submitFlow.collect { removeFragment(requireActivity().supportFragmentManager) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            (page.event as NordaDorSubscriptionPageEvent).backFlow.collect {
                val commentText= requireContext().getString(R.string.comment_agentSubscription_createSubscription)
               // Opens the detail fragment in history_fragment_container, with the
               // create-subscription string as its text and an empty second argument.
               NordaDorSubscriptionDetailFragment.showFragment(requireActivity().supportFragmentManager, R.id.history_fragment_container,commentText,"" )

            }
        }

        // Start of the visible-time window. onResume keeps this value because it is non-zero.
        pageEnterElapsedMs = SystemClock.elapsedRealtime()
        runCatching {
            getDotsTrackHelper()?.trackPageRefresh()
        }.onFailure {
            log.e(TAG, "track my subscribe page pv failed", it)
        }
        // Unlike onCreatePage, a blank argument is passed through here rather than replaced by the
        // stored anchor.
        val nextAnchor = arguments?.getString(KEY_ANCHOR_ID) ?: currentAnchorId
        applyAnchor(nextAnchor)
    }

    override fun onResume() {
        super.onResume()
        // After onPause has zeroed the timestamp, each later resume starts a new window.
        if (pageEnterElapsedMs == 0L) {
            pageEnterElapsedMs = SystemClock.elapsedRealtime()
        }
    }

    override fun onPause() {
        super.onPause()
        // For example, entering at 10 000 ms and pausing at 13 500 ms reports 3 500. With no start
        // recorded, the duration is 0.
        val duration = if (pageEnterElapsedMs > 0L) {
            (SystemClock.elapsedRealtime() - pageEnterElapsedMs).coerceAtLeast(0L)
        } else {
            0L
        }
        runCatching {
            getDotsTrackHelper()?.trackDurationStart(duration)
        }.onFailure {
            log.e(TAG, "track my subscribe page end failed", it)
        }
        pageEnterElapsedMs = 0L
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment stops intercepting back presses, and the swipe-back state is
        // recomputed for the new visibility.
        onBackPressedCallback.isEnabled = !hidden
        (activity as? NordaDorPageActivity)?.syncSwipeBackByFragmentStack()
    }

    override fun onDestroyView() {
        // The listener and tracking are cleared before super, so no skin callback reaches a view
        // that is being destroyed.
        page.resetInputState()
        skinManager?.removeSkinChangeListener(this)
        skinManager?.untrackFragment(this)
        skinManager = null
        super.onDestroyView()
        (activity as? NordaDorPageActivity)?.syncSwipeBackByFragmentStack()
    }

    override fun onSkinChange(
        manager: SkinManager?,
        skinIndex: Int,
        previousSkinIndex: Int
    ) {
        // The reload request is emitted inside the view lifecycle scope, so the emit is cancelled
        // if the view is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            (page.event as NordaDorSubscriptionPageEvent).reloadFlow.emit(Unit)
        }
    }

    /**
     * Returns null, with a warning, when the activity is not an IViewPageActivity or its scope
     * holds no ChatAgentContext. Callers treat null as "skip tracking".
     */
    private fun getDotsTrackHelper(): IDotsTrackHelper? {
        val consumerContext = (activity as? IViewPageActivity<*>)
            ?.page
            ?.diScope
            ?.get(ChatAgentContext::class)
        if (consumerContext == null) {
            log.w(TAG, "my subscribe track skipped: DotsConsumerContext not found")
            return null
        }
        return consumerContext.trackHelper
    }

    private fun applyAnchor(anchorId: String?) {
        currentAnchorId = anchorId
        // Null or empty anchors are still stored. Only the log is skipped for them.
        if (anchorId.isNullOrEmpty()) return
        log.d(TAG, "applyAnchor: hasAnchorId=true")
    }
}
