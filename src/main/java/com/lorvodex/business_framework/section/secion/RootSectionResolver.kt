package com.lorvodex.business_framework.section.secion

/**
 * Finds the top SectionGroup: the section itself if it is a RootSectionGroup, otherwise the last
 * group reached by following parentGroup links upward.
 */
internal class RootSectionResolver(private val section: AbsSection) : (() -> SectionGroup) {
    override fun invoke(): SectionGroup {
        return if (section is RootSectionGroup) {
            section
        } else {
            var target: SectionGroup? = section.parentGroup
            while (target?.parentGroup != null) {
                target = target.parentGroup
            }
            // Throws NullPointerException for a section that is not a root and has no parentGroup.
            target!!
        }
    }

}
