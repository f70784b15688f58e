/*
 * Drives the bottom bar of a note selection page, which has a confirm button and an optional
 * select-all checkbox. onViewCreated binds the views and then takes one of two paths. When the
 * select-all config is off, it wires only the confirm button through bindConfirmBtn. Otherwise it
 * also collects the view model's checkbox and enabled flows in the element's coroutine scope.
 * Clicks become emissions on the event's secondBoolEvent and unitEvent. A skin listener is added
 * in onViewCreated and removed in onDestroy.
 */
package com.lorvodex.dot_agent_page.selectnotepage.bottomconfirmbar

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.config.DianDianConfigs
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.dot_agent_page.util.ConfirmBtnHelper
import com.lorvodex.systembar.SystemBarsManager
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class BottomConfirmBarElement : IFindViewByIdElement<BottomConfirmBarModel, BottomConfirmBarEvent, BottomConfirmBarViewModel>() {

    /**
     * Assigned in onViewCreated before the skin listener is registered, so the listener never
     * reads it uninitialized.
     */
    private lateinit var confirmBtn: TextView

    private val skinChangeListener = object : SkinManager.OnSkinChangeListener {

        override fun onSkinChange(manager: SkinManager, oldCode: Int, newCode: Int) {
            // After a skin change, re-runs the style helper that matches the current enabled state
            // and leaves that state unchanged.
            if (confirmBtn.isEnabled) {
                ConfirmBtnHelper.setEnabledStyle(confirmBtn)
            } else {
                ConfirmBtnHelper.setDisabledStyle(confirmBtn)
            }
        }
    }

    override fun viewModelClass(): KClass<BottomConfirmBarViewModel> {
        return BottomConfirmBarViewModel::class
    }

    override fun getParentViewId(): Int {
        return com.qualenex.diandian.R.id.select_note_bottom_confirm_bar_root
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onViewCreated(view: View) {
        val selectAllArea: View = view.findViewById(com.qualenex.diandian.R.id.select_note_bottom_select_all_area)
        val selectAllCheckbox: ImageView = view.findViewById(com.qualenex.diandian.R.id.select_note_bottom_select_all_checkbox)
        confirmBtn = view.findViewById(com.qualenex.diandian.R.id.select_note_bottom_confirm_btn)
        SkinManager.getDefaultInstance()?.addSkinChangeListener(skinChangeListener)

        SystemBarsManager
            .attachInsetsListener(view, applyTopPadding = false, applyBottomPadding = true)

        val isVisibility = DianDianConfigs.isNoteInputAllSelectedEnabled()
        // INVISIBLE rather than GONE keeps the area's layout space when the feature is off.
        selectAllArea.visibility = if (isVisibility) View.VISIBLE else View.INVISIBLE
        // With the feature off, only the confirm button is bound, so the checkbox flow and the
        // select-all click are never wired.
        if (!isVisibility) {
            bindConfirmBtn()
            return
        }


        viewModel.checkboxStateFlow.onEach {
            // NONE and DISABLE show the same unselected drawable.
            val resourceId = when (it) {
                CheckboxState.ALL -> {
                    com.qualenex.diandian.R.drawable.select_note_ic_checkbox_all
                }
                CheckboxState.NONE -> {
                    com.qualenex.diandian.R.drawable.preview_note_check_box_unselected
                }
                CheckboxState.DISABLE -> {
                    com.qualenex.diandian.R.drawable.preview_note_check_box_unselected
                }
            }
            selectAllCheckbox.background = SkinResourcesUtils.getSkinDrawable(resourceId)
        }.launchIn(getCoroutineScope())


        viewModel.confirmEnabledFlow.onEach {
            // The check runs before the assignment, so the impression is reported only when the
            // button goes from disabled to enabled, not on every true emission.
            if(it && !confirmBtn.isEnabled) {
                UBATrackerUtils.dotsNoteSelectionConfirmImpression(getSourceModuleName())
            }
            confirmBtn.isEnabled = it
            if (confirmBtn.isEnabled) {
                ConfirmBtnHelper.setEnabledStyle(confirmBtn)
            } else {
                ConfirmBtnHelper.setDisabledStyle(confirmBtn)
            }
        }.launchIn(getCoroutineScope())


        selectAllArea.setOnClickListener {
            getCoroutineScope().launch {
                // Clicking toggles the selection: from ALL it emits false, and from NONE or
                // DISABLE it emits true.
                val isSelectAll = viewModel.checkboxStateFlow.value != CheckboxState.ALL
                UBATrackerUtils.dotsNoteSelectionSelectAllClick(getSourceModuleName())
                event.secondBoolEvent.emit(isSelectAll)
            }
        }
        confirmBtn.setOnClickListener {
            // Clicks that reach a disabled button are dropped instead of emitted.
            if (confirmBtn.isEnabled) {
                getCoroutineScope().launch {
                    event.unitEvent.emit(Unit)
                }
            }
        }
        // Reported here only on the path where select-all is shown, because the early return above
        // skips it.
        UBATrackerUtils.dotsNoteSelectionSelectAllImpression()
    }

    private fun bindConfirmBtn() {
        viewModel.confirmEnabledFlow.onEach {
            confirmBtn.isEnabled = it
            if (confirmBtn.isEnabled) {
                ConfirmBtnHelper.setEnabledStyle(confirmBtn)
            } else {
                ConfirmBtnHelper.setDisabledStyle(confirmBtn)
            }
        }.launchIn(getCoroutineScope())

        confirmBtn.setOnClickListener {
            if (confirmBtn.isEnabled) {
                getCoroutineScope().launch {
                    event.unitEvent.emit(Unit)
                }
            }
        }
    }

    // Tracking module name derived from the current tab and its sub tab
    private fun getSourceModuleName(): String {
        // The value of selectedCountFlow picks the name. 0 gives the collected name, or the
        // notecollection name when activeSubTabIdFlow is 2. 1 gives liked, 2 gives mynotes and 3
        // gives history. Any other value keeps the collected default.
        val activeTab = viewModel.selectedCountFlow.value
        val mainActiveTab = viewModel.activeSubTabIdFlow.value
        var sourceModule = "collected_note_selection_module"

        when (activeTab) {
            0-> {
                if (mainActiveTab == 2) {
                    sourceModule = "collected_notecollection_selection_module"
                }
            }
            1-> {
                sourceModule = "liked_note_selection_module"
            }

            3-> {
                sourceModule = "history_note_selection_module"
            }
            2-> {
                sourceModule = "mynotes_note_selection_module"
            }
        }
        return sourceModule
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onViewCreated, so the manager stops calling back into this
        // element.
        SkinManager.getDefaultInstance()?.removeSkinChangeListener(skinChangeListener)
    }
}
