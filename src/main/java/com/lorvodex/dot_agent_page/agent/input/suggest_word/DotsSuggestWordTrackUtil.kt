/*
 * Declares an internal singleton object in this package that has no members.
 */
package com.lorvodex.dot_agent_page.agent.input.suggest_word

internal object DotsSuggestWordTrackUtil
