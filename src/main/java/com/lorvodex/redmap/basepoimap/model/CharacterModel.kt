/*
 * Holds a character's name, large and small front and back image URLs, gender fields and a
 * selection flag, all mutable and null by default.
 */
package com.lorvodex.redmap.basepoimap.model

data class CharacterModel(
        var name: String? = null,
        var largeImageUrlFront: String? = null,
        var largeImageUrlBack: String? = null,
        var smallImageUrlFront: String? = null,
        var smallImageUrlBack: String? = null,
        var gender: String? = null,
        var genderSelected: String? = null,
        var isSelected: Boolean? = null,
        var wave:String? = null) {
}
