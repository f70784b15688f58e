/*
 * Binds the preview page's top bar view to its view model: throttled taps on the close button go
 * to the view model, and each non-null state sets the page counter. Click handling is released
 * through the auto-dispose handle, while state collection runs in the element's coroutine scope.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphototopbar

import android.view.View
import android.widget.TextView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.systembar.SystemBarsManager
import com.lorvodex.utils.ext.subscribeWithCrash
import com.lorvodex.utils.ext.throttleClicks
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.reflect.KClass

class PreviewPhotoTopBarElement :
    IFindViewByIdElement<PreviewPhotoTopBarModel, PreviewPhotoTopBarEvent, PreviewPhotoTopBarViewModel>() {

    override fun getParentViewId(): Int? = R.id.fl_preview_top_bar

    override fun viewModelClass(): KClass<PreviewPhotoTopBarViewModel> = PreviewPhotoTopBarViewModel::class

    override fun onCreate() {
        super.onCreate()
    }

    override fun onViewCreated(view: View) {
        // SystemBarsManager 处理顶部栏的系统栏 insets
        SystemBarsManager.attachInsetsListener(view, true, false)

        // 关闭按钮点击
        view.findViewById<View>(R.id.fl_close_btn).throttleClicks()
            .subscribeWithCrash(getAutoDispose()) {
                viewModel.emitCloseClick()
            }

        // 图片计数器：选图模式或只有一张图时隐藏，否则展示
        val tvPageIndicator = view.findViewById<TextView>(R.id.tv_page_indicator)

        // state 流：页面索引变化 / 初始化完成时更新 (null before the model is set, skipped)
        var hasTracked = false
        viewModel.state
            .filterNotNull()
            .onEach { state ->
                if (!hasTracked) {
                    hasTracked = true
                    viewModel.trackCloseImpression()
                }
                // For example, currentIndex 2 with total 5 shows "2/5"; a total of 1 or 0, or
                // select mode, hides the counter.
                if (state.isSelectPhoto || state.total <= 1) {
                    tvPageIndicator.visibility = View.GONE
                } else {
                    tvPageIndicator.visibility = View.VISIBLE
                    tvPageIndicator.text = "${state.currentIndex}/${state.total}"
                }
            }
            .launchIn(getCoroutineScope())
    }
}
