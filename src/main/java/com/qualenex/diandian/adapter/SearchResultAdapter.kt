/*
 * Shows search results through MultiType, either as plain SearchResultItem rows or, when the
 * search card config is enabled, as DSL cards converted from them. Each distinct card template
 * gets its own view type, registered the first time it appears. New lists are diffed on a single
 * background thread against a snapshot of the current items, and the result is applied on the main
 * thread. A submission counter lets only the newest diff reach the adapter, and detaching from the
 * RecyclerView clears pending posts and stops the worker.
 */
package com.qualenex.diandian.adapter

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.Linker
import com.drakeet.multitype.MultiTypeAdapter
import com.drakeet.multitype.MutableTypes
import com.drakeet.multitype.Type
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.model.SearchCardData
import com.qualenex.diandian.model.SearchResultItem
import com.qualenex.diandian.model.toSearchCardData
import com.qualenex.diandian.viewholder.SearchDslCardViewBinder
import com.qualenex.diandian.viewholder.SearchResultItemViewBinder
import com.qualenex.lib_dynamic_card.spec.CardTypeData
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.Executors

/**
 * description : 搜索页-搜索结果列表
 *
 */
class SearchResultAdapter(
    private val itemClickListener: ((SearchResultItem) -> Unit)? = null
) : MultiTypeAdapter() {

    // 异步 Diff：避免在主线程执行 DiffUtil.calculateDiff 导致掉帧
    private val diffExecutor = Executors.newSingleThreadExecutor()
    /**
     * Posts diff results back to the main thread, where items and notify calls must be changed.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Raised on every submitList; a diff result is applied only if its id still equals this value.
     */
    private var latestSubmitId: Int = 0

    private val config = DianDianConfigs.getSearchCardConfig()
    /**
     * Read once at construction, so a config change affects only adapters created afterwards.
     */
    private val convertToCards = config.enabled

    // key: "Search-dsl-" + templateName，value: 注册后固定的 viewType
    private val dslViewTypes = mutableMapOf<String, Int>()

    init {
        // Plain results use the default MultiType lookup; cards bypass it through
        // getOrRegisterDslViewType.
        register(SearchResultItem::class.java, SearchResultItemViewBinder(itemClickListener))
    }

    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is SearchCardData -> getOrRegisterDslViewType(item.parsedTypeData)
            else -> super.getItemViewType(position)
        }
    }

    /**
     * 按 templateName 分配独立 viewType，使同一 RecyclerView 可并存多种 DSL 卡片，互不错乱。
     * 首次遇到新模板时注册。
     */
    private fun getOrRegisterDslViewType(dsl: CardTypeData.Dsl): Int {
        val key = "Search-dsl-${dsl.templateInfo.templateName}"
        dslViewTypes[key]?.let { return it }
        XHSLog.infoAppLog(Tag, "getOrRegisterDslViewType: 首次注册新模板，key=$key")
        // The binder gets a lambda instead of a list, so it always reads the adapter's current
        // items even after submitList replaces them.
        val binder = SearchDslCardViewBinder(itemClickListener, { items })
        (types as MutableTypes).types.add(Type(SearchCardData::class.java, binder, SingleLinker()))
        // The new Type is the last entry, so its index is the view type; for example, with one
        // type already registered, the first template gets 1.
        val newViewType = types.size - 1
        dslViewTypes[key] = newViewType
        return newViewType
    }
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Drops already posted results first, then interrupts any diff still running on the
        // worker.
        mainHandler.removeCallbacksAndMessages(null)
        diffExecutor.shutdownNow()
    }

    /**
     * 异步提交新列表，避免在主线程执行 DiffUtil.calculateDiff 导致卡顿
     */
    fun submitList(newList: List<SearchResultItem>) {
        val submitId = ++latestSubmitId
        val displayList: List<Any> = if (convertToCards) {
            // Items that cannot be converted stay as SearchResultItem, so one list can mix cards
            // and plain rows.
            newList.map { it.toSearchCardData(config) ?: it }
        } else {
            newList
        }
        // 拷贝旧列表快照，避免后台线程遍历期间主线程修改
        val oldSnapshot = items.toList()
        // The diff compares this list with the old snapshot, and the same list becomes items
        // afterwards, so the notified changes match the data.
        val newSnapshot = displayList

        diffExecutor.execute {
            val diffResult = DiffUtil.calculateDiff(
                SearchResultDiffCallback(oldSnapshot, newSnapshot)
            )

            mainHandler.post {
                // 期间如果又提交了新列表，直接丢弃旧结果
                if (submitId != latestSubmitId) {
                    return@post
                }
                items = newSnapshot
                diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
                    override fun onInserted(position: Int, count: Int) {
                        notifyItemRangeInserted(position, count)
                    }

                    override fun onRemoved(position: Int, count: Int) {
                        notifyItemRangeRemoved(position, count)
                    }

                    override fun onMoved(fromPosition: Int, toPosition: Int) {
                        notifyItemMoved(fromPosition, toPosition)
                    }

                    override fun onChanged(
                        position: Int,
                        count: Int,
                        payload: Any?
                    ) {
                        notifyItemRangeChanged(position, count, payload)
                    }
                })
            }
        }
    }

    companion object {
        private const val Tag = "dian-SearchResultAdapter"
    }

    /**
     * Always picks the only binder of its Type, because each DSL template has its own Type entry.
     */
    class SingleLinker<T : Any> : Linker<T> {
        override fun index(position: Int, item: T): Int = 0
    }
}
