/*
 * Drives the bottom select bar of a photo preview from its view model. When the view is created it
 * looks up the toggle row, checkbox and confirm button, and calls the view model's two tracking
 * methods. It then collects non-null state in the element's coroutine scope to redraw the checkbox
 * and confirm label. Clicks read the latest state value and hand off to the view model's emit
 * methods.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotoselectaction

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.dot_agent_page.util.ConfirmBtnHelper
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PreviewPhotoSelectActionElement : IFindViewByIdElement<PreviewPhotoSelectActionModel, PreviewPhotoSelectActionEvent, PreviewPhotoSelectActionViewModel>() {

    /**
     * Assigned in onViewCreated, so reading it before that throws.
     */
    private lateinit var tvConfirmBtn: TextView

    override fun viewModelClass(): KClass<PreviewPhotoSelectActionViewModel> {
        return PreviewPhotoSelectActionViewModel::class
    }

    override fun getParentViewId(): Int? {
        return R.id.fl_select_action_root
    }

    override fun onViewCreated(view: View) {
        val toggle = view.findViewById<LinearLayout>(R.id.ll_select_toggle)
        val checkBox = view.findViewById<CheckBox>(R.id.cb_select)
        tvConfirmBtn = view.findViewById(R.id.tv_confirm_btn)
        viewModel.trackSelectButtonImpression()
        viewModel.trackLargeImageConfirmImpression()

        // filterNotNull skips the null value held before any model arrives, and launchIn ties
        // collection to the element's scope, so it ends when that scope is cancelled.
        viewModel.state
            .filterNotNull()
            .onEach { model ->
                checkBox.isChecked = model.isCurrentSelected
                val drawable = if (model.isCurrentSelected) R.drawable.preview_photo_checkbox_selected else R.drawable.preview_note_check_box_unselected
                checkBox.setBackgroundDrawable(AppCompatResources.getDrawable(view.context, drawable))
                // With three selected the label gets "(3)" appended and the enabled style; with
                // zero it shows the bare label and the disabled style.
                val count = model.selectedList.size
                if (count > 0) {
                    tvConfirmBtn.text = view.context.getString(R.string.search_dianDianFaBiJi_confirmAction) + "($count)"
                    ConfirmBtnHelper.setEnabledStyle(tvConfirmBtn)
                } else {
                    tvConfirmBtn.text = view.context.getString(R.string.search_dianDianFaBiJi_confirmAction)
                    ConfirmBtnHelper.setDisabledStyle(tvConfirmBtn)
                }
            }
            .launchIn(getCoroutineScope())
        toggle.setOnClickListener { onToggleClick() }
        tvConfirmBtn.setOnClickListener { onConfirmClick() }
    }

    override fun onCreate() {
        super.onCreate()
    }

    // Passes the state the toggle switches to: "未选中" when currently selected, otherwise "选中"
    private fun onToggleClick() {
        // A null state counts as unselected and takes the else branch.
        val action = if (viewModel.state.value?.isCurrentSelected == true) "\u672a\u9009\u4e2d" else "\u9009\u4e2d"
        viewModel.emitSelectToggle(action)
    }

    private fun onConfirmClick() {
        // A missing state returns silently, and an empty list is never emitted, which matches the
        // disabled style shown for zero.
        val selectedList = viewModel.state.value?.selectedList ?: return
        if (selectedList.isNotEmpty()) {
            viewModel.emitConfirmClick(selectedList)
        }
    }

}
