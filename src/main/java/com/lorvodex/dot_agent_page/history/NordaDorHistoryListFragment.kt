/*
 * Hosts the history list page in a fragment and turns its events into navigation. show() adds a
 * new fragment under TAG to the given container, or shows the one already added under TAG, and
 * commits at once even after state is saved. The page gets the current user id, this fragment, its
 * context and a lambda that returns the lazily built track helper. Once the view exists, a back
 * press or the page's unit signal finishes the hosting activity. Item clicks with a non-empty
 * session id become a history URL that RouterManager dispatches.
 */
package com.lorvodex.dot_agent_page.history

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.nordador.spi_iml.DotsUbaTrackHelper
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dot_agent_page.NordaDorBaseFragment
import com.lorvodex.dot_agent_page.history.page.NordaDorHistoryListPage
import com.lorvodex.dot_agent_page.history.page.NordaDorHistoryListPageEvent
import com.lorvodex.dots.track.DotsPageStatus
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.push.RouterManager
import kotlinx.coroutines.launch

class NordaDorHistoryListFragment :
    NordaDorBaseFragment<NordaDorHistoryListPage>() {
    
    companion object {
        const val TAG = "NordaDorHistoryListFragment"
        
        fun show(fragmentManager: FragmentManager, containerId: Int) {
            val existing = fragmentManager.findFragmentByTag(TAG) as? NordaDorHistoryListFragment
            val target = existing ?: NordaDorHistoryListFragment()
            fragmentManager.beginTransaction().apply {
                // A fragment already under TAG is shown rather than added again, so at most one
                // instance is held under this tag.
                if (existing != null) {
                    show(target)
                } else {
                    add(containerId, target, TAG)
                }
            }.commitNowAllowingStateLoss()
        }
    }
    
    override fun onCreatePage(): NordaDorHistoryListPage {
        // The lambda delays reading trackHelper until the page calls it.
        return NordaDorHistoryListPage(AccountManager.getUserId(), this, requireContext(), { getDotsTrackHelper() })
    }
    
    private fun getDotsTrackHelper(): IDotsTrackHelper {
        return trackHelper
    }
    
    /**
     * Built on first access and reused for every later call.
     */
    private val trackHelper: DotsUbaTrackHelper by lazy {
        DotsUbaTrackHelper(DotsPageStatus.FULL, "", "", null)
    }
    
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // 用户点击返回键，finish 当前页面
            requireActivity().finish()
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 注册返回键拦截
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
        
        // 监听 UnitSignal，finish 当前页面
        viewLifecycleOwner.lifecycleScope.launch {
            page.event.unitSignalFlow.collect {
                requireActivity().finish()
            }
        }
        
        // 监听列表项点击，以 url 方式调起跳转
        viewLifecycleOwner.lifecycleScope.launch {
            page.event.itemClickFlow.collect { info ->
                log.info(TAG, "itemClicked: intentId=${info.intentId}, sessionId=${info.sessionId}, startCreateAt=${info.startCreateAt}")
                if (info.sessionId.isEmpty()) {
                    log.warn(TAG, "itemClicked ignored: empty sessionId, intentId=${info.intentId}")
                    // This only skips the current click; later clicks are still collected.
                    return@collect
                }
                val url = RouterManager.buildHistoryUrl(
                    info.sessionId,
                    info.intentId,
                    info.startCreateAt,
                )
                RouterManager.dispatchRewritten(url)
            }
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
    
}
