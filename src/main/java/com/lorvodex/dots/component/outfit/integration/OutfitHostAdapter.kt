/*
 * Takes one OutfitHostAction and reports the outcome as a Boolean.
 */
package com.lorvodex.dots.component.outfit.integration

interface OutfitHostAdapter {
    fun handle(action: OutfitHostAction): Boolean
}
