/*
 * Creates a section for a placeholder view by wrapping context, placeholder and parent group in a
 * SectionParamHolder and handing it to the factory named by the placeholder's alias.
 */
package com.lorvodex.business_framework.section.secion

import com.lorvodex.business_framework.section.context.SectionContext
import com.lorvodex.business_framework.section.view.SectionPlaceHolderView
import com.lorvodex.spi.service.getService

object SectionFactoryHolder {

    private val factories = mutableMapOf<String, ISectionFactory<*>>()

    fun createSection(
        sectionPlaceHolderView: SectionPlaceHolderView,
        sectionContext: SectionContext,
        parent: SectionGroup
    ): AbsSection {
        val holder = SectionParamHolder(
            sectionContext = sectionContext, placeHolderView = sectionPlaceHolderView, group = parent
        )
        val factory = getFactory(sectionPlaceHolderView.sectionFactoryAlias)
        return factory.create(holder)
    }

    @Synchronized
    fun getFactory(factoryAlias: String): ISectionFactory<*> {
        // A cached factory is reused; otherwise getService resolves it by alias, null throws, and
        // the result is cached.
        return factories[factoryAlias] ?: ISectionFactory::class.getService(factoryAlias)!!.apply {
            factories[factoryAlias] = this
        }
    }
}
