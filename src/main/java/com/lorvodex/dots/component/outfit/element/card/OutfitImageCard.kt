package com.lorvodex.dots.component.outfit.element.card

data class OutfitImageCard(
    @Transient val id: String,
    @Transient val uri: String,
    @Transient val description: String,
    @Transient val busy: Boolean = false,
    @Transient val failed: Boolean = false,
    @Transient val unread: Boolean = false,
    @Transient val selected: Boolean = false,
    @Transient val manageMode: Boolean = false,
    @Transient val more: Boolean = false,
    @Transient val removing: Boolean = false,
    @Transient val lightTheme: Boolean = true,
    @Transient val removeImageAlpha: Boolean = false,
    @Transient val loading: Boolean = false,
    @Transient val flushEnd : Boolean = false
)
