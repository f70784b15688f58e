/*
 * Activity that hosts a note-selection page and turns its events into navigation and results.
 * onCreate reads tracking extras from the launching Intent and hands them to the page, then
 * subscribes to the page's SelectNoteEvent flows on lifecycleScope. A reset event finishes the
 * activity. A folder-id event returns that id to the caller via setResult and finishes. A
 * folder-open event starts FolderDetailPageActivity for a result, and when that result asks the
 * parent to finish, confirmEvent is emitted. A global dispatcher consumer forwards folder-detail
 * selection changes into the page.
 */
package com.lorvodex.dot_agent_page.selectnotepage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.lorvodex.base.terpsi.IViewPageActivity
import com.lorvodex.business_framework.action_dispatcher.GlobalActionDispatcher
import com.lorvodex.dot_agent_page.selectnotepage.folderdetail.FolderDetailPageActivity
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import com.lorvodex.systembar.SystemBarsController
import com.lorvodex.systembar.SystemBarsManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/** 笔记选择页，选中结果通过 setResult 返回给调用方。 */
class SelectNotePageActivity : IViewPageActivity<SelectNotePage>() {
    private var sourceContent: String = ""
    private var dotsSessionId: String = ""
    private var searchResultSource: String = ""

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * the Activity Result API requires.
     */
    private val folderDetailLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        handleFolderDetailResult(result)
    }

    private fun handleFolderDetailResult(result: ActivityResult) {
        // Cancelled results, missing data, or a false or absent result_finish_parent flag all do
        // nothing.
        if (result.resultCode == RESULT_OK) {
            val data = result.data ?: return
            val shouldFinish = data.getBooleanExtra("result_finish_parent", false)
            if (shouldFinish) {
                // emit suspends, so it runs in a coroutine tied to this activity's lifecycle.
                lifecycleScope.launch {
                    (page.event as SelectNoteEvent).confirmEvent.emit(Unit)
                }
            }
        }
    }

    override fun createPage(): SelectNotePage {
        // May be null when the caller passed no JSON; it goes to the page unchanged.
        val selectedNoteJson = intent.getStringExtra("extra_note_selected_json")
        return SelectNotePage(this, this, selectedNoteJson)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initSystemBars()
        // Each missing extra becomes an empty string rather than null.
        searchResultSource = intent.getStringExtra("extra_search_result_source") ?: ""

        dotsSessionId = intent.getStringExtra("extra_dots_session_id") ?: ""
        val pageStatus = intent.getStringExtra("extra_page_status") ?: ""
        sourceContent = intent.getStringExtra("extra_source_content") ?: ""
        // The page receives these values before super.onCreate runs and before any event
        // subscription below.
        page.updateTrackingInfo(dotsSessionId, pageStatus, sourceContent,searchResultSource)

        super.onCreate(savedInstanceState)
        (page.event as SelectNoteEvent).resetSignal.onEach {
            finish()
        }.launchIn(lifecycleScope)

        (page.event as SelectNoteEvent).folderIdEvent.onEach {
            // The emitted folder id goes back to the caller under result_key_selected.
            val result = Intent().putExtra("result_key_selected", it)
            setResult(RESULT_OK, result)
            finish()
        }.launchIn(lifecycleScope)

        (page.event as SelectNoteEvent).folderOpenEvent.onEach { (folderId, selectMode, selectedIds) ->
            val selectMode = when (selectMode) {
                SelectMode.ALL -> "all"
                SelectMode.DISABLE -> "disable"
                SelectMode.NORMAL -> "normal"
            }
            val intent = FolderDetailPageActivity.createIntent(
                this,
                folderId,
                selectMode,
                selectedIds,
                page.confirmEnabled,
                dotsSessionId,
                sourceContent,
                searchResultSource
            )
            // The outcome returns through handleFolderDetailResult.
            folderDetailLauncher.launch(intent)
        }.launchIn(lifecycleScope)

        // Registered with this activity as the owner and forwarded into folderDetailEvent.
        GlobalActionDispatcher.registerConsumer(
            this,
            FolderDetailSelectionChangedAction::class.java
        ) {
            lifecycleScope.launch {
                (page.event as SelectNoteEvent).folderDetailEvent.emit(result)
            }
        }
    }

    fun initSystemBars(): SystemBarsController? { 
        return SystemBarsManager.setupWithDefaults(this)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, selectedNoteJson: String?, dotsSessionId: String, pageStatus: String, sourceContent: String,searchResultSource:String): Intent {
            // The extra keys here must match the ones onCreate and createPage read back.
            return Intent(context, SelectNotePageActivity::class.java).apply {
                putExtra("extra_note_selected_json", selectedNoteJson)
                putExtra("extra_dots_session_id", dotsSessionId)
                putExtra("extra_page_status", pageStatus)
                putExtra("extra_source_content", sourceContent)
                putExtra("extra_search_result_source",searchResultSource)
            }
        }
    }
}
