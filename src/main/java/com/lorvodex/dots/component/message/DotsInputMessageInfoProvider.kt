/*
 * Adds a nullable input message to the shared message info contract.
 */
package com.lorvodex.dots.component.message

import com.lorvodex.dots.message.DotsInputMessage

interface DotsInputMessageInfoProvider : DotsMessageInfoProvider {
    val inputMessage: DotsInputMessage?
}
