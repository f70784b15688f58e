/*
 * Holds the note-selection state of the page: the current tab and count as flows, per-tab results
 * in a StateFlow map, and per-folder results and restore data in plain maps. Screens push results
 * in through cacheTabResult and cacheFolderDetailResult. buildResultJson folds both caches into
 * one JSON string under select_notes_infos. restoreFromJson reads that same shape back into the
 * caches and into restoreDataMap, which the getRestoreData methods then serve by tab or folder id.
 * It also supplies the tracker fields read by SearchTargetAction.
 */
package com.lorvodex.dot_agent_page.selectnotepage

import android.util.Log
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.tracker.ITrackerProvider
import com.lorvodex.dot_agent_page.selectnotepage.folderdetail.FolderDetailResult
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.SelectTabResult
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SelectNoteViewModel : IViewModel<SelectNoteModel, SelectNoteEvent>(), ITrackerProvider {

    /**
     * Tracker fields, empty until the caller sets them; SearchTargetAction copies them into each
     * search-target event.
     */
    var pageId: String = ""
    var sessionId: String = "" // 会话ID
    var noteSource: String = "" //笔记来源参数
    var sourceKey: String = ""

    override fun dispose() {
    }

    override fun initialize() {
    }

    override fun createEvent(): SelectNoteEvent = SelectNoteEvent()

    /**
     * Both start at 0 and change only through setSelectedTab and setSelectedCount; outside code
     * sees read-only views.
     */
    private val selectedTabFlow = MutableStateFlow(0)
    private val selectedCountFlow = MutableStateFlow(0)
    val selectedTabState: StateFlow<Int> = selectedTabFlow.asStateFlow()
    val selectedCountState: StateFlow<Int> = selectedCountFlow.asStateFlow()

    fun setSelectedTab(tab: Int) {
        selectedTabFlow.value = tab
    }

    fun setSelectedCount(count: Int) {
        selectedCountFlow.value = count
    }

    /**
     * Keyed by tab id; each value is replaced whole, so a later result for the same tab overwrites
     * the earlier one.
     */
    private val tabResultsFlow = MutableStateFlow<Map<Int, SelectTabResult>>(emptyMap())

    val tabResults: StateFlow<Map<Int, SelectTabResult>> = tabResultsFlow.asStateFlow()

    /**
     * Keyed by folder id; unlike tabResults these maps are not observable, so readers only see
     * them through buildResultJson and the getters.
     */
    private val folderDetailResults = mutableMapOf<String, FolderDetailResult>()

    /**
     * Filled only by restoreFromJson, with keys prefixed tab_ or folder_ so a tab id and a folder
     * id with the same text do not collide.
     */
    private val restoreDataMap = mutableMapOf<String, RestoreData>()

    fun cacheTabResult(result: SelectTabResult) {
        // Copies the map and assigns the copy, so the StateFlow gets a new value and a map that
        // collectors already hold is not mutated in place.
        val current = tabResultsFlow.value.toMutableMap()
        current[result.tabId] = result
        tabResultsFlow.value = current
    }

    fun cacheFolderDetailResult(result: FolderDetailResult) {
        Log.d(
            "SelectNoteViewModel",
            "cacheFolderDetailResult: folderId=${result.folderId}, selectMode=${result.selectMode}, " +
                "selectedIds.size=${result.selectedIds.size}, firstFewSelectedIds.size=${result.firstFewSelectedIds.size}, " +
                "firstFewSelectedIds=${result.firstFewSelectedIds}"
        )
        // A NORMAL result with no ids means nothing is picked in that folder, so its entry is
        // dropped rather than stored as an empty selection.
        if (result.selectMode == SelectMode.NORMAL && result.selectedIds.isEmpty()) {
            folderDetailResults.remove(result.folderId)
        } else {
            folderDetailResults[result.folderId] = result
        }
    }

    /**
     * Clears only folder results; tab results and restore data stay.
     */
    fun clearFolderDetailResults() {
        folderDetailResults.clear()
    }

    fun buildResultJson(): String {
        // Tab items come out in the map's iteration order, which for these copied maps is the
        // order in which tabs were first cached; folder items follow after all tab items.
        val cached = tabResultsFlow.value
        val selectNotesInfos = JSONArray()

        // Tab id 2 has its own branch: its items never carry selected_count, and its mode alone
        // decides below whether folder items are written.
        cached.forEach { (tabId, result) ->
            if (tabId == 2) {
                when (result.selectMode) {
                    SelectMode.NORMAL -> {
                        // NORMAL with no ids writes nothing for tab 2, matching the skip for the
                        // other tabs.
                        if (result.selectedIds.isNotEmpty()) {
                            val selectedList = JSONArray()
                            result.selectedIds.forEach { selectedList.put(it) }
                            val firstFewList = JSONArray()
                            result.firstFewSelectedIds.forEach { firstFewList.put(it) }
                            val folderItem = JSONObject().apply {
                                put("tab_id", 2)
                                put("selected_model", "normal")
                                put("list", selectedList)
                                put("first_few_selected_list", firstFewList)
                            }
                            selectNotesInfos.put(folderItem)
                        }
                    }
                    // ALL always writes an item with an empty list, even when selectedIds is not
                    // empty; only the first-few preview ids are kept.
                    SelectMode.ALL -> {
                        val firstFewList = JSONArray()
                        result.firstFewSelectedIds.forEach { firstFewList.put(it) }
                        val folderItem = JSONObject().apply {
                            put("tab_id", 2)
                            put("selected_model", "all")
                            put("list", JSONArray())
                            put("first_few_selected_list", firstFewList)
                        }
                        selectNotesInfos.put(folderItem)
                    }
                    SelectMode.DISABLE -> {
                        val selectedList = JSONArray()
                        result.selectedIds.forEach { selectedList.put(it) }
                        val firstFewList = JSONArray()
                        result.firstFewSelectedIds.forEach { firstFewList.put(it) }
                        val folderItem = JSONObject().apply {
                            put("tab_id", 2)
                            put("selected_model", "disable")
                            put("list", selectedList)
                            put("first_few_selected_list", firstFewList)
                        }
                        selectNotesInfos.put(folderItem)
                    }
                }
                // Stops here so tab 2 is not written a second time by the generic path below.
                return@forEach
            }

            // Example: tab 0 in NORMAL with ids n1,n2, preview n1 and count 2 yields {tab_id:0,
            // selected_model:normal, list:[n1,n2], first_few_selected_list:[n1],
            // selected_count:2}; with no ids it yields nothing.
            if (result.selectMode == SelectMode.NORMAL && result.selectedIds.isEmpty()) {
                return@forEach
            }

            val selectedModel = when (result.selectMode) {
                SelectMode.NORMAL -> "normal"
                SelectMode.ALL -> "all"
                SelectMode.DISABLE -> "disable"
            }

            val selectedList = JSONArray()
            // In ALL mode the list stays empty; DISABLE, like NORMAL, keeps its ids.
            if (result.selectMode != SelectMode.ALL) {
                result.selectedIds.forEach { selectedList.put(it) }
            }

            val firstFewList = JSONArray()
            result.firstFewSelectedIds.forEach { firstFewList.put(it) }

            val tabItem = JSONObject().apply {
                put("tab_id", tabId)
                put("selected_model", selectedModel)
                put("list", selectedList)
                put("first_few_selected_list", firstFewList)
                put("selected_count", result.selectedCount)
            }
            selectNotesInfos.put(tabItem)
        }

        val folderTabResult = cached[2]
        // Also true when tab 2 has no cached result, since null differs from ALL; only a cached
        // ALL for tab 2 suppresses every folder item.
        if (folderTabResult?.selectMode != SelectMode.ALL) {
            Log.d("SelectNoteViewModel", "buildResultJson: _folderDetailResults.size=${folderDetailResults.size}")
            // Folder results in ALL mode are dropped here, so only NORMAL and DISABLE folders
            // reach the output.
            folderDetailResults.values
                .filter { it.selectMode != SelectMode.ALL }
                .forEach { folderResult ->
                    Log.d(
                        "SelectNoteViewModel",
                        "buildResultJson: processing folderId=${folderResult.folderId}, " +
                            "selectMode=${folderResult.selectMode}, " +
                            "list.size=${folderResult.selectedIds.size}, " +
                            "firstFewSelectedIds.size=${folderResult.firstFewSelectedIds.size}, " +
                            "firstFewSelectedIds=${folderResult.firstFewSelectedIds}"
                    )
                    // cacheFolderDetailResult already removes empty NORMAL folders, but
                    // restoreFromJson stores them as they are, so the check is repeated here.
                    if (folderResult.selectMode == SelectMode.NORMAL && folderResult.selectedIds.isEmpty()) return@forEach
                    val selectedModel = when (folderResult.selectMode) {
                        SelectMode.NORMAL -> "normal"
                        SelectMode.ALL -> "all"
                        SelectMode.DISABLE -> "disable"
                    }
                    val selectedList = JSONArray()
                    folderResult.selectedIds.forEach { selectedList.put(it) }

                    val firstFewList = JSONArray()
                    folderResult.firstFewSelectedIds.forEach { firstFewList.put(it) }

                    Log.d(
                        "SelectNoteViewModel",
                        "buildResultJson: adding folderid item, folderId=${folderResult.folderId}, " +
                            "firstFewList.length()=${firstFewList.length()}"
                    )
                    // Folder items are told apart from tab items by folder_id instead of tab_id,
                    // and they never carry selected_count.
                    val folderItem = JSONObject().apply {
                        put("folder_id", folderResult.folderId)
                        put("selected_model", selectedModel)
                        put("list", selectedList)
                        put("first_few_selected_list", firstFewList)
                    }
                    selectNotesInfos.put(folderItem)
                }
        }

        val resultJson = JSONObject().apply {
            put("select_notes_infos", selectNotesInfos)
        }
        return resultJson.toString()
    }

    /**
     * Reads the buildResultJson shape back in: each item refills restoreDataMap and either
     * tabResults or folderDetailResults, adding to or overwriting what is there without clearing
     * other entries.
     */
    fun restoreFromJson(json: String) {
        try {
            val jsonObj = JSONObject(json)
            // A missing or non-array select_notes_infos returns with nothing changed.
            val infosArray = jsonObj.optJSONArray("select_notes_infos") ?: return

            // Items are applied one by one, so if a later item throws, the earlier ones stay
            // applied and the rest are skipped.
            for (i in 0 until infosArray.length()) {
                val item = infosArray.getJSONObject(i)
                // A missing or unknown selected_model falls back to NORMAL.
                val selectedModelStr = item.optString("selected_model", "normal")
                val selectMode = when (selectedModelStr) {
                    "all" -> SelectMode.ALL
                    "disable" -> SelectMode.DISABLE
                    else -> SelectMode.NORMAL
                }

                val listArray = item.optJSONArray("list")
                val selectedIds = mutableListOf<String>()
                if (listArray != null) {
                    for (j in 0 until listArray.length()) {
                        selectedIds.add(listArray.getString(j))
                    }
                }

                // 解析 first_few_selected_list 预览ID列表
                val firstFewListArray = item.optJSONArray("first_few_selected_list")
                val parsedFirstFewIds = mutableListOf<String>()
                if (firstFewListArray != null) {
                    for (j in 0 until firstFewListArray.length()) {
                        parsedFirstFewIds.add(firstFewListArray.getString(j))
                    }
                }

                // 解析 selected_count 累计勾选数
                val savedSelectedCount = item.optInt("selected_count", 0)

                // An item with both keys is read as a tab, and one with neither is ignored. A
                // missing selected_count, as on every tab 2 or folder item, restores as 0.
                if (item.has("tab_id")) {
                    val tabId = item.getInt("tab_id")
                    restoreDataMap["tab_$tabId"] = RestoreData(selectMode, selectedIds)

                    // 优先使用解析出的首部预览ID，空时 fallback 到 selectedIds.take(5)
                    val effectiveFirstFewIds = parsedFirstFewIds.ifEmpty {
                        // Without a preview list, ALL and DISABLE get none, so a DISABLE preview
                        // stays empty even when it has ids.
                        when (selectMode) {
                            SelectMode.NORMAL -> selectedIds.take(5)
                            SelectMode.ALL -> emptyList()
                            SelectMode.DISABLE -> emptyList()
                        }
                    }

                    // Each tab item publishes its own copy, so collectors may see several
                    // emissions during one restore.
                    val current = tabResultsFlow.value.toMutableMap()
                    current[tabId] = SelectTabResult(
                        tabId = tabId,
                        selectMode = selectMode,
                        selectedIds = selectedIds,
                        firstFewSelectedIds = effectiveFirstFewIds,
                        selectedCount = savedSelectedCount
                    )
                    tabResultsFlow.value = current
                } else if (item.has("folder_id")) {
                    val folderId = item.getString("folder_id")
                    restoreDataMap["folder_$folderId"] = RestoreData(selectMode, selectedIds)

                    val effectiveFirstFewIds = parsedFirstFewIds.ifEmpty {
                        when (selectMode) {
                            SelectMode.NORMAL -> selectedIds.take(5)
                            SelectMode.ALL -> emptyList()
                            SelectMode.DISABLE -> emptyList()
                        }
                    }

                    // Stored straight into the map, which skips the empty-NORMAL removal done in
                    // cacheFolderDetailResult.
                    folderDetailResults[folderId] = FolderDetailResult(
                        folderId = folderId,
                        selectMode = selectMode,
                        selectedIds = selectedIds,
                        firstFewSelectedIds = effectiveFirstFewIds
                    )
                }
            }
        } catch (e: JSONException) {
            // Both handlers log the whole input and return normally, so the caller gets no signal
            // that parsing stopped.
            XHSLog.errorAppLogWithThrowable("SelectNoteViewModel", "Failed to parse restore json: invalid JSON format, json=$json", e)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("SelectNoteViewModel", "Failed to parse restore json: unexpected error, json=$json", e)
        }
    }

    /**
     * Returns null when restoreFromJson saw no item for this tab.
     */
    fun getRestoreDataByTabId(tabId: Int): RestoreData? {
        return restoreDataMap["tab_$tabId"]
    }

    fun getRestoreDataByFolderId(folderId: String): RestoreData? {
        return restoreDataMap["folder_$folderId"]
    }

    /**
     * Returns a new map keyed by the bare folder id, with the folder_ prefix removed and tab
     * entries left out.
     */
    fun getFolderRestoreData(): Map<String, RestoreData> {
        return restoreDataMap
            .filter { it.key.startsWith("folder_") }
            .mapKeys { it.key.removePrefix("folder_") }
    }

    /**
     * Counts cached and restored folder results alike, including ALL-mode ones that
     * buildResultJson leaves out.
     */
    fun hasFolderDetailResults(): Boolean {
        return folderDetailResults.isNotEmpty()
    }
}
