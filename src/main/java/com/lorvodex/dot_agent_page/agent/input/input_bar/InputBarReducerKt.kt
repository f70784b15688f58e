/*
 * Declares an empty class with no members, properties or behavior.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

class InputBarReducerKt
