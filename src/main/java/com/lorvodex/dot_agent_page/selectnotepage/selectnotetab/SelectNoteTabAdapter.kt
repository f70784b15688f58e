/*
 * Feeds a multi-page ViewPager with four tab pages (collect, like, my note and history), each
 * built by a binder registered against its model class. The binders are created once per adapter
 * and each keeps the last page it built, so the host can reach live pages through the getters.
 * Restore providers given to the adapter are read by the binders only when a page is created and
 * passed into that page's constructor.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.qualenex.diandian.nordador.selectnotepage.selectnotetab.collecttab.CollectTabPage
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.dot_agent_page.selectnotepage.RestoreData
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.CollectTabModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.CollectTabPageViewBinder
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.HistoryTabModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.HistoryTabPage
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.HistoryTabPageViewBinder
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.LikeTabModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.LikeTabPage
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.LikeTabPageViewBinder
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.MyNoteTabModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.MyNoteTabPage
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.MyNoteTabPageViewBinder

/**
 * ViewPager 适配器
 * 负责管理多个Tab页面
 */
class SelectNoteTabAdapter(
    viewModelStoreOwner: ViewModelStoreOwner,
    context: Context,
    private val restoreByIdProvider: ((Int) -> RestoreData?)?,
    private val restoreByKeyProvider: ((String) -> RestoreData?)?,
    private val restoreMapProvider: (() -> Map<String, RestoreData>?)?,
    hostDiScope: DIScope
) : IViewPageMultiAdapter(hostDiScope) {


    // 缓存的Binder实例
    private val collectTabBinder = CollectTabBinder(viewModelStoreOwner, context, this)

    /**
     * Each binder receives this adapter so that, inside createPage, it can read the adapter's
     * private restore providers as a nested class.
     */
    private val likeTabBinder = LikeTabBinder(viewModelStoreOwner, context, this)

    private val myNoteTabBinder = MyNoteTabBinder(viewModelStoreOwner, context, this)

    private val historyTabBinder = HistoryTabBinder(viewModelStoreOwner, context, this)

    /**
     * Must follow the four binder properties: Kotlin runs property initializers and init blocks in
     * declaration order, and using a val before its initializer does not compile.
     */
    init {
        register(CollectTabModel::class.java, collectTabBinder)
        register(LikeTabModel::class.java, likeTabBinder)
        register(MyNoteTabModel::class.java, myNoteTabBinder)
        register(HistoryTabModel::class.java, historyTabBinder)
    }

    /**
     * 获取收藏Tab的页面实例
     */
    fun getCollectTabPage(): CollectTabPage? {
        // Null until the pager has asked this binder for its page; afterwards, the most recently
        // created instance.
        return collectTabBinder.getPage()
    }

    /**
     * 获取点赞Tab的页面实例
     */
    fun getLikeTabPage(): LikeTabPage? {
        return likeTabBinder.getPage()
    }

    /**
     * Like the other getters, returns null before the pager has created this tab.
     */
    fun getMyNoteTabPage(): MyNoteTabPage? {
        return myNoteTabBinder.getPage()
    }

    fun getHistoryTabPage(): HistoryTabPage? {
        return historyTabBinder.getPage()
    }

    /**
     * Builds the collect page and remembers it; this is the only page that gets the map provider
     * as well as the id-based one.
     */
    class CollectTabBinder(
        private val owner: ViewModelStoreOwner,
        private val context: Context,
        private val tabAdapter: SelectNoteTabAdapter
    ) : CollectTabPageViewBinder(owner, context) {
        /**
         * Overwritten by every createPage call, so once the pager rebuilds the page, getPage no
         * longer returns the older instance.
         */
        private var page: CollectTabPage? = null

        override fun createPage(
            parent: ViewGroup,
            inflater: LayoutInflater
        ): CollectTabPage {
            // The page gets the same owner and context the adapter was given, so its view models
            // come from the host's store.
            return CollectTabPage(
                owner,
                context,
                tabAdapter.restoreByIdProvider,
                tabAdapter.restoreMapProvider
            ).apply {
                // Stored before returning, so the page is reachable through getPage as soon as the
                // base binder has it.
                page = this
            }
        }

        fun getPage(): CollectTabPage? = page
    }

    /**
     * Same pattern as CollectTabBinder, but the like page is given only the id-based restore
     * provider.
     */
    class LikeTabBinder(
        private val owner: ViewModelStoreOwner,
        private val context: Context,
        private val tabAdapter: SelectNoteTabAdapter
    ) : LikeTabPageViewBinder(owner, context) {
        private var page: LikeTabPage? = null

        override fun createPage(
            parent: ViewGroup,
            inflater: LayoutInflater
        ): LikeTabPage {
            return LikeTabPage(owner, context, tabAdapter.restoreByIdProvider).apply {
                page = this
            }
        }

        fun getPage(): LikeTabPage? = page
    }

    /**
     * Same pattern again for the my-note tab, which also receives only the id-based restore
     * provider.
     */
    class MyNoteTabBinder(
        private val owner: ViewModelStoreOwner,
        private val context: Context,
        private val tabAdapter: SelectNoteTabAdapter
    ) : MyNoteTabPageViewBinder(owner, context) {
        private var page: MyNoteTabPage? = null

        override fun createPage(
            parent: ViewGroup,
            inflater: LayoutInflater
        ): MyNoteTabPage {
            return MyNoteTabPage(owner, context, tabAdapter.restoreByIdProvider).apply {
                page = this
            }
        }

        fun getPage(): MyNoteTabPage? = page
    }

    /**
     * Same pattern for the history tab; its getter stays null until the pager first creates this
     * page.
     */
    class HistoryTabBinder(
        private val owner: ViewModelStoreOwner,
        private val context: Context,
        private val tabAdapter: SelectNoteTabAdapter
    ) : HistoryTabPageViewBinder(owner, context) {
        private var page: HistoryTabPage? = null

        override fun createPage(
            parent: ViewGroup,
            inflater: LayoutInflater
        ): HistoryTabPage {
            return HistoryTabPage(owner, context, tabAdapter.restoreByIdProvider).apply {
                page = this
            }
        }

        fun getPage(): HistoryTabPage? = page
    }
}
