/*
 * Clips an image view to a rounded rectangle using its owner's measured size and radius.
 */
package com.lorvodex.ui.round

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class SelectRoundXYImageViewOutlineProvider : ViewOutlineProvider() {
    /**
     * Set this before the first outline request.
     */
    internal lateinit var owner: SelectRoundXYImageView
    override fun getOutline(view: View?, outline: Outline?) {
        outline?.setRoundRect(0, 0, owner.measuredWidth, owner.measuredHeight, owner.cornerRadius)
    }
}
