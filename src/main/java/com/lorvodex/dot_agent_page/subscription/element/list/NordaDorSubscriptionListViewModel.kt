/*
 * Drives a two-tab subscription list, with status 1 for the active tab and 2 for the expired tab,
 * loading each from AgentDotsRepository in pages of 20 and publishing both tabs through one
 * StateFlow. Cancel, restore and delete calls go through requestSubscriptionAction, which blocks
 * repeat taps per id. On success it records the change in overlay maps and a tombstone set, then
 * moves the item between tabs. Every later page or refresh is passed through mergeServerItems with
 * those records, so a cancelled item stays off the active tab and a deleted one stays off both,
 * whatever the server returns. All Rx results are observed on the main thread, where the shared
 * sets and the state are changed.
 */
package com.lorvodex.dot_agent_page.subscription.element.list

import androidx.annotation.StringRes
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.dot_agent_page.network.SubscriptionActionResponse
import com.lorvodex.dot_agent_page.network.SubscriptionItemBean
import com.lorvodex.widgets.toast.XHSToast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NordaDorSubscriptionListViewModel : IViewModel<String, NordaDorSubscriptionListEvent>() {

    /**
     * Set through setAnchorSubscriptionId, with blank values stored as null; it goes out with at
     * most one list request.
     */
    private var anchorSubscriptionId: String? = null

    /**
     * Turns true the first time resolveAnchorId hands out the anchor and is never reset, so later
     * active refreshes go out without it.
     */
    private var anchorConsumed = false

    /**
     * Holds every list and action request; dispose() disposes it, and RxJava disposes anything
     * added to a disposed CompositeDisposable at once.
     */
    private val disposables = CompositeDisposable()
    /**
     * Ids with an action request in flight; an id is added before the request and removed in both
     * result branches, and isPending reads it.
     */
    private val pendingIds = mutableSetOf<String>()
    /**
     * Items cancelled here, kept out of active pages and added to expired pages by
     * mergeServerItems; a restore or delete of the id removes it.
     */
    private val cancelledOverlay = mutableMapOf<String, SubscriptionItemBean>()
    /**
     * Items restored here, kept out of expired pages and added to active pages by
     * mergeServerItems; a cancel or delete of the id removes it.
     */
    private val recoveredOverlay = mutableMapOf<String, SubscriptionItemBean>()
    /**
     * Tombstones for deleted ids, filtered out of both tabs by mergeServerItems and withOverlay; a
     * later cancel or restore of the same id removes it.
     */
    private val deletedIds = mutableSetOf<String>()

    private val _uiState = MutableStateFlow(NordaDorSubscriptionUiState())
    val uiState: StateFlow<NordaDorSubscriptionUiState> = _uiState.asStateFlow()

    override fun createEvent(): NordaDorSubscriptionListEvent = NordaDorSubscriptionListEvent()

    override fun initialize() {
        refreshAllTabs()
    }

    override fun dispose() {
        disposables.dispose()
    }

    fun loadNextActivePage() {
        val tab = _uiState.value.currentTab
        // Skips when the server reported no further page or the tab is already loading, so
        // repeated scroll callbacks send one request per page.
        if (!tab.hasMore || tab.isLoadingMore || tab.isRefreshing || tab.isFirstLoading) return
        requestList(tab.status, isRefresh = false)
    }

    fun refresh() {
        refreshAllTabs()
    }

    fun switchTab(status: Int) {
        // Only 1 and 2 are tab statuses and other values are ignored; the expired tab cannot be
        // picked until hasShownTabs is true in the state.
        if (status != 1 && status != 2) return
        if (!_uiState.value.hasShownTabs && status == 2) return
        if (_uiState.value.selectedStatus != status) {
            _uiState.value = _uiState.value.copy(selectedStatus = status)
        }
        // useAnchor is not passed to resolveAnchorId. A non-empty tab reloads here with the
        // refreshing flag set.
        requestList(status, isRefresh = true, useAnchor = false)
    }

    fun deleteSubscription(bean: SubscriptionItemBean) {
        // On success the id leaves both overlays and becomes a tombstone, so any later page of
        // either tab drops it; only the expired list is edited in place.
        requestSubscriptionAction(
            bean = bean,
            action = "delete",
            successToastRes = R.string.comment_agentSubscription_deleteSubscription_toast,
            errorToastRes = R.string.capa_network_error,
            request = AgentDotsRepository.instance::deleteSubscription,
        ) { subscriptionId ->
            cancelledOverlay.remove(subscriptionId)
            recoveredOverlay.remove(subscriptionId)
            deletedIds.add(subscriptionId)
            deleteFromExpired(subscriptionId)
        }
    }

    fun cancelSubscription(bean: SubscriptionItemBean) {
        // On success the overlays and tombstones change before moveActiveToExpired, because
        // withOverlay drops tombstoned ids and the bean must not be one. The active tab is then
        // topped up if it fell to 10 items or fewer.
        requestSubscriptionAction(
            bean = bean,
            action = "cancel",
            successToastRes = R.string.comment_agentSubscription_cancelSubscription_toast,
            errorToastRes = R.string.capa_network_error,
            request = AgentDotsRepository.instance::cancelSubscription,
        ) { subscriptionId ->
            recoveredOverlay.remove(subscriptionId)
            deletedIds.remove(subscriptionId)
            cancelledOverlay[subscriptionId] = bean
            moveActiveToExpired(subscriptionId, bean)
            loadMoreIfShort()
        }
    }

    fun restoreSubscription(bean: SubscriptionItemBean) {
        // Mirrors cancel: the bean goes into recoveredOverlay and to the front of the active list,
        // and leaves the expired list; no top-up follows.
        requestSubscriptionAction(
            bean = bean,
            action = "restore",
            successToastRes = R.string.comment_agentSubscription_subscriptionRestoration_toast,
            errorToastRes = R.string.capa_network_error,
            request = AgentDotsRepository.instance::restoreSubscription,
        ) { subscriptionId ->
            cancelledOverlay.remove(subscriptionId)
            deletedIds.remove(subscriptionId)
            recoveredOverlay[subscriptionId] = bean
            moveExpiredToActive(subscriptionId, bean)
        }
    }

    fun onCreateClicked() {
        log.debug("NordaDorSubscription", "create subscription clicked")
    }

    fun onEditClicked(bean: SubscriptionItemBean) {
        log.debug("NordaDorSubscription", "edit subscription clicked: subscriptionId=${bean.subscriptionId ?: ""}")
    }

    /**
     * The set is not part of the state, so observers learn of changes only through the version
     * bump in bumpRevision.
     */
    fun isPending(subscriptionId: String): Boolean {
        return pendingIds.contains(subscriptionId)
    }

    /**
     * Blank input clears the anchor. The id is sent with the first active-tab refresh on an empty
     * cursor after it is set, and only once per ViewModel.
     */
    fun setAnchorSubscriptionId(value: String?) {
        anchorSubscriptionId = value?.takeIf { it.isNotBlank() }
    }

    private fun loadMoreIfShort() {
        val activeTab = _uiState.value.active
        // Example: with 10 items and hasMore true a next page is requested; with 11 items nothing
        // happens.
        if (activeTab.items.size > 10 || !activeTab.hasMore || activeTab.isLoadingMore || activeTab.isRefreshing || activeTab.isFirstLoading) return
        // Tops up the active tab when only a few items are left.
        requestList(1, isRefresh = false)
    }

    private fun requestSubscriptionAction(
        bean: SubscriptionItemBean,
        action: String,
        @StringRes successToastRes: Int,
        @StringRes errorToastRes: Int,
        request: (String) -> Observable<SubscriptionActionResponse>,
        onSuccess: (String) -> Unit,
    ) {
        val subscriptionId = bean.subscriptionId.orEmpty()
        // A bean without an id is ignored, as is a second tap while the same id is still pending.
        if (subscriptionId.isEmpty() || pendingIds.contains(subscriptionId)) return
        pendingIds.add(subscriptionId)
        // isPending reads a set that is not part of the state. The version bump forces observers
        // to re-read it. Both failure branches bump it again after removing the id.
        bumpRevision()
        log.debug("NordaDorSubscription", "$action subscription start: subscriptionId=$subscriptionId")
        disposables.add(
            request(subscriptionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        pendingIds.remove(subscriptionId)
                        // Only an explicit false counts as a business failure; true or null takes
                        // the success branch. The failure toast prefers the server's text over
                        // errorToastRes.
                        if (result.extractSuccess() == false) {
                            bumpRevision()
                            showActionToast(result.extractToast(), errorToastRes)
                            log.error("NordaDorSubscription", "$action subscription business failed: ${result.extractToast() ?: result.msg}")
                        } else {
                            onSuccess(subscriptionId)
                            XHSToast.showRes(successToastRes)
                            log.debug("NordaDorSubscription", "$action subscription success: subscriptionId=$subscriptionId")
                        }
                    },
                    { error ->
                        pendingIds.remove(subscriptionId)
                        // A transport error always shows errorToastRes, unlike the
                        // business-failure branch.
                        bumpRevision()
                        XHSToast.showRes(errorToastRes)
                        log.errorWithThrowable("NordaDorSubscription", "$action subscription error: ${error.message}", error)
                    }
                )
        )
    }

    private fun refreshAllTabs() {
        // Both tabs reload at once; each call is skipped by its own guard if that tab is already
        // loading.
        requestList(1, isRefresh = true)
        requestList(2, isRefresh = true)
    }

    private fun requestList(status: Int, isRefresh: Boolean, useAnchor: Boolean = true) {
        val tab = if (status == 1) _uiState.value.active else _uiState.value.expired
        // One request per tab at a time: a refresh or load-more already running for this tab makes
        // the call a no-op.
        if (tab.isRefreshing || tab.isLoadingMore || tab.isFirstLoading) return

        // A refresh restarts from an empty cursor; load-more continues from the cursor of the last
        // page.
        val cursor = if (isRefresh) "" else tab.cursor
        // Example: refreshing an empty tab sets isFirstLoading, refreshing a tab with 5 items sets
        // isRefreshing, and load-more sets isLoadingMore; exactly one of the three is true.
        val currentTab = tab.copy(
            isFirstLoading = isRefresh && tab.items.isEmpty(),
            isRefreshing = isRefresh && tab.items.isNotEmpty(),
            isLoadingMore = !isRefresh,
            error = null
        )
        updateTab(status, currentTab)

        // The anchor is only considered for an active-tab refresh with an empty cursor.
        val anchorId = resolveAnchorId(status, isRefresh, cursor)
        log.debug(
            "NordaDorSubscription",
            "request list: status=$status, cursor=$cursor, isRefresh=$isRefresh, hasAnchorSubscriptionId=${anchorId != null}"
        )
        disposables.add(
            AgentDotsRepository.instance
                .getSubscriptionList(status, cursor, 20, anchorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data ->
                        val serverItems = data?.items.orEmpty()
                        log.debug(
                            "NordaDorSubscription",
                            "request list success: status=$status, serverCount=${serverItems.size}, " +
                                "cursor=${data?.cursor.orEmpty()}, hasMore=${data?.hasMore == true}"
                        )
                        // For load-more the page is appended to the items captured when the
                        // request started, and the whole list is merged again, so an id repeated
                        // across pages ends up once.
                        val items = mergeServerItems(
                            status = status,
                            serverItems = if (isRefresh) serverItems else tab.items + serverItems,
                            cancelledOverlay = cancelledOverlay,
                            deletedTombstones = deletedIds,
                            recoveredOverlay = recoveredOverlay
                        )
                        // A new tab state is built rather than copied, so the loading flags and
                        // error take the constructor defaults.
                        val nextTab = NordaDorSubscriptionTabState(
                            status = status,
                            items = items,
                            cursor = data.cursor ?: "",
                            hasMore = data.hasMore,
                            hasLoaded = true
                        )
                        updateTab(status, nextTab)
                    },
                    { error ->
                        val nextTab = if (tab.items.isEmpty()) {
                            NordaDorSubscriptionTabState(status = status, hasLoaded = true)
                        } else {
                            tab.copy(isFirstLoading = false, isRefreshing = false, isLoadingMore = false, error = null)
                        }
                        updateTab(status, nextTab)
                        log.errorWithThrowable(
                            "NordaDorSubscription",
                            "request list error: status=$status, cursor='$cursor', " +
                                "pageSize=20, " +
                                "url=/api/sns/agentspark/dot/subscription, error=${error.javaClass.simpleName}: ${error.message}",
                            error
                        )
                    }
                )
        )
    }

    private fun resolveAnchorId(status: Int, isRefresh: Boolean, cursor: String?): String? {
        // Returns null unless the anchor is unconsumed and this is an active-tab refresh with no
        // cursor.
        if (anchorConsumed || status != 1 || !isRefresh || !cursor.isNullOrEmpty()) return null
        // Consumption happens only when a non-blank anchor is actually returned.
        return anchorSubscriptionId?.takeIf { it.isNotBlank() }?.also { anchorConsumed = true }
    }

    /**
     * Removes the id from the active list and puts the bean at the front of the expired list;
     * hasShownTabs is set so the expired tab can be selected.
     */
    private fun moveActiveToExpired(subscriptionId: String, bean: SubscriptionItemBean) {
        val bottomId = bean.subscriptionId.orEmpty()
        reduceState { state ->
            state.copy(
                hasShownTabs = true,
                active = state.active.copy(items = state.active.items.filterNot { it.subscriptionId.orEmpty() == subscriptionId }),
                expired = state.expired.copy(items = if (bottomId.isEmpty()) state.expired.items else state.expired.items.withOverlay(bean))
            )
        }
    }

    /**
     * Removes the id from the expired list and puts the bean at the front of the active list, also
     * setting hasShownTabs.
     */
    private fun moveExpiredToActive(subscriptionId: String, bean: SubscriptionItemBean) {
        val topId = bean.subscriptionId.orEmpty()
        reduceState { state ->
            state.copy(
                hasShownTabs = true,
                expired = state.expired.copy(items = state.expired.items.filterNot { it.subscriptionId.orEmpty() == subscriptionId }),
                active = state.active.copy(items = if (topId.isEmpty()) state.active.items else state.active.items.withOverlay(bean))
            )
        }
    }

    /**
     * Only the expired list is filtered here; the tombstone keeps the id out of later pages of
     * both tabs.
     */
    private fun deleteFromExpired(subscriptionId: String) {
        reduceState { state ->
            state.copy(
                expired = state.expired.copy(
                    items = state.expired.items.filterNot { it.subscriptionId.orEmpty() == subscriptionId }
                )
            )
        }
    }

    /**
     * Prepends the bean and keeps the first entry per id, so the bean replaces any older copy.
     * Example: [X, B] with bean B' gives [B', X]; if B is tombstoned the result is [X].
     */
    private fun List<SubscriptionItemBean>.withOverlay(bean: SubscriptionItemBean): List<SubscriptionItemBean> {
        return listOf(bean).plus(this)
            .distinctBy { it.subscriptionId.orEmpty() }
            .filterNot { it.subscriptionId.orEmpty() in deletedIds }
    }

    /**
     * Status 1 writes the active tab; any other status writes the expired tab.
     */
    private fun updateTab(status: Int, tabState: NordaDorSubscriptionTabState) {
        reduceState { state ->
            if (status == 1) {
                state.copy(active = tabState)
            } else {
                state.copy(expired = tabState)
            }
        }
    }

    /**
     * Every tab change goes through here, and the result is passed through withTabsShown before it
     * is published.
     */
    private fun reduceState(transform: (NordaDorSubscriptionUiState) -> NordaDorSubscriptionUiState) {
        _uiState.value = transform(_uiState.value).withTabsShown()
    }

    /**
     * A StateFlow does not emit a value equal to its current one, so changing version makes this a
     * fresh emission even when nothing else changed.
     */
    private fun bumpRevision() {
        // Emits a new state so observers re-read the pending set.
        _uiState.value = _uiState.value.copy(version = _uiState.value.version + 1)
    }

    private fun showActionToast(toast: String?, @StringRes errorToastRes: Int) {
        // A null or blank server message falls back to the string resource.
        val message = toast?.takeIf { it.isNotBlank() }
        if (message != null) {
            XHSToast.showText(message)
        } else {
            XHSToast.showRes(errorToastRes)
        }
    }

    companion object {
        // Drops tombstoned items and items moved to the other tab, then appends the locally moved overlays.
        fun mergeServerItems(
            status: Int,
            serverItems: List<SubscriptionItemBean>,
            cancelledOverlay: Map<String, SubscriptionItemBean>,
            deletedTombstones: Set<String>,
            recoveredOverlay: Map<String, SubscriptionItemBean>
        ): List<SubscriptionItemBean> {
            // A linked map keeps server order; a repeated id keeps its first position but takes
            // the later item.
            val merged = linkedMapOf<String, SubscriptionItemBean>()
            serverItems.forEach { item ->
                val id = item.subscriptionId.orEmpty()
                // Items without an id are dropped; the active tab rejects cancelled ids and the
                // expired tab rejects restored ids.
                if (id.isNotEmpty() &&
                    id !in deletedTombstones &&
                    (status != 1 || id !in cancelledOverlay) &&
                    (status != 2 || id !in recoveredOverlay)
                ) {
                    merged[id] = item
                }
            }
            // This tab's overlays are appended after the server items. Example: status 1, server
            // [A, B, C], cancelled {B}, deleted {C}, recovered {D} gives [A, D].
            if (status == 1) {
                recoveredOverlay.forEach { (id, item) ->
                    if (id !in deletedTombstones && merged.containsKey(id).not()) {
                        merged[id] = item
                    }
                }
            } else {
                cancelledOverlay.forEach { (id, item) ->
                    if (id !in deletedTombstones && merged.containsKey(id).not()) {
                        merged[id] = item
                    }
                }
            }
            return merged.values.toList()
        }
    }
}
