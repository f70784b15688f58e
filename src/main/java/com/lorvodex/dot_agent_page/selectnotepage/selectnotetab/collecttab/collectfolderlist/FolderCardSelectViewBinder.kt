/*
 * Shows each FolderCardModel in a FolderCardPage and forwards the page's selection and click
 * events to the optional listeners while the card is attached. The item view's tag links attach
 * and detach: attach cancels any jobs stored there and, when a scope is given, stores two new
 * collector jobs; detach cancels them.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.ViewModelStoreOwner

import com.lorvodex.base.terpsi.PageViewBinder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard.FolderCardEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard.FolderCardModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard.FolderCardPage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 收藏专辑卡片的 ViewBinder
 * 把数据交给 [FolderCardPage] 展示 并在卡片附着时监听选择与点击事件
 */
internal class FolderCardSelectViewBinder(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val context: Context,
    val selectionListener: ((folderId: String, isSelected: Boolean) -> Unit)?,
    val folderClickListener: ((folderId: String) -> Unit)?,
    /** 用于监听卡片事件的作用域 为空时不设置监听 */
    private val scope: CoroutineScope?
) : PageViewBinder<FolderCardModel, FolderCardPage>() {

    override fun onViewAttachedToWindow(holder: PageViewHolder<FolderCardPage>) {
        super.onViewAttachedToWindow(holder)
        // The tag holds the jobs from an earlier attach; the safe cast gives null when the tag is
        // not a list, so nothing is cancelled.
        val jobsCopy = holder.itemView.tag as? List<Job>
        // 移除已有监听
        jobsCopy?.forEach { it.cancel() }
        // This is cleared before the scope check, so with a null scope the view keeps no old jobs.
        holder.itemView.tag = null
        // 如果存在scope 设置新的监听
        scope?.let { scope ->
            val local = holder.page
            // The page's event must be a FolderCardEvent, or this cast throws.
            val localData = local.event as FolderCardEvent
            // folderId is read at each emission, so it uses the data from the latest
            // onBindViewHolder; an empty id drops the event.
            val selectionJob = localData.selectionEvents
                .onEach {
                    // 专辑 id 非空时回调选择状态
                    local.folderId.takeIf { it.isNotEmpty() }
                        ?.let { id -> selectionListener?.invoke(id, it) }
                }.launchIn(scope)

            // Each emitted id is passed on unchanged; with no listener, events are still collected
            // but ignored.
            val folderClickJob = localData.folderIdEvents.onEach {
                folderClickListener?.invoke(it)
            }.launchIn(scope)
            // Both jobs are stored so the next attach or detach can cancel them.
            holder.itemView.tag = listOf(selectionJob, folderClickJob)
        }
    }

    override fun onViewDetachedFromWindow(holder: PageViewHolder<FolderCardPage>) {
        super.onViewDetachedFromWindow(holder)
        val jobsCopy = holder.itemView.tag as? List<Job>
        // 移除已有监听
        jobsCopy?.forEach { it.cancel() }
        holder.itemView.tag = null
    }

    /** 创建卡片页面 [FolderCardPage] */
    override fun createPage(parent: ViewGroup, inflater: LayoutInflater): FolderCardPage =
        FolderCardPage(viewModelStoreOwner, context)

    /** 根据不同的数据进行对[FolderCardPage]对应的数据展示处理*/
    override fun onBindViewHolder(
        holder: PageViewHolder<FolderCardPage>,
        item: FolderCardModel
    ) {
        // The page keeps this item, and the selection collector reads folderId from it.
        holder.page.setData(item)
    }
}
