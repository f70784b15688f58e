/*
 * Holds correction state that outlives configuration changes: a screenshot claimed from
 * DotsCorrectionScreenshotStore, plus a draft and its flag. The store drops bitmaps once taken, so
 * this class caches the bitmap and recycles it in onCleared.
 */
package com.qualenex.diandian.nordador.errorreport

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.lorvodex.dots.component.correction.DotsCorrectionDraft

class DotsCorrectionStateViewModel : ViewModel() {

    private var screenshot: Bitmap? = null
    var draft: DotsCorrectionDraft? = null
        private set
    var draftFlag: Boolean = false
        private set

    fun loadScreenshot(key: String): Bitmap? {
        // The store is queried again on each call only while nothing has been cached. After the
        // first hit, the key argument is ignored.
        if (screenshot == null) {
            screenshot = DotsCorrectionScreenshotStore.takeBitmap(key)
        }
        return screenshot
    }

    fun setDraft(value: DotsCorrectionDraft, flag: Boolean) {
        draft = value
        draftFlag = flag
    }

    override fun onCleared() {
        screenshot?.takeIf { !it.isRecycled }?.recycle()
        screenshot = null
        draft = null
        super.onCleared()
    }
}
