/*
 * Base for named tasks that carry an XYTaskPriority, with a converter from the older
 * XYThreadPriority scale used by the secondary constructors of XYRunnable and XYCallable.
 */
package com.lorvodex.utils.async.run.task

import androidx.annotation.Size
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.utils.async.run.XYThreadPriority

abstract class UserBaseTask @JvmOverloads constructor(
        @Size
        val name:String,
        val taskPriority: XYTaskPriority = XYTaskPriority.NORMAL
){
    companion object {
        fun toTaskPriority(oldPriority: XYThreadPriority): XYTaskPriority {
            val result = PatchProxy.proxy1Para(oldPriority, this, UserBaseTask.Companion::class.java, 41127)
            if(result.isSupported) {
                return result.result as XYTaskPriority
            }
            // HIGH, NORMAL and LOW map by name; any other value falls back to NORMAL, unless the
            // proxy supplies a result first.
            return when (oldPriority) {
                XYThreadPriority.HIGH -> XYTaskPriority.HIGH
                XYThreadPriority.NORMAL -> XYTaskPriority.NORMAL
                XYThreadPriority.LOW -> XYTaskPriority.LOW
                else -> XYTaskPriority.NORMAL
            }
        }
    }
}
