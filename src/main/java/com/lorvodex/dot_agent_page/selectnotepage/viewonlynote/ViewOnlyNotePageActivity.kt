/*
 * Hosts the view-only note page for a batch id passed in the intent, and closes itself whenever
 * the page's event flow emits.
 */
package com.lorvodex.dot_agent_page.selectnotepage.viewonlynote

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.lorvodex.base.terpsi.IViewPageActivity
import com.lorvodex.systembar.SystemBarsController
import com.lorvodex.systembar.SystemBarsManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ViewOnlyNotePageActivity : IViewPageActivity<ViewOnlyNotePage>() {
    companion object {
        /**
         * The extra key must match the one read in createPage.
         */
        fun newIntent(context: Context, batchId: String): Intent =
            Intent(context, ViewOnlyNotePageActivity::class.java).putExtra("EXTRA_SELECT_BATCH_ID", batchId)
    }

    override fun createPage(): ViewOnlyNotePage {
        // A missing extra is passed on as an empty batch id instead of null.
        val batchId = intent.getStringExtra("EXTRA_SELECT_BATCH_ID").orEmpty()
        return ViewOnlyNotePage(this, this, batchId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupSystemBars()
        super.onCreate(savedInstanceState)

        // Any emission finishes the activity. Collection stops when lifecycleScope is cancelled on
        // destroy.
        page.event.eventFlow.onEach {
            finish()
        }.launchIn(lifecycleScope)
    }

    fun setupSystemBars(): SystemBarsController? = SystemBarsManager.setupWithDefaults(this)
}
