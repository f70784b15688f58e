/*
 * Static entry point that stores a list of elements as a message model's visible elements through
 * its set_visibleElements$diandian setter, unless PatchProxy answers first; a null message then
 * throws NullPointerException.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai;

import com.lorvodex.chat_agent.element.ChatAgentElement;
import com.lorvodex.chat_agent.message.ChatAgentMessageModel;
import com.lorvodex.robust.PatchProxy;

import java.util.List;

public class DotsMessageProjectionBridge {

    public static void projectVisibleElements(ChatAgentMessageModel message,
                                              List<? extends ChatAgentElement> elements) {
        if (PatchProxy.proxyVoid2Para(message, elements, null, DotsMessageProjectionBridge.class, 78359)) return;
        message.set_visibleElements$diandian(elements);
    }
}
