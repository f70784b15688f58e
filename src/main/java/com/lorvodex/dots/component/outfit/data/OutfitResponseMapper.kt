/*
 * Declares an empty singleton object with no members.
 */
package com.lorvodex.dots.component.outfit.data

object OutfitResponseMapper
