/*
 * Returns the logical negation of flag, as a suspend function.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

private suspend fun invertFlag(flag: Boolean): Boolean = if (flag) false else true
