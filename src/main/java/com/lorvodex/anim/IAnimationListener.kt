/*
 * Callback contract for the start, end and repeat of an animation. Each callback reports which
 * engine is playing and passes a view that may be null.
 */
package com.lorvodex.anim

interface IAnimationListener {
    fun onAnimationStart(type: SupportedAnimType, view: IXYAnimationView?)
    fun onAnimationEnd(type: SupportedAnimType, view: IXYAnimationView?)
    fun onAnimationRepeat(type: SupportedAnimType, view: IXYAnimationView?)
}
