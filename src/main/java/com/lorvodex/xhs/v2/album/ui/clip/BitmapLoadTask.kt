/*
 * Decodes a local image, sized to a ClipImageView's current width and height, off the main thread,
 * then hands the bitmap to that view. The view is held weakly, so once it is collected nothing is
 * loaded or set.
 */
package com.lorvodex.xhs.v2.album.ui.clip

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import com.meltezo.bitmap_utils.XhsBitmapUtils
import com.meltezo.bitmap_utils.model.ScaleType
import java.lang.ref.WeakReference

internal class BitmapLoadTask(view: ClipImageView, context: Context, private val fileUri: Uri) : AsyncTask<Void, Void, Bitmap?>() {


    private val viewRef: WeakReference<ClipImageView> = WeakReference(view)

    override fun doInBackground(vararg params: Void): Bitmap? {
        val view: ClipImageView = viewRef.get() ?: return null
        return XhsBitmapUtils.loadLocalImageSync2(fileUri.path, view.width, view.height, ScaleType.FIT_X_FIRST)
    }


    override fun onPostExecute(bitmap: Bitmap?) {
        val view = viewRef.get()
        if (view != null && bitmap != null) {
            view.setBitmap(bitmap!!)
        }
    }
}
