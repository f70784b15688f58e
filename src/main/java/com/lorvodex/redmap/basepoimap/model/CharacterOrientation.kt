/*
 * Lists four diagonal facings, each pairing left or right with up or down.
 */
package com.lorvodex.redmap.basepoimap.model

enum class CharacterOrientation {
    RIGHT_UP,
    RIGHT_DOWN,
    LEFT_UP,
    LEFT_DOWN;
}
