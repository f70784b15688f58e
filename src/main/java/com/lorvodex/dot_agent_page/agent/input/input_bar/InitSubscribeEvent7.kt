/*
 * Adapts a Boolean callback into a Unit handler, discarding the callback's result.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

private fun InitSubscribeEvent7(callback: () -> Boolean) : (Unit) -> Unit {
    return { _: Unit -> callback() }
}
