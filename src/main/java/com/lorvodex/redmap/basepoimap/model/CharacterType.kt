/*
 * Four character kinds; desc keys the CharacterStyle image entries, and value is a numeric code.
 */
package com.lorvodex.redmap.basepoimap.model

enum class CharacterType(val desc:String,val value: Int) {
    BOY("boy", 1),
    GIRL("girl", 2),
    GOOSE("goose", 3),
    DINOSAUR("dinosaur", 4);
}
