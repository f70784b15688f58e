/*
 * Inflates the layout in layoutRes under the given parent using linker's context; linker must be
 * assigned before invoking, and the view is not attached to the parent.
 */
package com.lorvodex.foundation.core.v2.recyclerview

import android.view.LayoutInflater

class RvItem2BinderLambda2 protected constructor()
            : kotlin.jvm.functions.Function1<android.view.ViewGroup, android.view.View> {
    lateinit var linker:com.lorvodex.foundation.core.v2.Linker

    var layoutRes:Int=0

    override fun invoke(parentView: android.view.ViewGroup): android.view.View {
        return LayoutInflater.from(linker.context).inflate(layoutRes, parentView, false)
    }
}
