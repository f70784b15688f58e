/*
 * Connects the camera screen's top navigation bar to its view model. A back-button click is logged
 * and then emitted as a back event. Titles from the view model's title flow are written into the
 * title label.
 */
package com.qualenex.diandian.nordador.cameracapture.topnavigation

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.systembar.SystemBarsManager
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class TopNavigationElement : IFindViewByIdElement<TopNavigationModel, TopNavigationEvent, TopNavigationViewModel>() {

    override fun getParentViewId(): Int? = R.id.search_agent_layout_top_navigation


    override fun onCreate() {
        super.onCreate()
    }

    override fun onViewCreated(rootView: View) {
        SystemBarsManager.attachInsetsListener(rootView, true, false)
        UBATrackerUtils.cameraBackButtonImpression()
        rootView.findViewById<FrameLayout?>(R.id.search_agent_btn_back)?.setOnClickListener { _ ->
            UBATrackerUtils.cameraBackButtonClick()
            // emit is a suspend function, so it is launched on the element's coroutine scope
            // rather than called from the click listener. The flow has no replay, so a click made
            // while nothing collects backEvents is lost.
            coroutineScope.launch {
                event.backEvents.emit(Unit)
            }
        }

        val titleLabel = rootView.findViewById<TextView?>(R.id.search_agent_tv_title)
        // The collection runs in coroutineScope, so label updates stop when that scope is
        // cancelled. If the title view is missing, each update does nothing.
        viewModel.titleFlow.onEach {
            titleLabel?.text = it
        }.launchIn(coroutineScope)
    }

    override fun viewModelClass(): KClass<TopNavigationViewModel> {
        return TopNavigationViewModel::class
    }
}
