/*
 * Supplies the color resource IDs used when building spec chip states. Background and text colors
 * are getters that check GoodsDetailSkinUtils.isNightMode on every read, so they follow the
 * current skin mode. Placeholder, border and badge colors are fixed when the object is
 * initialized.
 */
package com.qualenex.diandian.settlement.variants.utils

import androidx.annotation.ColorRes
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils

internal object VariantConfig {
    @ColorRes
    val placeholderColor: Int = R.color.reds_Placeholder

    @get:ColorRes
    val specItemBg: Int
        get() = if (GoodsDetailSkinUtils.isNightMode())
            R.color.commercial_spec_item_bg_night else R.color.colorWhite

    /**
     * Uses the same resources as specItemBg, so selected and unselected chips share a background.
     */
    @get:ColorRes
    val specItemBackground: Int
        get() = if (GoodsDetailSkinUtils.isNightMode())
            R.color.commercial_spec_item_bg_night else R.color.colorWhite

    @get:ColorRes
    val specTextColor: Int
        get() = if (GoodsDetailSkinUtils.isNightMode())
            R.color.commercial_spec_text_color_night else R.color.commercial_spec_text_color

    @get:ColorRes
    val specTextColorSecondary: Int
        get() = if (GoodsDetailSkinUtils.isNightMode())
            R.color.commercial_spec_text_color_night else R.color.commercial_spec_text_color

    @ColorRes
    val borderColor: Int = R.color.commercial_spec_border_color

    @ColorRes
    val badgeUnselectedColor: Int = R.color.commercial_goods_variant_badge_shape_unselected

}
