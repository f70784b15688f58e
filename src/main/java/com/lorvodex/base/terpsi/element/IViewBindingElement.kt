/*
 * Builds an element's view from a ViewBinding. createView has the subclass inflate the binding,
 * stores it, lets bindViews wire it, and returns binding.root as the element's view.
 */
package com.lorvodex.base.terpsi.element

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel

/**
 * View scope element
 */
abstract class IViewBindingElement<DATA, EVENT : IEvent, VM : IViewModel<DATA, EVENT>, VB : ViewBinding> :
    IViewElement<DATA, EVENT, VM>() {

    /**
     * lateinit, so getBinding throws UninitializedPropertyAccessException if called before
     * createView has run.
     */
    private lateinit var binding: VB

    override fun createView(context: Context, parentView: ViewGroup?): View {
        setBinding(inflateBinding(context, parentView))
        bindViews(binding)
        return binding.root
    }

    override fun onViewCreated(view: View) {
    }

    fun getBinding(): VB {
        return binding
    }

    abstract fun inflateBinding(context: Context, parentView: ViewGroup?): VB

    abstract fun bindViews(binding: VB)

    fun setBinding(binding: VB) {
        this.binding = binding
    }
}
