/*
 * Carries no state; its only field defaults to Unit, so PhotoSelectModel() takes no arguments.
 */
package com.lorvodex.dot_agent_page.photoselectpage

data class PhotoSelectModel(val placeholder: Unit = Unit)
