/*
 * View page whose view comes from a ViewBinding: createView inflates the binding, stores it in
 * viewBinding, lets the subclass wire it up, then returns its root.
 */
package com.lorvodex.base.terpsi.page

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel

abstract class IViewBindingPage<DATA, EVENT : IEvent, VM : IViewModel<DATA, EVENT>, VB : ViewBinding> :
    IViewPage<DATA, EVENT, VM>() {

    lateinit var viewBinding: VB

    abstract fun inflateBinding(context: Context, viewGroup: ViewGroup?): VB

    abstract fun bindViewBinding(viewBinding: VB)

    open fun onViewBindingCreated(viewBinding: VB) {}

    override fun createView(context: Context, viewGroup: ViewGroup?): View {
        return inflateBinding(context, viewGroup).also {
            // Assigned before bindViewBinding and onViewBindingCreated run, so both can also read
            // the viewBinding property.
            viewBinding = it
            bindViewBinding(it)
            onViewBindingCreated(it)
            view = it.root
        }.root
    }

    /**
     * Setup belongs in bindViewBinding and onViewBindingCreated, so this hook is left empty.
     */
    override fun onViewCreated(view: View) {
        // nothing
    }
}
