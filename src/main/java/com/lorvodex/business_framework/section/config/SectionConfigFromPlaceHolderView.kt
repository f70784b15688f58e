/*
 * A mutable data class of section settings, each with a default, plus one shared default instance.
 */
package com.lorvodex.business_framework.section.config

data class SectionConfigFromPlaceHolderView(
    var layoutId: Int = -1,
    var extra: String = "",
    var dataParserTag: String = "default",
    var createViewByLazy: Boolean = true,
    var priority: Int = 0,
    var sectionFactoryAlias: String = ""
) {

    companion object {
        /**
         * getDefault() returns this one instance, and its fields are var. A change made through it
         * is seen by every later caller; copy() gives an independent instance.
         */
        private val DEFAULT = SectionConfigFromPlaceHolderView()

        fun getDefault() = DEFAULT
    }

}
