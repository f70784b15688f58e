/*
 * Names the two directions the input bar can zoom: expand or collapse.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

internal enum class DotsInputBarZoomDirection { EXPAND, COLLAPSE }
