package com.lorvodex.dot_agent_page.agent.content.message.animator.scene
