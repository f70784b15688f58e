package com.lorvodex.foundation.core.v2

import android.view.View

/**
 * The view side of a linker: LinkerBuilder hands it the linker's view, and the linker calls onSetUp
 * once that view is triggered, after initView.
 */
abstract class Presenter : LinkerComponent() {

    private var view: View? = null

    fun setView(view: View) {
        this.view = view
    }

    open fun onSetUp() {}

    override fun onDestroy() {}
}
