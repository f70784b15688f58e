/*
 * Internal contract for a per-engine delegate. It extends the public view contract with the
 * rendered content view (possibly null), one-time setup from scope and layout params, and the
 * fallback image.
 */
package com.lorvodex.anim

import android.view.View
import android.view.ViewGroup

import com.uber.autodispose.ScopeProvider

internal interface IAnimationView: IXYAnimationView {
    val contentView: View?
    fun initView(isBigPagAnim: Boolean, provider: ScopeProvider, lp: ViewGroup.LayoutParams)
    fun setFallbackImage(fallbackImage: String)
}
