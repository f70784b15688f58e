/*
 * Hosts a ViewPager2 of note-selection tabs (collect, like, my notes, and browse history when a
 * config flag is on) and keeps it in step with a TabLayout. onViewCreated builds the pages and
 * attaches the tab mediator and listeners. Each page change updates the view model's tab index,
 * asks that page to refresh, and emits the index and a SelectTabResult. After layout,
 * registerTabPageEvents subscribes to each page's events, caches every result in the view model
 * and forwards only those from the current tab. Visibility states become a select-all signal for
 * the current page, and folder detail updates go to the collect page.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab

import android.content.Context
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.dot_agent_page.selectnotepage.RestoreData
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.CollectTabEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.CollectTabModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.SelectTabResult
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.HistoryTabEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.HistoryTabModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.LikeTabEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.LikeTabModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.MyNoteTabEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.MyNoteTabModel
import com.lorvodex.dots.RebekaDotsConfigCenter
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

open class SelectNoteTabElement(
    private val restoreByIndex: ((Int) -> RestoreData?)? = null,
    private val restoreByKey: ((String) -> RestoreData?)? = null,
    private val restoreMapProvider: (() -> Map<String, RestoreData>)? =
        null,
) : IFindViewByIdElement<SelectNoteTabModel, SelectNoteTabEvent, SelectNoteTabViewModel>() {
    override fun getParentViewId(): Int = R.id.select_note_tab_root
    /**
     * Read once at construction, this flag sets the tab count, the titles, the initial models, the
     * offscreen limit and whether position 3 is handled, so all of these agree for the element's
     * lifetime.
     */
    private val historyEnabled = RebekaDotsConfigCenter.isBrowseHistoryMigrationEnabled()
    private var tabLayout: TabLayout? = null
    /**
     * Keeps registerTabPageEvents from subscribing to page events twice; registerRetryCount caps
     * how often it re-posts itself while the collect page is still missing.
     */
    private var registered = false
    private var registerRetryCount = 0

    /**
     * Titles are indexed by pager position, so their order must match initialItems and the
     * position numbers used in the when branches below.
     */
    private val tabTitles: List<String> by lazy {
        if (historyEnabled) {
            listOf(
                context.getString(R.string.search_dianDianNote_userFavorite),
                context.getString(R.string.search_dianDianSendNote_likeCount),
                context.getString(R.string.search_dianDianFaBiJi_myNotes),
                context.getString(R.string.search_dianDianFaBiJi_browseHistory)
            )
        } else {
            listOf(
                context.getString(R.string.search_dianDianNote_userFavorite),
                context.getString(R.string.search_dianDianSendNote_likeCount),
                context.getString(R.string.search_dianDianFaBiJi_myNotes)
            )
        }
    }

    /**
     * The adapter gets the restore callbacks and diScope. Being lazy, it is first built when
     * onViewCreated assigns it to the pager.
     */
    val adapter: SelectNoteTabAdapter by lazy {
        SelectNoteTabAdapter(
            getViewModelStoreOwner(),
            context,
            restoreByIndex,
            restoreByKey,
            restoreMapProvider,
            diScope
        )
    }

    override fun onViewCreated(view: View) {
        val viewPager = view.findViewById<ViewPager2>(R.id.select_note_view_pager)
        tabLayout = view.findViewById(R.id.select_note_tab_layout)

        val ctx: Context = view.context
        tabLayout?.setTabTextColors(
            ctx.getColor(R.color.dots_agent_history_select_note_tab_text_color),
            ctx.getColor(R.color.dots_agent_history_select_note_tab_text_selected_color)
        )

        // Each limit is one less than the page count (3 for four pages, 2 for three), so every
        // page stays created. registerTabPageEvents relies on this because it looks the pages up
        // only once.
        viewPager.offscreenPageLimit = if (historyEnabled) 3 else 2
        viewPager.adapter = adapter

        val initialItems = if (historyEnabled) {
            listOf(
                CollectTabModel(),
                LikeTabModel(),
                MyNoteTabModel(),
                HistoryTabModel(),
            )
        } else {
            listOf(
                CollectTabModel(),
                LikeTabModel(),
                MyNoteTabModel(),
            )
        }

        adapter.submitList(initialItems)

        // The mediator sets each tab's text from tabTitles by position; a position past the list
        // leaves the text null.
        TabLayoutMediator(tabLayout!!, viewPager) { tab, position ->
            tab.text = tabTitles.getOrNull(position)
        }.attach()

        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val targetItem = it.position
                    // Skips the call when the pager is already on this page, as when the tab was
                    // selected by a swipe. The jump is not animated.
                    if (viewPager.currentItem != targetItem) {
                        viewPager.setCurrentItem(targetItem, false)
                    }
                    // The tracker gets the tab title, or an empty string if the position has no
                    // title.
                    UBATrackerUtils.dotsNoteSelectionTabClick(tabTitles.getOrNull(targetItem) ?: "")
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The view model is updated first so that getCurrentTabResult below and the
                // tabIndexFlow checks in the page subscriptions see the new tab.
                viewModel.updateTabIndex(position)

                getCoroutineScope().launch {
                    when (position) {
                        0 -> (adapter.getCollectTabPage()?.event as CollectTabEvent?)?.refreshEvents?.emit(Unit)
                        1 -> (adapter.getLikeTabPage()?.event as LikeTabEvent?)?.refreshEvents?.emit(Unit)
                        // The my-notes page is refreshed through unitEvents, not a refreshEvents
                        // flow like the other tabs.
                        2 -> (adapter.getMyNoteTabPage()?.event as MyNoteTabEvent?)?.unitEvents?.emit(Unit)
                        3 -> if (historyEnabled) {
                            (adapter.getHistoryTabPage()?.event as HistoryTabEvent?)?.refreshEvents?.emit(Unit)
                        }
                    }

                    this@SelectNoteTabElement.event.tabIndexRequests.emit(position)

                    // With no cached result for the new tab, a default is sent, e.g. position 2
                    // gives type 4 in NORMAL mode with an empty list.
                    val result = viewModel.getCurrentTabResult()
                        ?: SelectTabResult(
                            mapPositionToType(position),
                            SelectMode.NORMAL,
                            emptyList()
                        )

                    this@SelectNoteTabElement.event.selectTabResults.emit(result)
                }
            }
        })

        // Deferred to a later frame so the adapter's pages have a chance to exist before their
        // events are looked up.
        viewPager.post {
            registerTabPageEvents(viewPager)
        }

        // Each visibility boolean is sent as a select-all signal to whichever tab is current at
        // that moment.
        event.visibilityStates
            .onEach { dispatchSelectAll(it) }
            .launchIn(getCoroutineScope())

        event.folderDetailUpdates
            .onEach { result ->
                adapter.getCollectTabPage()?.cacheFolderDetailResult(result)
            }
            .launchIn(getCoroutineScope())

        UBATrackerUtils.dotsNoteSelectionTabImpression()
    }

    /**
     * Wires each page's output flows into this element's event, and is called from posted
     * runnables only. The collect page is required; a like, my-notes or history page that is null
     * at that point is never subscribed, since registration then runs only once.
     */
    private fun registerTabPageEvents(viewPager: ViewPager2) {
        if (registered) return

        val collectPage = adapter.getCollectTabPage()
        val likePage = adapter.getLikeTabPage()
        val myNotePage = adapter.getMyNoteTabPage()
        val historyPage = adapter.getHistoryTabPage()

        // The collect tab page may not exist yet; retry up to three times on later frames.
        if (collectPage == null) {
            // The post-increment allows retries while the count is 0, 1 and 2, which gives three
            // re-posts. After that the method returns with registered still false, and the page
            // events stay unsubscribed.
            if (registerRetryCount++ < 3) {
                viewPager.post { registerTabPageEvents(viewPager) }
            }
            return
        }

        registered = true
        registerRetryCount = 0

        (collectPage.event as CollectTabEvent).selectTabResults
            .onEach {
                viewModel.cacheTabResult(it)
                // Results from the collect tab are always cached, but they are emitted only while
                // tab 0 is current. The same rule holds for tabs 1, 2 and 3 below.
                if (viewModel.tabIndexFlow.value == 0) {
                    this.event.selectTabResults.emit(it)
                }
            }
            .launchIn(getCoroutineScope())

        (collectPage.event as CollectTabEvent).tabIndexEvents
            .onEach { index -> this.event.tabIndexStates.emit(index) }
            .launchIn(getCoroutineScope())

        (collectPage.event as CollectTabEvent).folderOpenRequests
            .onEach { intent -> this.event.folderOpenRequests.emit(intent) }
            .launchIn(getCoroutineScope())

        (collectPage.event as CollectTabEvent).folderDetailResults
            .onEach { detail -> this.event.folderDetailResults.emit(detail) }
            .launchIn(getCoroutineScope())

        (likePage?.event as LikeTabEvent?)?.selectTabEvents
            ?.onEach {
                viewModel.cacheTabResult(it)
                if (viewModel.tabIndexFlow.value == 1) {
                    this.event.selectTabResults.emit(it)
                }
            }
            ?.launchIn(getCoroutineScope())

        (myNotePage?.event as MyNoteTabEvent?)?.selectTabEvents
            ?.onEach {
                viewModel.cacheTabResult(it)
                if (viewModel.tabIndexFlow.value == 2) {
                    this.event.selectTabResults.emit(it)
                }
            }
            ?.launchIn(getCoroutineScope())

        if (historyEnabled) {
            (historyPage?.event as HistoryTabEvent?)?.selectTabResults
                ?.onEach {
                    viewModel.cacheTabResult(it)
                    if (viewModel.tabIndexFlow.value == 3) {
                        this.event.selectTabResults.emit(it)
                    }
                }
                ?.launchIn(getCoroutineScope())
        }
    }

    /**
     * Pages are torn down through the adapter after the base class's own destroy work.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter.destroyPages()
    }

    /**
     * Each tab takes the select-all flag on a differently named flow (toggleEvents, loadingEvents,
     * boolEvents, loadingState). Position 3 is ignored when history is off.
     */
    private fun dispatchSelectAll(isSelectAll: Boolean) {
        getCoroutineScope().launch {
            when (viewModel.tabIndexFlow.value) {
                0 -> (adapter.getCollectTabPage()?.event as CollectTabEvent?)?.toggleEvents?.emit(isSelectAll)
                1 -> (adapter.getLikeTabPage()?.event as LikeTabEvent?)?.loadingEvents?.emit(isSelectAll)
                2 -> (adapter.getMyNoteTabPage()?.event as MyNoteTabEvent?)?.boolEvents?.emit(isSelectAll)
                3 -> if (historyEnabled) {
                    (adapter.getHistoryTabPage()?.event as HistoryTabEvent?)?.loadingState?.emit(isSelectAll)
                }
            }
        }
    }

    /**
     * Turns a pager position into the result type used in the fallback SelectTabResult: 0→1, 1→3,
     * 2→4, 3→5, and any other position also gives 1.
     */
    private fun mapPositionToType(position: Int): Int = when (position) {
        1 -> 3
        2 -> 4
        3 -> 5
        else -> 1
    }

    override fun viewModelClass(): KClass<SelectNoteTabViewModel> {
        return SelectNoteTabViewModel::class
    }
}
