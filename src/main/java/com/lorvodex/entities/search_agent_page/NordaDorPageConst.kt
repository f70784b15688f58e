/*
 * Holds parameter names for text, entity id and plain id.
 */
package com.lorvodex.entities.search_agent_page

/**
 * const
 */
const val PARAM_TEXT = "text"
const val PARAM_ENTITY_ID = "entity_id"
const val PARAM_ID = "id"
