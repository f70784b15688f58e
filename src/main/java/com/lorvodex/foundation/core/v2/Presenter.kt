package com.lorvodex.foundation.core.v2

import android.content.Context
import android.view.View

/**
 * The view side of a linker: LinkerBuilder hands it the linker's view, and the linker calls onInit
 * once that view is triggered, after initView.
 */
abstract class Presenter : LinkerComponent() {

    lateinit var view: View

    val context: Context
        get() = view.context

    open fun onInit() {}

    override fun onDestroy() {}
}
