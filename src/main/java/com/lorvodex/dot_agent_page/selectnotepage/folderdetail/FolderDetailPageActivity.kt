/*
 * Hosts the folder detail page. createIntent packs the folder id, select mode, preselected ids and
 * source info into extras, and createPage and onCreate read them back under the same keys.
 * onCreate hands the source info to the page before super.onCreate. It then collects the page
 * event's closeFlow and resultFlow in lifecycleScope to finish the activity. It also forwards
 * ParentConfirmEnabledChangedAction to page.updateSelectAll.
 */
package com.lorvodex.dot_agent_page.selectnotepage.folderdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.lorvodex.base.terpsi.IViewPageActivity
import com.lorvodex.business_framework.action_dispatcher.GlobalActionDispatcher
import com.lorvodex.dot_agent_page.selectnotepage.ParentConfirmEnabledChangedAction
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import com.lorvodex.systembar.SystemBarsController
import com.lorvodex.systembar.SystemBarsManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 收藏夹详情页 Activity
 *
 * 事件流：
 * - resultFlow → 设置 result_finish_parent 结果后调用 finish()
 * - closeFlow → 调用 finish()
 */
class FolderDetailPageActivity : IViewPageActivity<FolderDetailPage>() {

    companion object {
        /**
         * Every extra key written here must match the keys read in createPage and onCreate;
         * selectModel should be "all" or "disable", and any other value opens the page in NORMAL
         * mode.
         */
        fun createIntent(
            context: Context,
            folderId: String,
            selectModel: String,
            selectedList: List<String>,
            parentConfirmEnabled: Boolean,
            dotsSessionId: String,
            sourceContent: String,
            searchResultSource: String,
        ): Intent {
            return Intent(context, FolderDetailPageActivity::class.java).apply {
                putExtra("extra_folder_id", folderId)
                putExtra("extra_select_model", selectModel)
                // putStringArrayListExtra needs an ArrayList, so the incoming List is copied into
                // one.
                putStringArrayListExtra(
                    "extra_selected_list",
                    ArrayList(selectedList)
                )
                putExtra("extra_parent_confirm_enabled", parentConfirmEnabled)
                putExtra("extra_dots_session_id", dotsSessionId)
                putExtra("extra_source_content", sourceContent)
                putExtra("extra_search_result_source", searchResultSource)
            }
        }

        /**
         * Matching is exact and case-sensitive: "all" gives ALL, while "ALL", an empty string or
         * null give NORMAL.
         */
        private fun parseSelectMode(value: String?): SelectMode {
            return when (value) {
                "all" -> SelectMode.ALL
                "disable" -> SelectMode.DISABLE
                else -> SelectMode.NORMAL
            }
        }
    }

    override fun createPage(): FolderDetailPage {
        // When extras are missing, the folder id becomes an empty string, the preselection becomes
        // an empty list and the flag becomes false, and that false is passed on as selectable.
        val folderId = intent.getStringExtra("extra_folder_id").orEmpty()
        val selectModel = intent.getStringExtra("extra_select_model")
        val selectedList = intent.getStringArrayListExtra("extra_selected_list") ?: ArrayList()
        val parentConfirmEnabled = intent.getBooleanExtra("extra_parent_confirm_enabled", false)

        val selectMode = parseSelectMode(selectModel)

        return FolderDetailPage(
            folderId = folderId,
            initialSelectMode = selectMode,
            initialSelectedIds = selectedList,
            selectable = parentConfirmEnabled,
            _viewModelStoreOwner = this,
            mContext = this@FolderDetailPageActivity
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This call comes first for its side effect of setting up the system bars; the returned
        // controller is ignored here.
        getSystemBarsController()
        val dotsSessionId = intent.getStringExtra("extra_dots_session_id").orEmpty()
        val soureContent = intent.getStringExtra("extra_source_content").orEmpty()
        val searchResultSource = intent.getStringExtra("extra_search_result_source").orEmpty()
        page.setSourceInfo(dotsSessionId, soureContent, searchResultSource)
        super.onCreate(savedInstanceState)

        (page.event as FolderDetailEvent).closeFlow
            .onEach { finish() }
            .launchIn(lifecycleScope)

        (page.event as FolderDetailEvent).resultFlow
            .onEach {
                // Only the result_finish_parent flag goes back to the caller; the emitted
                // FolderDetailResult itself is not put into the Intent.
                setResult(
                    RESULT_OK,
                    Intent().apply { putExtra("result_finish_parent", true) }
                )
                finish()
            }
            .launchIn(lifecycleScope)

        // Each dispatched action's isEnabled value is passed unchanged to updateSelectAll.
        GlobalActionDispatcher.registerConsumer(this, ParentConfirmEnabledChangedAction::class.java) {
            // 父页面确认按钮可用状态变化时同步给页面（异步）
            lifecycleScope.launch {
                page.updateSelectAll(isEnabled)
            }
        }
    }

    /**
     * Returns the controller that SystemBarsManager.setupWithDefaults gives for this activity,
     * which may be null.
     */
    fun getSystemBarsController(): SystemBarsController? =
        SystemBarsManager.setupWithDefaults(this@FolderDetailPageActivity)
}
