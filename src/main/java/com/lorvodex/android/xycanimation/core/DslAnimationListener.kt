/*
 * Callback contract that receives a list of string-keyed maps when an animation ends.
 */
package com.lorvodex.android.xycanimation.core

import java.util.LinkedList

interface DslAnimationListener {
    fun onAnimationEnd(endStatus: LinkedList<Map<String, Any>>)
}
