/*
 * Data class holding one Boolean flag named switch, compared by value.
 */
package com.lorvodex.entities.chat

data class LandscapeBoardDismissSwitchEvent(
                        val switch: Boolean)
