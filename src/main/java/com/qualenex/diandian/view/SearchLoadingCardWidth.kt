package com.qualenex.diandian.view

import com.qualenex.diandian.databinding.ItemSearchLoadingCardLayoutBinding

/**
 * Sets the width of a search loading card, so that three of them share a row.
 */
fun ItemSearchLoadingCardLayoutBinding.applyItemWidth(width: Int) {
    BindingAdapters.setLayoutWidth(root, width)
}
