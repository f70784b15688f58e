/*
 * Fixed lazy log text marking the start of JS engine initialisation.
 */
package com.lorvodex.android.xycanvas.kitt.js

object V8InitStartMessage : () -> String {
    override fun invoke(): String{
        return "JS Thread 引擎开始初始化～"
    }
}
