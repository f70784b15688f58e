package com.lorvodex.business_framework.section.secion

import android.view.View

/**
 * Default hide action: sets the section's view to GONE, and does nothing while no view exists.
 */
class HideSectionRule(private val section: AbsSection) : (() -> Unit) {
    override fun invoke() {
        section.sectionViewOrNull?.run {
            this.visibility = View.GONE
        }
    }
}
