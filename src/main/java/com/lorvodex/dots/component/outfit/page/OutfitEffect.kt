/*
 * One-off page effects: a profile-creation request, or a message chosen by integer string id.
 */
package com.lorvodex.dots.component.outfit.page

sealed class OutfitEffect {
    object CreateProfile : OutfitEffect()
    data class Message(val stringId: Int) : OutfitEffect()
}
