/*
 * Describes a panel by its key alone, so equality follows the key.
 */
package com.lorvodex.dots.input.api

data class PanelSpec(val key: PanelKey)
