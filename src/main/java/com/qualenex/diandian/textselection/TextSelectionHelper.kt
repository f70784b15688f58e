/*
 * Runs long-press text selection for a message TextView and the menu shown for it.
 * setupTextSelection stores the view weakly, registers the layout with TextSelectionManager and
 * installs a listener. Whenever selection reaches SELECTED, that listener calls
 * showTextSelectionMenu, which builds config-gated menu items and routes each click to
 * onMenuItemClicked. A click sends tracking, may open an explore or source bottom sheet, posts a
 * ChatMenuItemClickEvent and then updates the selection. selectParagraphAt is a separate entry
 * point that maps a touch point to the paragraph under it and selects that paragraph.
 */
package com.qualenex.diandian.textselection

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.qualenex.common.tracker.ChatIdProvider
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bean.RequestExploreFeedBean
import com.qualenex.diandian.bean.RequestMessageSource
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.dialog.GridExploreBottomSheet
import com.qualenex.diandian.dialog.GridObservationListBottomSheet
import com.qualenex.diandian.event.ChatMenuItemClickEvent
import com.qualenex.diandian.model.MenuItem
import com.qualenex.diandian.ui.element.LoadingDetailBottomSheet
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.view.MessageLongPressMenu
import com.lorvodex.redview.textview.selection.LongPressInterceptor
import com.lorvodex.redview.textview.selection.Status
import com.lorvodex.redview.textview.selection.TextSelectionLayout
import com.lorvodex.redview.textview.selection.TextSelectionListener
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhs.log.XHSLog
import java.lang.ref.WeakReference

/**
 * TextSelection 逻辑 Helper
 */
class TextSelectionHelper(private val config: TextSelectionConfig) {

    // 使用 WeakReference 持有 View
    private var viewRef: WeakReference<TextView>? = null

    /**
     * Counts non-overlapping matches of target in source before the layout's selection start
     * index. Empty input or an out-of-range start returns 0, so substring cannot throw. Example:
     * source "cat dog cat", target "cat", start 8 gives prefix "cat dog " and returns 1.
     */
    private fun countOccurrencesBeforeSelection(source: String, target: String, textLayout: TextSelectionLayout): Int {
        if (source.isEmpty() || target.isEmpty()) {
            return 0
        }

        val startIndex = textLayout.getStartIndex()
        // A start equal to source.length is allowed and makes the whole source the prefix.
        if (startIndex < 0 || startIndex > source.length) {
            return 0
        }

        return countOccurrences(source.substring(0, startIndex), target)
    }

    /**
     * Returns 0 for an empty target, which would otherwise make indexOf match at every position
     * and never advance.
     */
    private fun countOccurrences(source: String, target: String): Int {
        if (source.isEmpty() || target.isEmpty()) {
            return 0
        }

        var count = 0
        var fromIndex = source.indexOf(target)
        while (fromIndex >= 0) {
            count++
            fromIndex = source.indexOf(target, fromIndex + target.length)
        }
        return count
    }

    /**
     * 查找 offset 所在段落的范围，空行或空白段落返回 null
     */
    private fun findParagraphRange(text: CharSequence, offset: Int): Pair<Int, Int>? {
        // Walks back to just after the previous '\n', or to 0. For "ab\ncd" at offset 4 this gives
        // start 3.
        var start = offset
        while (start > 0 && text[start - 1] != '\n') {
            start--
        }
        var end = offset
        // Walks forward to the next '\n' or the text end. End is exclusive, so "ab\ncd" at offset
        // 4 gives end 5 and the paragraph "cd".
        while (end < text.length && text[end] != '\n') {
            end++
        }
        // Start equals end when the offset sits on an empty line, for example offset 0 in "\nab".
        if (start == end) {
            XHSLog.debugAppLog(TAG, "Empty line detected at position $offset, skip selection")
            return null
        }
        // A paragraph that is only whitespace is also rejected, so nothing invisible gets
        // selected.
        if (text.subSequence(start, end).isBlank()) {
            XHSLog.debugAppLog(TAG, "Blank paragraph detected at position $offset, skip selection")
            return null
        }
        return Pair(start, end)
    }

    /**
     * 将触摸坐标转换为文本偏移
     */
    private fun getOffsetForPosition(textView: TextView, x: Float, y: Float): Int {
        // Before the view has a layout, every touch maps to offset 0.
        val layout = textView.layout ?: return 0
        // Touch coordinates are relative to the view, so the total padding is subtracted to get
        // layout coordinates before looking up the line and offset.
        val horizontal = x - textView.totalPaddingLeft
        return layout.getOffsetForHorizontal(layout.getLineForVertical((y - textView.totalPaddingTop).toInt()), horizontal)
    }

    /**
     * 构建菜单项列表
     */
    fun buildMenuItems(textLayout: TextSelectionLayout, isFullTextSelected: Boolean): List<MenuItem> {
        // Copy is always first. Every other item depends on a config flag, and the order of the
        // checks sets the order of the items. Each shown item except Collect fires an impression
        // event, so each call to this method logs impressions again.
        val menuItems = mutableListOf<MenuItem>()

        // 1. 复制
        menuItems.add(MenuItem.Copy)
        val sessionType = getSessionType(textLayout.context)
        UBATrackerUtils.longMenuCopyShow(config.getMessageId(), config.getSource(), sessionType)

        // 2. 收藏
        if (config.isEditable()) {
            menuItems.add(MenuItem.Collect)
        }

        // 3. 分享
        if (config.isSelectable()) {
            menuItems.add(MenuItem.Share)
            UBATrackerUtils.longMenuShareShow(config.getMessageId(), config.getSource(), sessionType)
        }

        // 4. 多选
        if (config.isReportEnabled()) {
            UBATrackerUtils.longMenuMultipleSelectShow(config.getMessageId(), config.getSource(), sessionType)
            menuItems.add(MenuItem.MultipleSelect)
        }

        // 5. 查看原文/解读
        if (config.isQuoteEnabled()) {
            menuItems.add(MenuItem.SourceSelect)
            UBATrackerUtils.longMenuLookNoteShow(config.getMessageId(), config.getContentType(), sessionType)
        }

        // 6. 删除
        if (config.isShareEnabled() && isFullTextSelected && config.isTranslatable()) {
            menuItems.add(MenuItem.Delete)
            UBATrackerUtils.longMenuDeleteShow(config.getMessageId(), config.getSource(), sessionType)
        }

        UBATrackerUtils.longMenuShow(config.getMessageId(), config.getSource(), sessionType)
        return menuItems
    }

    /**
     * 处理菜单项点击
     */
    fun onMenuItemClicked(menuText: String, textLayout: TextSelectionLayout) {
        XHSLog.debugAppLog(TAG, "Menu item clicked: $menuText")
        // Track type is only compared against the full text when isShareEnabled is on. This
        // matches the rule in showTextSelectionMenu.
        var trackType = "partial"
        if (config.isShareEnabled()) {
            trackType = if (isFullTextSelected(textLayout)) "full" else "partial"
        }

        val sessionType = getSessionType(textLayout.context)

        when (menuText) {
            MenuItem.Copy.title -> UBATrackerUtils.longMenuCopyClick(config.getMessageId(), config.getSource(), sessionType)
            MenuItem.Delete.title -> UBATrackerUtils.longMenuDeleteClick(config.getMessageId(), config.getSource(), sessionType)
            MenuItem.MultipleSelect.title -> UBATrackerUtils.longMenuMultipleSelectClick(config.getMessageId(), config.getSource(), sessionType)
            MenuItem.Share.title -> UBATrackerUtils.longMenuShareClick(config.getMessageId(), config.getSource(), sessionType)
            MenuItem.SourceSelect.title -> {
                // The explore sheet opens only when the feature flag is on and the selection is
                // partial. Otherwise the source dialog opens. The click tracking below fires
                // either way, even if a dialog returns early without showing.
                if (DianDianConfigs.isSourceExplorationFeedEnabled() && trackType != "full") showExploreDialog(textLayout)
                else showFeaturedSourceDialog(textLayout.context)
                UBATrackerUtils.longMenuLookNoteClick(config.getMessageId(), config.getContentType(), sessionType)
            }
            MenuItem.Collect.title -> {}
            else -> {}
        }

        // This event is posted for every menu text, including Collect and unknown titles. Share
        // sends rich text, everything else (Collect included) sends the plain selection.
        CommonBus.post(
            ChatMenuItemClickEvent(
                menuText,
                config.getSelectionLimit(),
                trackType,
                MessageLongPressMenu.resolveMenuType(textLayout.context),
                if (menuText == MenuItem.Share.title) textLayout.getSelectionRichTextSingleView() else textLayout.getSelectionText(),
                config.getMessageId()
            )
        )

        // Runs last, so the event above is built from the selection as it was when the item was
        // clicked.
        textLayout.updateSelection()
    }

    /**
     * 执行查询操作
     */
    private fun showExploreDialog(textLayout: TextSelectionLayout) {
        val context = textLayout.context
        // The selection is trimmed, so a selection of only whitespace opens nothing.
        val selectedWord = textLayout.getSelectionText().trim()
        if (selectedWord.isEmpty()) {
            XHSLog.debugAppLog(TAG, "showExploreDialog: selectedWord is empty, skip")
            return
        }
        var sessionId = config.getChatId() // 会话id
        val messageId = config.getMessageId()
        val menuType = MessageLongPressMenu.resolveMenuType(context)
        // Chat id fallback order: config, then a ChatIdProvider context, then ChatCache. Menu
        // types 0 and 5 read activeChatId; every other type reads getDraftText.
        if (sessionId == null) {
            sessionId = (context as? ChatIdProvider)?.chatId
                ?: if (menuType == 0 || menuType == 5)
                    ChatCache.activeChatId
                else
                    ChatCache.getDraftText()
        }
        // selectedIndex is not a character offset. It is the number of earlier matches of the word
        // in getParentId() before the selection start, so 1 means the second match.
        val startIndex = countOccurrencesBeforeSelection(config.getParentId().orEmpty(), selectedWord, textLayout)
        val bean = RequestExploreFeedBean(
            chatId = sessionId ?: "",
            msgId = messageId,
            selectedWord = selectedWord,
            selectedIndex = startIndex
        )
        // A context that is not an AppCompatActivity, or an activity that is finishing, ends the
        // call silently.
        val activity = context as? AppCompatActivity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        val fm = activity.supportFragmentManager
        // Showing a DialogFragment after state is saved would throw IllegalStateException, so the
        // sheet is skipped.
        if (fm.isStateSaved) {
            XHSLog.warnAppLog(TAG, "showExploreDialog: fragmentManager state saved, skip show")
            return
        }
        val exploreBottomSheet = GridExploreBottomSheet.newInstance(bean, trackSource = "origin",trackNoteType= config.getContentType())
        exploreBottomSheet.show(fm, "GridExploreBottomSheet")
    }

    /**
     * 执行查询操作
     */
    private fun showFeaturedSourceDialog(context: Context) {
        var sessionId = config.getChatId() // 会话id
        val messageId = config.getMessageId()
        val generateId = config.getGenerateId()
        val menuType = MessageLongPressMenu.resolveMenuType(context)

        if (sessionId == null) {
            sessionId = (context as? ChatIdProvider)?.chatId
                ?: if (menuType == 0 || menuType == 5)
                    ChatCache.activeChatId
                else
                    ChatCache.getDraftText()
        }

        val msgSource = RequestMessageSource(
            chatId = sessionId,
            generateId = generateId,
            msgId = messageId
        )

        val activity = context as? AppCompatActivity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        val fm = activity.supportFragmentManager
        if (fm.isStateSaved) {
            XHSLog.warnAppLog(TAG, "showFeaturedSourceDialog: fragmentManager state saved, skip show")
            return
        }
        // The listener is registered before the sheet is shown and uses the activity as lifecycle
        // owner. Registering the same key again replaces the earlier listener, so only the latest
        // chat and generate ids are used.
        val resolvedChatId = sessionId
        // 监听 GridObservationListBottomSheet 回传结果：点击“更多思考内容” -> 拉起 LoadingDetailBottomSheet
        fm.setFragmentResultListener(
            "request_view_more_thinking",
            activity
        ) { _, _ ->
            if (!fm.isStateSaved && !activity.isFinishing && !activity.isDestroyed) {
                // State is checked again because the result may arrive after the activity has
                // saved state or started finishing.
                LoadingDetailBottomSheet.newInstance(resolvedChatId, generateId, "完成态loading非富文本")
                    .show(fm, "LoadingDetailBottomSheet")
            }
        }

        // No data is passed in; the sheet gets only the message source built above.
        val bottomSheet = GridObservationListBottomSheet.newInstance(
            data = null,
            sourceBean = msgSource,
            trackSource = "origin",
            trackNoteType = config.getContentType()
        )
        bottomSheet.show(fm, "ExploringBottomSheet")
    }

    /**
     * 显示 TextSelection 菜单面板
     *
     * @param textLayout TextSelectionLayout 实例
     */
    fun showTextSelectionMenu(textLayout: TextSelectionLayout) {
        // When isShareEnabled is off, the full-text check is skipped and is false, so Delete never
        // appears.
        val isFullTextSelected = if (config.isShareEnabled()) {isFullTextSelected(textLayout)} else{false}

        // 构建菜单项
        val menuItems = buildMenuItems(textLayout, isFullTextSelected)

        // 转换为适配器
        val adapters = menuItems.map { item ->
            ProjectMenuItemAdapter(
                textLayout.context,
                item
            ) { clickedItem ->
                onMenuItemClicked(clickedItem.title, textLayout)
            }
        }

        // 显示菜单面板
        textLayout.setMenus2(adapters)
        // Menus are set first so that showMenu shows the adapters just built.
        textLayout.showMenu()
        UBATrackerUtils.chatBubbleLongPressPanelImpression(getSessionType(textLayout.context))

        XHSLog.debugAppLog(TAG, "Showing TextSelection menu with ${adapters.size} items, isFullTextSelected: $isFullTextSelected")
    }

    /**
     * 选中触摸点所在的段落
     */
    fun selectParagraphAt(textSelectionLayout: TextSelectionLayout, textView: TextView, x: Float, y: Float) {
        // A null or empty text has no offsets to select.
        val text = textView.text ?: return
        if (text.isEmpty()) return
        val range = findParagraphRange(text, getOffsetForPosition(textView, x, y))
        if (range == null) {
            XHSLog.debugAppLog(TAG, "Empty or blank paragraph, skip text selection")
            return
        }
        // The range end is exclusive, so the trailing newline is not selected.
        textSelectionLayout.selectText(textView, range.first, range.second, false)
    }

    /**
     * 检查当前选择是否选中了全文
     */
    fun isFullTextSelected(textLayout: TextSelectionLayout): Boolean {
        // Compares the trimmed selection with the trimmed full text. getFallbackId() is used
        // before the live view text. If both are missing, the full text is "", so an empty
        // selection counts as full. Example: " hi " against "hi\n" is true.
        return try {
            val selectedText = textLayout.getSelectionText()

            // 使用 WeakReference 获取原始文本，如果 View 已被回收则使用空字符串
            val textView = viewRef?.get()
            val originalText = config.getFallbackId() ?: textView?.text?.toString() ?: ""

            val normalizedSelected = selectedText.trim()
            val normalizedOriginal = originalText.trim()
            val result = normalizedSelected == normalizedOriginal
            XHSLog.debugAppLog(
                TAG,
                "isFullTextSelected: $result, selectedLength: ${normalizedSelected.length}, fullLength: ${normalizedOriginal.length}"
            )
            result
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable(TAG, "Error checking if full text is selected", e)
            false
        }
    }

    /**
     * 设置文本选择
     */
    fun setupTextSelection(textSelectionLayout: TextSelectionLayout, view: TextView?) {
        // 以 WeakReference 持有当前 View
        viewRef = view?.let { WeakReference(it) }
        // 注册TextSelectionLayout到管理器
        TextSelectionManager.registerLayout(textSelectionLayout)

        // Each call installs a new listener, so the latest setup decides how the menu reacts.
        textSelectionLayout.setListener(createTextSelectionListener())

        // 仅在传入 View 时设置长按拦截器
        view?.let {
            // Installed only when a view is given. It returns true for every range.
            textSelectionLayout.setLongPressInterceptor(300L, object : LongPressInterceptor {
                override fun interceptLongPress(textView: TextView, startIndex: Int, endIndex: Int): Boolean {
                    return true
                }
            })
        }
    }

    /**
     * 创建 TextSelection 监听器
     */
    private fun createTextSelectionListener(): TextSelectionListener {
        return object : TextSelectionListener {
            override fun onSelectionStatusChanged(
                status: Status,
                textLayout: TextSelectionLayout,
            ) {
                when (status) {
                    // Only SELECTED opens the menu, and each time it rebuilds the items and fires
                    // impressions again.
                    Status.SELECTED -> showTextSelectionMenu(textLayout)
                    else -> {}
                }
            }

            /**
             * Left empty; selection changes need no handling here.
             */
            override fun onTextSelected(selectedText: String, layout: TextSelectionLayout) {
                // 可以在这里处理选择的文本变化
            }
        }
    }

    /**
     * All tracking calls get their session type from UBATrackerUtils through this method.
     */
    private fun getSessionType(context: Context): String {
        return UBATrackerUtils.getSessionType(context)
    }

    companion object {
        private const val TAG = "TextSelectionHelper"
    }
}
