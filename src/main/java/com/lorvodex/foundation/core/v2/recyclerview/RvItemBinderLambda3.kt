/*
 * Inflates layoutRes with linker's context; parentView supplies layout parameters only when it is
 * a ViewGroup, otherwise null is passed, and the view is never attached to it.
 */
package com.lorvodex.foundation.core.v2.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup

class RvItemBinderLambda3 protected constructor()
            : kotlin.jvm.functions.Function0<android.view.View> {
    lateinit var linker:com.lorvodex.foundation.core.v2.Linker

    var layoutRes:Int=0

    var parentView:android.view.View?=null

    override fun invoke(): android.view.View {
        return LayoutInflater.from(linker.context).inflate(layoutRes, parentView as? ViewGroup, false)
    }
}
