/*
 * Hosts the photo selection page. It seeds the page with preselected uris and tracking fields from
 * the launching intent, wires the page's event flows to finishing, returning a result and opening
 * the preview, then asks for the first load. The selection travels both ways with the preview:
 * openPreview passes the current selection, and previewLauncher applies the list the preview
 * returns. Callers build the launching intent with createIntent, whose extra keys onCreate reads
 * back.
 */
package com.lorvodex.dot_agent_page.photoselectpage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.lorvodex.base.terpsi.IViewPageActivity
import com.lorvodex.dot_agent_page.previewphotopage.PreviewPhotoActivity
import com.lorvodex.systembar.SystemBarsController
import com.lorvodex.systembar.SystemBarsManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 相册选图页 Activity，承载 PhotoSelectPage；确认后以 "result_key_selected_uris" 回传已选 uri。
 */
class PhotoSelectPageActivity : IViewPageActivity<PhotoSelectPage>() {

    // 预览页确认后回传的已选列表（"selectedList"）同步回本页
    private val previewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A cancelled preview, or a result without the list, leaves the current selection
            // unchanged.
            result.data?.getStringArrayListExtra("selectedList")?.let { page.applySelectedUris(it) }
        }
    }

    override fun createPage(): PhotoSelectPage = PhotoSelectPage(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        setupSystemBars()
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty selection.
        page.applySelectedUris(intent.getStringArrayListExtra(EXTRA_SELECTED_URIS) ?: emptyList())
        // A missing tracking extra becomes an empty string here and again when each preview is
        // opened.
        page.setDotsTrackingInfo(
            intent.getStringExtra(EXTRA_DOTS_SESSION_ID).orEmpty(),
            intent.getStringExtra(EXTRA_PAGE_STATUS).orEmpty(),
            intent.getStringExtra(EXTRA_SOURCE_CONTENT).orEmpty(),
            intent.getStringExtra(EXTRA_SEARCH_RESULT_SOURCE).orEmpty()
        )

        // Every collector is tied to lifecycleScope, so all of them stop when the activity is
        // destroyed.
        page.event.resetEvent.onEach { finish() }.launchIn(lifecycleScope)
        page.event.selectedPaths.onEach {
            // The result holds the page's current selection, not the value emitted on
            // selectedPaths.
            setResult(Activity.RESULT_OK, Intent().apply {
                putStringArrayListExtra("result_key_selected_uris", ArrayList(page.getSelectedUris()))
            })
            finish()
        }.launchIn(lifecycleScope)
        // 点击照片：在全部照片中预览；预览按钮：只预览已选照片
        page.event.photoClicked.onEach { photo ->
            openPreview(page.collectPhotoUris(), photo.uri)
        }.launchIn(lifecycleScope)
        // The preview opens at the first confirmed photo, so this needs photosConfirmed to emit a
        // non-empty list.
        page.event.photosConfirmed.onEach { photos ->
            openPreview(photos.map { it.uri }, photos.first().uri)
        }.launchIn(lifecycleScope)

        // 首次进入加载相册与照片
        lifecycleScope.launch { page.event.refreshEvent.emit(Unit) }
    }

    /**
     * initialIndex is selectedPath's position in allPhotoList, or 0 when it is absent. For the
     * list [a, b, c], path c gives 2 and path d gives 0.
     */
    private fun openPreview(allPhotoList: List<String>, selectedPath: String) {
        previewLauncher.launch(
            PreviewPhotoActivity.createSelectIntent(
                context = this,
                allPhotoList = allPhotoList,
                selectedPathList = page.getSelectedUris(),
                selectedPath = selectedPath,
                selectedAlbumId = page.getSelectedAlbumId(),
                initialIndex = allPhotoList.indexOf(selectedPath).coerceAtLeast(0),
                dotsSessionId = intent.getStringExtra(EXTRA_DOTS_SESSION_ID).orEmpty(),
                pageStatus = intent.getStringExtra(EXTRA_PAGE_STATUS).orEmpty(),
                sourceContent = intent.getStringExtra(EXTRA_SOURCE_CONTENT).orEmpty(),
                searchResultSource = intent.getStringExtra(EXTRA_SEARCH_RESULT_SOURCE).orEmpty()
            )
        )
    }

    /**
     * onCreate calls this before super.onCreate and ignores the returned controller.
     */
    fun setupSystemBars(): SystemBarsController? = SystemBarsManager.setupWithDefaults(this)

    /**
     * The request extra keys, shared by createIntent and onCreate. The result keys are literal
     * strings in the code above.
     */
    companion object {
        private const val EXTRA_SELECTED_URIS = "extra_selected_uris"
        private const val EXTRA_DOTS_SESSION_ID = "extra_dots_session_id"
        private const val EXTRA_PAGE_STATUS = "extra_page_status"
        private const val EXTRA_SOURCE_CONTENT = "extra_source_content"
        private const val EXTRA_SEARCH_RESULT_SOURCE = "extra_search_result_source"

        // Lets Java callers call createIntent on the class.
        @JvmStatic
        fun createIntent(
            context: Context,
            preSelectedUris: List<String>,
            dotsSessionId: String = "",
            pageStatus: String = "",
            sourceContent: String = "",
            searchResultSource: String = ""
        ): Intent = Intent(context, PhotoSelectPageActivity::class.java).apply {
            // Copied into an ArrayList because putStringArrayListExtra takes one.
            putStringArrayListExtra(EXTRA_SELECTED_URIS, ArrayList(preSelectedUris))
            putExtra(EXTRA_DOTS_SESSION_ID, dotsSessionId)
            putExtra(EXTRA_PAGE_STATUS, pageStatus)
            putExtra(EXTRA_SOURCE_CONTENT, sourceContent)
            putExtra(EXTRA_SEARCH_RESULT_SOURCE, searchResultSource)
        }
    }
}
