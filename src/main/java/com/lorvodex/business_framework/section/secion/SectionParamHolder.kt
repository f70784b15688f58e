/*
 * Carries the section context, placeholder view and parent group handed to a section factory.
 */
package com.lorvodex.business_framework.section.secion

import com.lorvodex.business_framework.section.context.SectionContext
import com.lorvodex.business_framework.section.view.SectionPlaceHolderView

class SectionParamHolder(
    val sectionContext: SectionContext,
    var placeHolderView: SectionPlaceHolderView?,
    val group: SectionGroup?
)
