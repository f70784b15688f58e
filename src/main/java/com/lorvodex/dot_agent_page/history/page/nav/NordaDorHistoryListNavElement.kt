/*
 * Back-navigation bar element: it inflates its layout and turns taps on the back icon into Unit
 * emissions on the nav event's navClickFlow, where collectors act on the tap.
 */
package com.lorvodex.dot_agent_page.history.page.nav

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.qualenex.diandian.databinding.NordaDorHistoryListNavBinding
import com.lorvodex.base.terpsi.element.IViewBindingElement
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class NordaDorHistoryListNavElement : IViewBindingElement<Unit, NordaDorHistoryListNavEvent, NordaDorHistoryListNavViewModel, NordaDorHistoryListNavBinding>() {
    override fun inflateBinding(
        context: Context,
        parent: ViewGroup?,
    ): NordaDorHistoryListNavBinding {
        // attachToRoot is false, so the caller must add the returned root view to parent itself.
        return NordaDorHistoryListNavBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun bindViews(binding: NordaDorHistoryListNavBinding) {
        binding.backIcon.setOnClickListener {
            // emit suspends until collectors receive the value, so it runs in a coroutine instead
            // of directly in the listener; each tap launches its own coroutine.
            coroutineScope.launch {
                event.navClickFlow.emit(Unit)
            }
        }
    }

    override fun viewModelClass(): KClass<NordaDorHistoryListNavViewModel> = NordaDorHistoryListNavViewModel::class
}
