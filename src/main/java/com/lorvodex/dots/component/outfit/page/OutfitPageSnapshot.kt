package com.lorvodex.dots.component.outfit.page

import android.os.Bundle
import com.lorvodex.dots.component.outfit.data.OutfitPageSurface

object OutfitPageSnapshot {
    // Falls back to MAIN when the bundle holds no known surface name.
    fun restoreSurface(bundle: Bundle?): OutfitPageSurface {
        // Matches the exact enum constant name, so renaming a constant loses saved surfaces.
        return OutfitPageSurface.values().firstOrNull { it.name == bundle?.getString("surface") }
            ?: OutfitPageSurface.MAIN
    }
}
