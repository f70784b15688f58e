/*
 * Renders the two-button sub-filter row ("all" and "album") and keeps its visibility, labels and
 * highlight in step with the view model's state flow. A click first sends a tracking event, then
 * asks the view model to change the selected tab, then pushes that tab into the event's shared
 * flow for outside listeners. The state collector is launched in onViewCreated only after both
 * buttons are looked up, so each state updates visibility, text and style in one pass. A null
 * state, which the view model holds until its first data, leaves the row as inflated.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectsubfilter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.dots.util.DotsThemeUtils
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * 收藏 Tab 二级筛选行：「全部」/「专辑」
 *
 * 负责按钮样式切换、文案与埋点，并通过 [CollectSubFilterEvent] 透出选中的 tab。
 */
internal class CollectSubFilterElement : IFindViewByIdElement<CollectSubFilterModel, CollectSubFilterEvent, CollectSubFilterViewModel>() {

    override fun viewModelClass(): KClass<CollectSubFilterViewModel> = CollectSubFilterViewModel::class

    override fun getParentViewId(): Int = R.id.select_note_collect_sub_filter_root

    private var allBtn: TextView? = null
    private var folderBtn: TextView? = null
    /** Impression 埋点只在有专辑可见、首次出现时触发一次 */
    private var impressionTracked = false

    override fun onCreate() {
        super.onCreate()
    }

    override fun onViewCreated(view: View) {
        allBtn = view.findViewById<TextView>(R.id.select_note_sub_filter_all_btn)
        folderBtn = view.findViewById<TextView>(R.id.select_note_sub_filter_folder_btn)

        // 点击：上报埋点、更新选中 tab
        allBtn?.setOnClickListener {
            UBATrackerUtils.dotsNoteSelectionTagClick("全部")
            viewModel.selectTab(SubFilterTab.ALL)
            // 通过 Event 透出选中的 tab
            event.tabFlow.tryEmit(SubFilterTab.ALL)
        }
        folderBtn?.setOnClickListener {
            UBATrackerUtils.dotsNoteSelectionTagClick("专辑")
            viewModel.selectTab(SubFilterTab.FOLDER)
            event.tabFlow.tryEmit(SubFilterTab.FOLDER)
        }

        getCoroutineScope().launch {
            viewModel.stateFlow.collect { state ->
                if (state == null) return@collect
                // 行可见性：有专辑才显示，否则整行隐藏
                view.visibility = if (state.hasFolders) View.VISIBLE else View.GONE
                // The flag is kept on this element and never reset, so the impression fires once
                // per element instance, even if the row is hidden and shown again.
                if (state.hasFolders && !impressionTracked) {
                    impressionTracked = true
                    UBATrackerUtils.dotsNoteSelectionTagImpression()
                }

                // Any count above zero is appended after a space. For example, a count of 12 gives
                // "<total label> 12", while zero or a negative count shows the bare label.
                val allText = if (state.allNotesCount > 0) {
                    "${context.getString(R.string.search_dianDianSendNoteAppend_totalCount)} ${state.allNotesCount}"
                } else {
                    context.getString(R.string.search_dianDianSendNoteAppend_totalCount)
                }
                val folderText = if (state.foldersCount > 0) {
                    "${context.getString(R.string.search_dianDianNoteAppend_albumInfo)} ${state.foldersCount}"
                } else {
                    context.getString(R.string.search_dianDianNoteAppend_albumInfo)
                }
                allBtn?.text = allText
                folderBtn?.text = folderText

                // 样式切换
                applyTab(state.selectedTab)
            }
        }
    }

    /** 按选中 tab 切换两枚按钮的视觉样式 */
    private fun applyTab(tab: SubFilterTab) {
        when (tab) {
            SubFilterTab.ALL -> {
                applySelectedStyle(allBtn)
                applyNormalStyle(folderBtn)
            }
            SubFilterTab.FOLDER -> {
                applyNormalStyle(allBtn)
                applySelectedStyle(folderBtn)
            }
        }
    }

    private fun applySelectedStyle(view: TextView?) {
        if (view == null) return
        // The selected background is used as-is, while the normal style below recolors its
        // drawable for the theme.
        view.setBackgroundResource(R.drawable.select_note_bg_sub_filter_selected)
        view.setTextColor(
            DotsThemeUtils.getColorForTheme(
                context,
                R.color.dots_agent_history_collect_sub_filter_selected_color
            )
        )
    }

    private fun applyNormalStyle(view: TextView?) {
        if (view == null) return
        // 背景 mutate 后按主题色改色
        val bgColor = DotsThemeUtils.getColorForTheme(
            context,
            R.color.dots_select_note_sub_filter_normal_bg
        )
        // mutate() gives this button its own drawable state, so setColor does not recolor other
        // views that share the resource. If the drawable is not a GradientDrawable, bg is null and
        // the button's background is cleared.
        val bg = AppCompatResources.getDrawable(context, R.drawable.select_note_bg_sub_filter_normal)
            ?.mutate() as? GradientDrawable
        bg?.setColor(bgColor)
        view.background = bg
        view.setTextColor(
            DotsThemeUtils.getColorForTheme(
                context,
                R.color.dots_select_note_sub_filter_normal_text
            )
        )
    }
}
