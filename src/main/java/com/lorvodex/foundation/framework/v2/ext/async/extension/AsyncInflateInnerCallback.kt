/*
 * Adapts a callback taking view, resource id and parent into a handler that receives only the
 * view.
 */
package com.lorvodex.foundation.framework.v2.ext.async.extension

import android.view.View
import android.view.ViewGroup

class AsyncInflateInnerCallback : (View, Int, ViewGroup?) -> Unit {

    /**
     * Must be assigned before invoke runs, or a lateinit error is thrown.
     */
    lateinit var onInflated: (view: View) -> Unit

    override fun invoke(view: View, resid: Int, parent: ViewGroup?) {
        onInflated.invoke(view)
    }

}
