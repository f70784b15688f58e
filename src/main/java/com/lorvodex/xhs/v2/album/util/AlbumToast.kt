package com.lorvodex.xhs.v2.album.util

import android.widget.Toast
import com.lorvodex.widgets.toast.ToastUtils
import com.lorvodex.widgets.toast.XHSToast

/**
 * The album's toasts; both may be called from any thread.
 */
object AlbumToast {

    fun showToast(message: String) {
        XHSToast.show(message)
    }

    fun showLongToast(message: String) {
        ToastUtils.showTextWithDuration(message, Toast.LENGTH_LONG)
    }
}
