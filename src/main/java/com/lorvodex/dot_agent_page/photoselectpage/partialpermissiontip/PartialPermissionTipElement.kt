/*
 * Binds the partial-permission tip to its view model: button clicks are forwarded as select-more
 * events, and each non-null model from the view model's state either shows the root view or
 * removes it from layout with GONE. Both bindings are set up in onViewCreated and tied to the
 * element's auto-dispose and coroutine scopes.
 */
package com.lorvodex.dot_agent_page.photoselectpage.partialpermissiontip

import android.view.View
import android.widget.TextView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.utils.ext.subscribeWithCrash
import com.lorvodex.utils.ext.throttleClicks
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PartialPermissionTipElement : IFindViewByIdElement<PartialPermissionTipModel, PartialPermissionTipEvent, PartialPermissionTipViewModel>() {

    override fun getParentViewId(): Int? = R.id.partial_permission_tip_root

    override fun viewModelClass(): KClass<PartialPermissionTipViewModel> = PartialPermissionTipViewModel::class

    override fun onCreate() {
        super.onCreate()
    }

    override fun onViewCreated(view: View) {
        view.findViewById<TextView>(R.id.partial_permission_btn).throttleClicks()
            .subscribeWithCrash(getAutoDispose()) {
                // The view model launches the emission in its own scope, so this click handler
                // returns without waiting for any collector.
                viewModel.emitSelectMoreClick()
            }
        // The state starts as null until the first model arrives
        viewModel.modelFlow
            .filterNotNull()
            .onEach { model ->
                view.visibility = if (model.isVisible) View.VISIBLE else View.GONE
            }.launchIn(getCoroutineScope())
    }
}
