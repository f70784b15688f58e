/*
 * Drives the image preview screen from actions passed to dispatchAction. Album init fetches a
 * stored selection by key, keeps its model and image list, and passes them to the view.
 * Preview-only init wraps plain URL strings as images and does not touch selectedModel. The
 * selection queries and selectImage all read selectedModel, so until an album init succeeds they
 * return an empty list, 0, -1 or null, or do nothing. Download makes sure storage permission is
 * granted, asking through the Activity if needed, then saveImage copies a cached or local file
 * into the public Pictures folder and reports the result in a toast.
 */
package com.lorvodex.xhs.v2.album.ui.preview

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.facebook.common.util.UriUtil
import com.facebook.imageformat.ImageFormatChecker
import com.qualenex.common.permission.PermissionPreMapUtil
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.utils.rxpermission.PermissionUtils
import com.lorvodex.xhs.album.R
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.model.AlbumData
import com.lorvodex.xhs.v2.album.model.MedialSelectedModel
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.PreviewImageCache
import com.lorvodex.xhs.v2.album.util.AlbumToast
import com.lorvodex.xhstheme.arch.Action
import com.lorvodex.xhstheme.arch.BasePresenter
import java.io.File

class ImagePreviewPresenter(
        private val view: ImagePreviewView,
        val context: Context
) : BasePresenter() {

    private var selectedModel: MedialSelectedModel? = null
    private var imageList: ArrayList<ImageBean>? = null

    override fun <T> dispatchAction(action: Action<T>) {
        if (PatchProxy.proxyVoid1Para(action, this, ImagePreviewPresenter::class.java, 4828)) {
            return
        }
        when (action) {
            is InitActionForAlbum -> initFromAlbum(action)
            is InitActionOnlyPreView -> initPreviewOnly(action)
            is DownLoadAction -> downloadImage(action)
        }
    }

    private fun initFromAlbum(action: InitActionForAlbum) {
        if (PatchProxy.proxyVoid1Para(action, this, ImagePreviewPresenter::class.java, 4834)) {
            return
        }
        // If no selection is stored under the key, the method returns with no state change and
        // nothing is shown.
        val (model, images) = AlbumData.getSelection(action.albumDataKey) ?: return
        selectedModel = model
        // With selectedOnly set, the list is a new ArrayList holding the currently selected beans;
        // otherwise the stored image list is used as is.
        this.imageList = if (action.selectedOnly) model.getSelectedList().toCollection(ArrayList()) else images
        view.showAlbumImages(imageList!!, action.position, action.count)
    }

    private fun initPreviewOnly(action: InitActionOnlyPreView) {
        if (PatchProxy.proxyVoid1Para(action, this, ImagePreviewPresenter::class.java, 4832)) {
            return
        }
        // Each URL becomes a bean with only uri set, so this path supports viewing but not
        // selection.
        val images = action.image.map { url ->
            ImageBean().apply { uri = url }
        }.toCollection(ArrayList())
        view.showPreviewList(images, action.startIndex)
    }

    fun getSelectedImages(): ArrayList<ImageBean> {
        val result = PatchProxy.proxy0Para(this, ImagePreviewPresenter::class.java, 4838)
        if (result.isSupported) {
            return result.result as ArrayList<ImageBean>
        }
        return selectedModel?.getSelectedList()?.toCollection(ArrayList()) ?: arrayListOf()
    }

    fun getSelectedCount(): Int {
        val result = PatchProxy.proxy0Para(this, ImagePreviewPresenter::class.java, 4840)
        if (result.isSupported) {
            return result.result as Int
        }
        return selectedModel?.getSelectedList()?.size ?: 0
    }

    fun indexOfImage(data: ImageBean): Int {
        val result = PatchProxy.proxy1Para(data, this, ImagePreviewPresenter::class.java, 4839)
        if (result.isSupported) {
            return result.result as Int
        }
        // Returns -1 when there is no model.
        return selectedModel?.getSelectionIndex(data) ?: -1
    }

    fun selectImage(data: ImageBean) {
        if (PatchProxy.proxyVoid1Para(data, this, ImagePreviewPresenter::class.java, 4837)) {
            return
        }
        val model = selectedModel ?: return
        // An image that is already selected passes even when the selection is full, so
        // updateSelection still runs for it.
        if (model.isFull() && !model.isSelected(data)) {
            view.showMaxCountTip()
            return
        }
        // A type conflict or the view's own limit rejects the image silently, with no tip.
        if (model.hasTypeConflict(data)) {
            return
        }
        if (view.exceedsLimit(data)) {
            return
        }
        // The model changes and the view is told only after all three checks pass.
        model.updateSelection(data)
        view.onImageAdded(data)
    }

    fun getImageAt(index: Int, count: Int): ImageBean? {
        val result = PatchProxy.proxy2Para(index, count, this, ImagePreviewPresenter::class.java, 4841)
        if (result.isSupported) {
            return result.result as ImageBean?
        }
        return selectedModel?.moveItem(index, count)
    }

    private fun downloadImage(action: DownLoadAction) {
        if (PatchProxy.proxyVoid1Para(action, this, ImagePreviewPresenter::class.java, 4835)) {
            return
        }
        if (PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            saveImage(action)
        } else {
            // The request path casts context to Activity, so this branch needs an Activity
            // context. A grant saves the image; a denial shows the failure toast.
            PermissionPreMapUtil.execWithPermission(context as Activity, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), { saveImage(action) }, {
                AlbumToast.showLongToast(context.getString(R.string.album_save_img_failed))
            })
        }
    }

    fun saveImage(action: DownLoadAction) {
        if (PatchProxy.proxyVoid1Para(action, this, ImagePreviewPresenter::class.java, 4836)) {
            return
        }
        // The file comes either from the preview cache or straight from the uri's path
        val cacheFile = if (UriUtil.isNetworkUri(action.uri)) {
            // Only works if the preview cache holds a file for this URL string; otherwise
            // cacheFile is null.
            PreviewImageCache.getFilePath(action.uri.toString())?.let { File(it) }
        } else {
            // For non-network URIs, such as file URIs, the URI's path is used directly.
            action.uri.path?.let { File(it) }
        }
        if (cacheFile == null) {
            AlbumToast.showLongToast(context.getString(R.string.album_save_img_failed))
            return
        }

        // If no format extension is detected, the whole file name is used, so "a.png" yields a
        // name ending in ".a.png".
        val fileExt = ImageFormatChecker.getImageFormat(cacheFile.absolutePath).fileExtension ?: cacheFile.name
        // Example: the MD5 of the URI string, then "_1700000000000", then ".jpg"; the timestamp
        // keeps repeated saves of one URI distinct.
        val fileName = "${MD5Util.getStringMd5(action.uri.toString())}_${System.currentTimeMillis()}.$fileExt"
        
        // The MIME type passed is always "image/jpeg", whatever the extension.
        if (FileUtils.saveToPublicDirectory(cacheFile, Environment.DIRECTORY_PICTURES, fileName, false, "image/jpeg")) {
            AlbumToast.showLongToast(context.getString(R.string.album_save_img_success))
        } else {
            AlbumToast.showLongToast(context.getString(R.string.album_save_img_failed))
        }
    }

    /**
     * position is stored as a field and also passed to the Action constructor.
     */
    class InitActionForAlbum(val albumDataKey: String, val position: Int, val selectedOnly: Boolean, val count: Int) : Action<Int>(position)
    class InitActionOnlyPreView(val image: List<String>, val startIndex: Int) : Action<Any>("")
    class DownLoadAction(val uri: Uri) : Action<Uri>(uri)
}
