/*
 * Binds the photo-select page's top bar: finds the close button, title area and arrow, forwards
 * throttled clicks on the first two to TopBarViewModel, and redraws title and arrow from its
 * state. Clicks leave through the view model's event flows, while TopBarModel values come back in
 * through state.
 */
package com.lorvodex.dot_agent_page.photoselectpage.topbar

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.systembar.SystemBarsManager
import com.lorvodex.utils.ext.subscribeWithCrash
import com.lorvodex.utils.ext.throttleClicks
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class TopBarElement : IFindViewByIdElement<TopBarModel, TopBarEvent, TopBarViewModel>() {

    override fun onCreate() {
        super.onCreate()
    }

    override fun getParentViewId(): Int? = R.id.top_bar_root

    override fun viewModelClass() = TopBarViewModel::class

    override fun onViewCreated(view: View) {
        SystemBarsManager.attachInsetsListener(view, true, false)

        val closeBtn = view.findViewById<ImageView>(R.id.top_bar_close_btn)
        val titleContainer = view.findViewById<LinearLayout>(R.id.top_bar_title_container)
        val titleTv = view.findViewById<TextView>(R.id.top_bar_title_tv)
        val arrowIv = view.findViewById<ImageView>(R.id.top_bar_arrow_iv)

        closeBtn.throttleClicks().subscribeWithCrash(getAutoDispose()) {
            viewModel.emitCloseClick()
        }

        titleContainer.throttleClicks().subscribeWithCrash(getAutoDispose()) {
            viewModel.emitTitleClick()
        }

        // 响应 ViewModel 状态变化
        viewModel.state.filterNotNull().onEach { model ->
            titleTv.text = model.currentAlbumName
            // 展开/收起时箭头旋转 180° 动画
            val rotation = if (model.isAlbumPickerExpanded) 180f else 0f
            // The target angle is absolute, so a repeated flag ends at the same angle; expanding
            // turns to 180° and collapsing back to 0° over 150 ms.
            arrowIv.animate()
                .rotation(rotation)
                .setDuration(150)
                .start()
        }.launchIn(getCoroutineScope())
    }
}
