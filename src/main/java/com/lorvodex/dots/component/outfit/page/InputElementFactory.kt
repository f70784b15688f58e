/*
 * Creates the input bar element from the page's arguments. The last-record lookup goes in as a
 * callback, so the selection is read when the callback is called, not when the element is built.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.dots.component.outfit.input.DotsOutfitInputBarElement

class InputElementFactory(private val page: DotsOutfitPage) : () -> DotsOutfitInputBarElement {
    override fun invoke(): DotsOutfitInputBarElement =
        DotsOutfitPage.createInputElementOf(
            page = page,
            arguments = DotsOutfitPage.readArguments(page),
            getLastRecord = InputElementLastRecord(page)
        )
}
