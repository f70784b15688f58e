/*
 * Holds style and size lookup data for the themed button. styleResIds is what ThemeTokenButton
 * reads: it maps each ThemeStyle to the style resource passed as defStyleRes when reading
 * btnTokenType attributes, and setType keeps its current style for any ThemeStyle absent from this
 * map.
 */
package com.lorvodex.xhstheme.view.texttoken.view

import com.lorvodex.xhstheme.R

object ThemeTokenUtils {

    val styleResIds = mapOf(
        ThemeStyle.RED_FILL to R.style.red_fill,
        ThemeStyle.RED_OUTLINE to R.style.red_outline,
        ThemeStyle.GRAY_OUTLINE to R.style.gray_outline,
        ThemeStyle.RED_TEXT to R.style.red_text,
        ThemeStyle.BLACK_TEXT to R.style.black_text,
        ThemeStyle.GHOST to R.style.ghost
    )

    private val sizeOrder = listOf(TokenSize.XLARGE, TokenSize.LARGE, TokenSize.MEDIUM, TokenSize.SMALL, TokenSize.MINI, TokenSize.MICRO)

    private val sizeDimenIds = mapOf(
        TokenSize.XLARGE to R.dimen.ButtonXLarge,
        TokenSize.LARGE to R.dimen.ButtonLarge,
        TokenSize.MEDIUM to R.dimen.ButtonMedium,
        TokenSize.SMALL to R.dimen.ButtonSmall,
        TokenSize.MINI to R.dimen.ButtonMini,
        TokenSize.MICRO to R.dimen.ButtonMicro
    )
}
