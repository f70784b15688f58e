/*
 * Binds the bottom bar view to its view model. Preview and confirm clicks go to the view model as
 * calls, and each model state it emits redraws both labels. The selected count decides what is
 * shown: with none selected, both labels are disabled and the confirm label drops its count.
 */
package com.lorvodex.dot_agent_page.photoselectpage.bottombar

import android.view.View
import android.widget.TextView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.dot_agent_page.util.ConfirmBtnHelper
import com.lorvodex.systembar.SystemBarsManager
import com.lorvodex.utils.ext.subscribeWithCrash
import com.lorvodex.utils.ext.throttleClicks
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class BottomBarElement : IFindViewByIdElement<BottomBarModel, BottomBarEvent, BottomBarViewModel>() {

    override fun getParentViewId(): Int? {
        return R.id.bottom_bar_root
    }

    override fun viewModelClass(): KClass<BottomBarViewModel> {
        return BottomBarViewModel::class
    }

    private lateinit var confirmTv: TextView

    override fun onCreate() {
        super.onCreate()
    }

    override fun onViewCreated(view: View) {
        SystemBarsManager.attachInsetsListener(view, false, true)
        val previewTv = view.findViewById<TextView>(R.id.bottom_bar_preview_tv)
        confirmTv = view.findViewById(R.id.bottom_bar_confirm_tv)

        // The view model also ignores these clicks when nothing is selected, so a click that lands
        // before the disabled state is drawn still emits nothing.
        previewTv.throttleClicks().subscribeWithCrash(getAutoDispose()) {
            viewModel.emitPreviewClick()
        }
        confirmTv.throttleClicks().subscribeWithCrash(getAutoDispose()) {
            viewModel.emitConfirmClick()
        }

        // A StateFlow gives each new collector its current value, so this runs once at launch with
        // the initial zero count and then again for every new model.
        viewModel.modelState.onEach { model ->
            val isEnable = model.selectedCount > 0
            // For example, selectedCount 0 gives a disabled preview at 0.4 opacity, and
            // selectedCount 2 gives both buttons enabled at full opacity.
            val opacity = if (isEnable) {
                1f
            } else {
                0.4f
            }
            previewTv.apply {
                isEnabled = isEnable
                alpha = opacity
            }
            confirmTv.apply {
                isEnabled = isEnable
            }
            // confirmTv.isEnabled was just set to isEnable, so this picks the helper style that
            // matches the current count.
            if (confirmTv.isEnabled) {
                ConfirmBtnHelper.setEnabledStyle(confirmTv)
            } else {
                ConfirmBtnHelper.setDisabledStyle(confirmTv)
            }

            // Show the selected count next to the confirm label when anything is selected
            val confirmText = if (isEnable) {
                "${confirmTv.context.getString(R.string.search_dianDianFaTuPian_confirmProcess)}(${model.selectedCount})"
            } else {
                confirmTv.context.getString(R.string.search_dianDianFaTuPian_confirmProcess)
            }
            confirmTv.text = confirmText

        }.launchIn(getCoroutineScope())
    }
}
