package com.lorvodex.dot_agent_page.agent.input

import com.lorvodex.base.terpsi.IEvent

/**
 * Event type of the NordaDorInput view model.
 */
class NordaDorInputEvent: IEvent
