package com.lorvodex.business_framework.section.secion

import android.view.View

/**
 * Returns the root section's view, throwing through requireSectionView if that view has not been
 * created.
 */
class RootSectionViewResolver(private val section: AbsSection) : (() -> View) {
    override fun invoke(): View {
        return section.rootSection.requireSectionView()
    }

}
