/*
 * Builds and drives one thumbnail in the photo preview strip. setData wraps a model in
 * DataState.Success and emits it into pageDataFlow, which createDataFlow hands to the base page.
 * onViewCreated then observes the view model's modelState and redraws the view, and it turns taps
 * on the delete icon or on the item into view model calls. The image reload and the thumbnail
 * impression run only when the URL changes, while the border follows every update.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist.previewphotothumbnailitem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.ViewModelStoreOwner

import com.facebook.drawee.view.SimpleDraweeView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.redview.extension.loadImageToView

import kotlin.reflect.KClass

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PreviewPhotoThumbnailItemPage(
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val _context: Context,
) : IViewPage<PreviewPhotoThumbnailItemModel, PreviewPhotoThumbnailItemEvent, PreviewPhotoThumbnailItemViewModel>() {

    private val viewModelStoreOwner: ViewModelStoreOwner = _viewModelStoreOwner
    override fun getViewModelStoreOwner(): ViewModelStoreOwner = viewModelStoreOwner

    private val context: Context = _context
    override fun getContext(): Context = context

    /**
     * Holds NotStarted until the first setData call.
     */
    private val pageDataFlow = MutableStateFlow<DataState<PreviewPhotoThumbnailItemModel>>(DataState.NotStarted)

    override fun createView(context: Context, parent: ViewGroup?): View {
        // The parent is passed only to size the view; false leaves attaching it to the caller.
        return LayoutInflater.from(context).inflate(
            R.layout.preview_photo_thumbnail_item,
            parent,
            false
        )
    }

    override fun onViewCreated(view: View) {
        val thumbnailImageView = view.findViewById<SimpleDraweeView>(R.id.sdv_thumbnail)
        val selectedBorderView = view.findViewById<View>(R.id.v_selected_border)
        val deleteIcon = view.findViewById<ImageView>(R.id.iv_delete)
        val itemRoot = view.findViewById<View>(R.id.fl_thumbnail_item_root)
        
        // 缓存上一次的 photoUrl，用于优化更新
        var lastPhotoUrl: String? = null
        
        // lastPhotoUrl starts as null, so the first model always loads. For example, if only
        // isHighlighted changes from false to true on the same URL, just the border is shown: the
        // image is not reloaded and no second impression is tracked.
        viewModel.modelState.filterNotNull().onEach { model ->
            if (model.photoUrl != lastPhotoUrl) {
                thumbnailImageView.loadImageToView(model.photoUrl)
                lastPhotoUrl = model.photoUrl
                viewModel.trackThumbnailImpression()
            } 
            selectedBorderView.visibility = if (model.isHighlighted) View.VISIBLE else View.GONE
        }.launchIn(getCoroutineScope())
        // This runs once per created view, whether or not a model has arrived.
        viewModel.trackDeleteImpression()
        
        // 设置点击事件
        deleteIcon.setOnClickListener {
            // The model is read when the tap happens; if none has been set yet, the tap does
            // nothing.
            val model = viewModel.modelState.value
            model?.photoUrl?.let { photoUrl ->
                viewModel.emitDeleteClick(photoUrl)
            }
        }
        
        itemRoot.setOnClickListener {
            val model = viewModel.modelState.value
            model?.photoUrl?.let { photoUrl ->
                viewModel.trackThumbnailClick()
                viewModel.emitItemClick(photoUrl)
            }
        }
    }

    override fun viewModelClass(): KClass<PreviewPhotoThumbnailItemViewModel> {
        return PreviewPhotoThumbnailItemViewModel::class
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun createDataFlow(): MutableStateFlow<DataState<PreviewPhotoThumbnailItemModel>> {
        return pageDataFlow
    }

    fun setData(model: PreviewPhotoThumbnailItemModel) {
        // Launching lets the call return at once; if several calls come quickly, the state flow
        // keeps only the latest model.
        getCoroutineScope().launch {
            pageDataFlow.emit(DataState.Success(model))
        }
    }
}
