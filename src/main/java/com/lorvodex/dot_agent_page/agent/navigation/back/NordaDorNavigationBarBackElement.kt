/*
 * Supplies a full-size back-button view for the navigation bar. A click hides the guide capsule
 * and emits Unit on the event's shared flow. bindViews creates the guide controller and stores it
 * so onDestroy can stop its tooltip. When Settings.consumeConversationGuideState() returns true,
 * bindViews also schedules the guide to show. onDestroy releases the controller before delegating
 * to super.
 */
package com.lorvodex.dot_agent_page.agent.navigation.back

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.qualenex.diandian.databinding.NordaDorPageNavigationBarBackBinding
import com.qualenex.diandian.nordador.agent.navigation.back.XhsGuideCapsuleController
import com.qualenex.diandian.preference.Settings
import com.lorvodex.base.terpsi.element.IViewBindingElement
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class NordaDorNavigationBarBackElement :
    IViewBindingElement<Unit, NordaDorNavigationBarBackEvent, NordaDorNavigationBarBackViewModel, NordaDorPageNavigationBarBackBinding>() {

    private var guideController: XhsGuideCapsuleController? = null

    override fun inflateBinding(context: Context, container: ViewGroup?): NordaDorPageNavigationBarBackBinding {
        return NordaDorPageNavigationBarBackBinding.inflate(LayoutInflater.from(context), container, false).apply {
            // The binding is inflated without attaching to the container, so the root gets
            // explicit layout params to fill its parent.
            root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun viewModelClass(): KClass<NordaDorNavigationBarBackViewModel> {
        return NordaDorNavigationBarBackViewModel::class
    }

    override fun bindViews(viewBinding: NordaDorPageNavigationBarBackBinding) {
        val controller = XhsGuideCapsuleController(viewBinding)
        guideController = controller
        viewBinding.root.setOnClickListener {
            controller.hide(true)
            // emit is a suspend call, so it runs in the element's coroutine scope rather than the
            // click listener.
            coroutineScope.launch { event.events.emit(Unit) }
        }
        if (Settings.consumeConversationGuideState()) {
            // Posting defers show() until the root view has been attached and laid out.
            viewBinding.root.post { startGuide(controller) }
        }
    }

    override fun onDestroy() {
        guideController?.stopTooltip()
        guideController = null
        super.onDestroy()
    }

    private fun startGuide(controller: XhsGuideCapsuleController) {
        controller.show()
    }

}
