/*
 * A configuration class with no members and an empty companion object.
 */
package com.lorvodex.business_framework.section.config

class SectionConfig {
    companion object {

    }

}
