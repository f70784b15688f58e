/*
 * A message built with empty base constructor arguments; title and subtitle are lateinit, so
 * reading either before it is assigned throws.
 */
package com.lorvodex.dots.component.message

import com.lorvodex.dots.message.DotsMessage

class DotsShareHeaderMessage protected constructor() : DotsMessage("", emptyList(), "", "", false) {
    lateinit var title: String
    lateinit var subtitle: String

    companion object
}
