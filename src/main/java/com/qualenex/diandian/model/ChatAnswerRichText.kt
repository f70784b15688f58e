/*
 * Holds one rich-text chat answer whose content lives either in one list under a reserved key or
 * spread across named tabs. Every content method first asks isSingleContentMode, which looks only
 * at tabList, and then routes to the single-mode helpers or the tab helpers. Writes never change
 * contentMap in place; each builds a new map and reassigns the property. In tab mode, streaming
 * appends and replacements target the last tab in tabList, while reads and switching use tabIndex.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * 富文本回答消息（支持单内容模式和多tab模式）
 *
 * 单内容模式：tabList.isEmpty() 或 tabList 仅含 SINGLE_CONTENT_TAB，内容存放在 SINGLE_CONTENT_TAB 下
 * 多tab模式：其余情况，使用 tabList + contentMap
 *
 * @property msgId 消息 ID
 * @property generateId 生成 ID
 * @property tabList Tab 名称列表（空列表或仅含 SINGLE_CONTENT_TAB 表示单内容模式）
 * @property tabIndex 当前活跃的 Tab 索引
 * @property contentMap Tab 名称 -> 内容列表的映射
 */
data class ChatAnswerRichText(
    override var msgId: String,
    override var generateId: String,
    // Tab 列表（支持单内容模式）
    var tabList: List<String> = emptyList(),
    // 当前活跃的 Tab 索引
    var tabIndex: Int = 0,
    val traceId: String = "",
    // 是否完成
    var isComplete: Boolean = false,
    // Tab 名称 -> 内容列表的映射
    var contentMap: Map<String, List<Any>> = emptyMap(),
    // 来源数据
    var sources: List<MessageSource>? = null,
    // 来源数量
    var sourceNumber: Int = 0,
    // 是否有长时间加载
    var hasLongLoading: Boolean = false,
    // 是否已展示动画
    var hasShownAnimation: Boolean = false,
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        28f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true,
    var isCollected: Boolean = false,
    var collectId: String? = null,
    override var seqId: Int? = null
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin {

    /**
     * A tabList holding only this key counts as single mode, so a real tab with this name standing
     * alone is read as single content.
     */
    companion object {
        /** 单内容模式的 key */
        const val SINGLE_CONTENT_TAB = "__SINGLE_CONTENT__"
    }

    // ===== 模式判断 =====

    /** 是否为单内容模式 */
    fun isSingleContentMode(): Boolean = tabList.isEmpty() || tabList.size == 1 && tabList[0] == SINGLE_CONTENT_TAB

    /** 是否为多 Tab 模式 */
    fun isMultiTabMode(): Boolean = !isSingleContentMode()

    // ===== 核心混合访问接口 =====

    /**
     * 获取内容列表（自动适配单/多模式，返回当前 Tab 的 Data List）
     */
    fun getContentList(): List<Any> = when {
        // Single mode reads the reserved key or the first stored list; multi mode reads the tab at
        // tabIndex, which can differ from the last tab where streaming writes land.
        isSingleContentMode() -> getSingleModeContent()
        isMultiTabMode() -> getCurrentTabContent()
        else -> emptyList()
    }

    /**
     * 以单内容模式设置内容列表
     */
    fun setContentList(value: List<Any>) {
        // Forces single mode: existing tabs and their content are dropped and tabIndex resets to
        // 0.
        setSingleModeContent(value)
    }

    /**
     * 添加内容（单内容模式直接设置，多 Tab 模式追加到最后一个 Tab）
     */
    fun addContent(newContent: List<Any>) {
        when {
            // In single mode this replaces the content rather than appending, unlike the multi-tab
            // branch.
            isSingleContentMode() -> setSingleModeContent(newContent)
            isMultiTabMode() -> addStreamContentToCurrent(newContent)
        }
    }

    /**
     * 追加流式内容（在现有基础上追加新的 List，不替换；多 Tab 模式追加到最后一个 Tab）
     */
    fun addStreamContentToCurrent(newContent: List<Any>) {
        when {
            isSingleContentMode() -> {
                val current = getSingleModeContent()
                setSingleModeContent(current + newContent)
            }
            isMultiTabMode() -> {
                // Targets the last tab, not tabIndex, so with tabs ["A","B"] and tabIndex 0 the
                // items still land in "B".
                addStreamContent(tabList.lastIndex, newContent)
            }
        }
    }

    /**
     * 追加流式内容（在现有基础上追加新的 Data，不替换；多 Tab 模式追加到最后一个 Tab）
     */
    fun addStreamContentToCurrent(newContent: Any) {
        when {
            isSingleContentMode() -> {
                val current = getSingleModeContent()
                // Because newContent is typed Any, the plus adds it as one element, so a list
                // passed through this overload becomes a single nested item; a List-typed argument
                // resolves to the List overload instead.
                setSingleModeContent(current + newContent)
            }
            isMultiTabMode() -> {
                addStreamContent(tabList.lastIndex, newContent)
            }
        }
    }

    /**
     * 替换内容（多 Tab 模式下替换最后一个 Tab 的内容）
     */
    fun replaceContent(newContent: List<Any>) {
        when {
            isSingleContentMode() -> setSingleModeContent(newContent)
            // Replaces the last tab's content through setCurrentTabContent, whatever tabIndex is.
            isMultiTabMode() -> setCurrentTabContent(newContent)
        }
    }

    /**
     * 替换内容列表的最后一个元素
     */
    fun replaceLastContentItem(newItem: Any) {
        when {
            isSingleContentMode() -> {
                val current = getSingleModeContent().toMutableList()
                // Empty content returns with no change, since there is no last item to swap.
                if (current.isEmpty()) return
                current[current.lastIndex] = newItem
                setSingleModeContent(current)
            }
            isMultiTabMode() -> {
                val tabName = tabList.lastOrNull() ?: return
                val content = contentMap[tabName].orEmpty().toMutableList()
                if (content.isEmpty()) return
                content[content.lastIndex] = newItem
                // The edited list is written back through a copied map, so the property receives a
                // new map instance.
                contentMap = contentMap.toMutableMap().apply { set(tabName, content) }
            }
        }
    }

    // ===== 多Tab模式接口 =====

    /**
     * 获取指定 Tab 的内容列表
     */
    fun getTabContent(tabName: String): List<Any> {
        return when {
            // In single mode the name is ignored and the single content is returned.
            isSingleContentMode() -> getSingleModeContent()
            isMultiTabMode() -> contentMap[tabName] ?: emptyList()
            else -> emptyList()
        }
    }

    /**
     * 获取指定索引 Tab 的内容列表
     */
    fun getTabContent(tabIndex: Int): List<Any> {
        return when {
            isSingleContentMode() -> getSingleModeContent()
            // An index outside 0 until tabList.size yields an empty list instead of throwing.
            tabIndex in 0 until tabList.size && isMultiTabMode() -> contentMap[tabList[tabIndex]] ?: emptyList()
            else -> emptyList()
        }
    }

    /**
     * 获取当前活跃 Tab 的内容列表
     */
    fun getCurrentTabContent(): List<Any> {
        // The mode is not checked here; in single mode with tabList [SINGLE_CONTENT_TAB] and
        // tabIndex 0 this returns the single content.
        if (tabList.isEmpty() || tabIndex !in 0 until tabList.size) {
            return emptyList()
        }
        val tabName = tabList[tabIndex]
        return contentMap[tabName] ?: emptyList()
    }

    /**
     * 添加一个新的 Tab
     */
    fun addTab(tabName: String) {
        // Appending to a single-mode list switches to tab mode: ["__SINGLE_CONTENT__"] plus "A"
        // has size 2, so the old content becomes tab 0. Duplicate names are not rejected, and name
        // lookups then find the first.
        tabList = tabList + tabName
    }

    /**
     * 追加流式内容（只追加，不切换）
     */
    private fun addStreamContent(tabName: String, items: List<Any>) {
        // Names missing from tabList are ignored silently, so content is never stored under an
        // unknown tab.
        if (isMultiTabMode() && tabList.contains(tabName)) {
            val currentContent = contentMap[tabName] ?: emptyList()
            val newContent = currentContent + items
            contentMap = contentMap.toMutableMap().apply {
                set(tabName, newContent)
            }
        }
    }

    /**
     * 追加单条流式内容到指定 Tab
     */
    private fun addStreamContent(tabName: String, item: Any) {
        if (isMultiTabMode() && tabList.contains(tabName)) {
            val currentContent = contentMap[tabName] ?: emptyList()
            val newContent = currentContent + item
            contentMap = contentMap.toMutableMap().apply {
                set(tabName, newContent)
            }
        }
    }

    /**
     * 按索引追加流式内容
     */
    private fun addStreamContent(tabIndex: Int, items: List<Any>) {
        // Out-of-range indexes are dropped here without error.
        if (isMultiTabMode() && tabIndex in 0 until tabList.size) {
            addStreamContent(tabList[tabIndex], items)
        }
    }

    /**
     * 按索引追加单条流式内容
     */
    private fun addStreamContent(tabIndex: Int, item: Any) {
        if (isMultiTabMode() && tabIndex in 0 until tabList.size) {
            addStreamContent(tabList[tabIndex], item)
        }
    }

    /**
     * 切换到指定 Tab
     */
    fun switchToTab(tabName: String): List<Any> {
        return if (isMultiTabMode()) {
            val index = tabList.indexOf(tabName)
            // An unknown name returns an empty list and leaves tabIndex unchanged.
            if (index >= 0) {
                tabIndex = index
                getCurrentTabContent()
            } else {
                emptyList()
            }
        } else {
            getSingleModeContent()
        }
    }

    /**
     * 按索引切换到指定 Tab
     */
    fun switchToTab(index: Int): List<Any> {
        return if (isMultiTabMode() && index in 0 until tabList.size) {
            tabIndex = index
            getCurrentTabContent()
        } else {
            // Also reached for an out-of-range index in multi mode; tabIndex stays unchanged, and
            // getSingleModeContent then falls to its last branch and returns the first value in
            // contentMap.
            getSingleModeContent()
        }
    }

    // ===== 内部辅助方法 =====

    /**
     * 获取单内容模式的内容
     */
    private fun getSingleModeContent(): List<Any> {
        return when {
            tabList.isEmpty() && contentMap.isEmpty() -> emptyList()
            // With no tabs, stored content is exposed through the first entry in the map's
            // iteration order.
            tabList.isEmpty() && contentMap.isNotEmpty() -> contentMap.values.firstOrNull() ?: emptyList()
            tabList.size == 1 && tabList[0] == SINGLE_CONTENT_TAB -> contentMap[SINGLE_CONTENT_TAB] ?: emptyList()
            else -> contentMap.values.firstOrNull() ?: emptyList()
        }
    }

    /**
     * 设置单内容模式的内容
     */
    private fun setSingleModeContent(items: List<Any>) {
        // All three fields are overwritten together so isSingleContentMode holds afterwards and
        // any earlier tabs are discarded.
        tabList = listOf(SINGLE_CONTENT_TAB)
        tabIndex = 0
        contentMap = mapOf(SINGLE_CONTENT_TAB to items)
    }

    /**
     * 设置最后一个 Tab 的内容
     */
    private fun setCurrentTabContent(items: List<Any>) {
        val tabName = when {
            // Picks the last tab, not the one at tabIndex; in single mode nothing is written.
            isMultiTabMode() && tabList.isNotEmpty() -> tabList.last()
            else -> null
        }
        if (tabName != null) {
            contentMap = contentMap.toMutableMap().apply {
                set(tabName, items)
            }
        }
    }
}
