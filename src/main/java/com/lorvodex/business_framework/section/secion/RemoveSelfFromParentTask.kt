package com.lorvodex.business_framework.section.secion

/**
 * Runnable that asks the parent group to remove this section by its sectionId, and does nothing
 * when there is no parent.
 */
internal class RemoveSelfFromParentTask(private val section: AbsSection) : Runnable {
    override fun run() {
        this.section.parentGroup?._removeChildSection(section.sectionId)
    }
}
