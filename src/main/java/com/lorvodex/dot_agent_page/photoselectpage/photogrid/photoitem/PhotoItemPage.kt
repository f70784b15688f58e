/*
 * Shows one photo as a square cell in a three-column grid and turns taps into view model events. A
 * model enters through setData, which emits a Success state into pageDataFlow. createDataFlow
 * hands that same flow to the base page. onViewCreated sizes the cell, wires the two click
 * listeners and collects viewModel.model, switching the overlays, checkbox and order number for
 * each model. Every override first gives PatchProxy the chance to return or skip in its place.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelStoreOwner

import com.facebook.drawee.view.SimpleDraweeView
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.redview.extension.loadImageToView
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The two constructor values are returned by getViewModelStoreOwner and getContext. _context is
 * also used to read the window width for sizing.
 */
class PhotoItemPage(
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val _context: Context
) : IViewPage<PhotoItemModel, PhotoItemEvent, PhotoItemViewModel>() {

    // 1. 一创建，就应该立刻创建好一个cellData flow
    private val pageDataFlow = MutableStateFlow<DataState<PhotoItemModel>>(DataState.NotStarted)

    /**
     * Returns the owner passed to the constructor unless the proxy supplies one.
     */
    override fun getViewModelStoreOwner(): ViewModelStoreOwner {
            val patchRedirect = PatchProxy.proxy0Para(this, PhotoItemPage::class.java, 85218)
            if (patchRedirect.isSupported) {
                return patchRedirect.result as ViewModelStoreOwner
            }
            return _viewModelStoreOwner
        }

    override fun getContext(): Context {
            val patchRedirect = PatchProxy.proxy0Para(this, PhotoItemPage::class.java, 85219)
            if (patchRedirect.isSupported) {
                return patchRedirect.result as Context
            }
            return _context
        }

    companion object {
        /**
         * Returns this page's pageDataFlow, so setData can emit into the flow that createDataFlow
         * exposes.
         */
        private inline fun PhotoItemPage.dataFlowOf() = pageDataFlow

        /**
         * Tap on the whole cell. The view argument is only passed to the proxy, and the tap
         * becomes emitItemClick on the view model.
         */
        private fun onSelectClick(page: PhotoItemPage, view: View) {
            val patchRedirect = PatchProxy.proxyVoid2Para(
                page, view, null, PhotoItemPage::class.java, 85227
            )
            if (patchRedirect) {
                return
            }
            (page.viewModel).emitItemClick()
        }

        /**
         * Tap on the checkbox area, forwarded as emitCheckboxClick.
         */
        private fun onCheckboxClick(page: PhotoItemPage, view: View) {
            val patchRedirect = PatchProxy.proxyVoid2Para(
                page, view, null, PhotoItemPage::class.java, 85228
            )
            if (patchRedirect) {
                return
            }
            (page.viewModel).emitCheckboxClick()
        }
    }

    /**
     * Records an album photo impression each time the page resumes, after the base class has
     * handled the resume.
     */
    override fun onResume() {
        val patchRedirect = PatchProxy.proxyVoid0Para(this, PhotoItemPage::class.java, 85224)
        if (patchRedirect) {
            return
        }
        super.onResume()
        UBATrackerUtils.dotsAlbumPhotoImpression()
    }

    // 2. OnViewCreated应该实现click事件以及绑定数据到view，并且view的好多style根据不同state要change
    override fun onViewCreated(view: View) {
        val patchRedirect = PatchProxy.proxyVoid1Para(view, this, PhotoItemPage::class.java, 85221)
        if (patchRedirect) {
            return
        }
        val imageView = view.findViewById<SimpleDraweeView>(R.id.photo_item_image_iv)
        val selectedOverlay = view.findViewById<View>(R.id.photo_item_selected_overlay)
        val disabledOverlay = view.findViewById<View>(R.id.photo_item_disabled_overlay)
        val checkboxContainer = view.findViewById<View>(R.id.photo_item_checkbox_container)
        val checkboxUnselected = view.findViewById<View>(R.id.photo_item_checkbox_unselected)
        val checkboxSelected = view.findViewById<FrameLayout>(R.id.photo_item_checkbox_selected)
        val selectOrderText = view.findViewById<TextView>(R.id.photo_item_select_order_tv)
        // The 3dp gap between cells, converted with the system display metrics.
        val cellSpacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            3f, Resources.getSystem().displayMetrics
        ).toInt()
        // Two gaps separate three columns. For example, a 1080px window at density 3 gives a 9px
        // gap, so each cell is (1080 - 18) / 3 = 354px square.
        val imageMaxSize = (UIUtil.getWindowWidth(_context) - cellSpacing * 2) / 3
        // Inflating with attachToRoot false normally supplies params. The MATCH_PARENT fallback
        // only matters when there are none, and its size is overwritten below either way.
        val layoutParams = view.layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )

        // 默认设置的视图大小是match_parent，然后这里再设置
        layoutParams.width = imageMaxSize
        layoutParams.height = imageMaxSize
        // The params are assigned back so the view takes up the new width and height.
        view.layoutParams = layoutParams

        // 点击后通过page的viewModel发射事件
        view.setOnClickListener { onSelectClick(this, it) }
        // Because the checkbox container has its own listener, taps on it go to emitCheckboxClick,
        // while taps elsewhere on the cell go to emitItemClick.
        checkboxContainer.setOnClickListener { onCheckboxClick(this, it) }

        // 观察viewModel的数据变化，根据状态刷新UI
        viewModel.model.filterNotNull().onEach { photoItemModel ->
            val photo = photoItemModel.photo
            // Runs once for each non-null model from the view model, inside the page's coroutine
            // scope, so collection ends when that scope is cancelled.
            val uri = photo.uri
            // uri不变，就不用请求
            if (imageView.getTag() != uri) {
                // The tag records the last uri requested. Later models for the same photo, such as
                // a change in selection, skip the reload. A new uri is loaded at the cell's pixel
                // size.
                imageView.setTag(uri)
                imageView.loadImageToView(
                    uri, imageMaxSize,
                    imageMaxSize
                )
            }

            // Disabled takes priority over selected. A model with isDisabled true and selectOrder
            // 2 shows only the disabled overlay, with no checkbox and no number.
            if (photoItemModel.isDisabled) {
                disabledOverlay.show()
                selectedOverlay.hide()
                checkboxUnselected.hide()
                checkboxSelected.hide()
            } else if (photoItemModel.selectOrder != null) {
                selectedOverlay.show()
                disabledOverlay.hide()
                checkboxUnselected.hide()
                checkboxSelected.show()
                // The branch condition has already excluded null, so an order of 3 is shown as the
                // text "3".
                selectOrderText.text = photoItemModel.selectOrder!!.toString()
                view.setClickable(true)
            } else { // 未选择状态
                // Unselected: no overlay, and only the empty checkbox is shown.
                selectedOverlay.hide()
                disabledOverlay.hide()
                checkboxUnselected.show()
                checkboxSelected.hide()
                view.setClickable(true)
            }
        }.launchIn(getCoroutineScope())
    }

    // 3. 把createDataflow变成自己的
    override fun createDataFlow(): MutableStateFlow<DataState<PhotoItemModel>> {
        // Returns pageDataFlow, which starts as NotStarted, so the base page works with the same
        // flow that setData later fills.
        val patchRedirect = PatchProxy.proxy0Para(this, PhotoItemPage::class.java, 85225)
        return if (patchRedirect.isSupported) {
            @Suppress("UNCHECKED_CAST")
            patchRedirect.result as MutableStateFlow<DataState<PhotoItemModel>>
        } else pageDataFlow
    }

    // 4. 绑定view
    override fun createView(context: Context, group: ViewGroup?): View {
        // Inflates item_photo against the parent without attaching it, leaving attachment to the
        // grid.
        val patchRedirect = PatchProxy.proxy2Para(
            context, group, this, PhotoItemPage::class.java, 85220
        )
        return if (patchRedirect.isSupported) {
            patchRedirect.result as View
        } else LayoutInflater.from(context).inflate(R.layout.item_photo, group, false)
    }

    /**
     * Adds nothing beyond the proxy check before the base onCreate.
     */
    override fun onCreate() {
        val patchRedirect = PatchProxy.proxyVoid0Para(this, PhotoItemPage::class.java, 85222)
        if (patchRedirect) {
            return
        }
        super.onCreate()
    }

    /**
     * Tells the base page which view model class to use for this cell.
     */
    override fun viewModelClass(): KClass<PhotoItemViewModel> {
        val patchRedirect = PatchProxy.proxy0Para(
            this,
            PhotoItemPage::class.java,
            85226
        )
        return if (patchRedirect.isSupported) {
            @Suppress("UNCHECKED_CAST")
            patchRedirect.result as KClass<PhotoItemViewModel>
        } else PhotoItemViewModel::class
    }

    // 5. 设置cellData
    fun setData(model: PhotoItemModel) {
        // The proxy can skip the update entirely.
        val patchRedirect = PatchProxy.proxyVoid1Para(
            model, this, PhotoItemPage::class.java, 85223
        )
        if (patchRedirect) {
            return
        }
        // The emit runs in a launched coroutine, so callers need not suspend, but the new state is
        // not in the flow yet when setData returns. A StateFlow keeps only the latest value, so
        // rapid calls can skip the models in between.
        getCoroutineScope().launch { dataFlowOf().emit(DataState.Success(model)) }
    }
}
