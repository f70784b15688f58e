/*
 * Shared key for the attachments panel; its non-blank name passes PanelKey's check.
 */
package com.lorvodex.dots.input.api

object StandardPanelKey {
    val ATTACHMENTS: PanelKey = PanelKey("attachments")
}
