/*
 * Empty event type that the plus panel's view model creates; it carries no data.
 */
package com.lorvodex.dot_agent_page.agent.input.input_plus_panel

import com.lorvodex.base.terpsi.IEvent

class NordaDorInputPlusPanelEvent : IEvent {
}
