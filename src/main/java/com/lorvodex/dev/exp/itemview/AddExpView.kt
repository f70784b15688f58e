/*
 * Exposes what the user typed into two edit fields and whether a checkbox is checked, read from a
 * view binding as three read-only values. Each getter first asks PatchProxy; when the result is
 * marked supported, it returns that value and never touches the binding.
 */
package com.lorvodex.dev.exp.itemview

import android.widget.LinearLayout

import com.lorvodex.dev.tools.databinding.DevViewAddNewExpBinding
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

open class AddExpView protected constructor() : LinearLayout(null) {
    /**
     * This must be assigned before any getter reads the binding, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DevViewAddNewExpBinding

    val abKey: String
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, AddExpView::class.java, 4314)
            if (result.isSupported) {
                return result.result as String
            }
            // The text is read again on every access, so callers get the current contents rather
            // than a cached copy.
            val text = binding.editFirst.text
                return text.toString()
        }

    val abValue: String
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, AddExpView::class.java, 4316)
            if (result.isSupported) {
                return result.result as String
            }
            val text = binding.editSecond.text
                return text.toString()
        }

    val localEnable: Boolean
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, AddExpView::class.java, 4318)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return binding.checkBox.isChecked
        }
}
