package com.lorvodex.dot_agent_page.agent.content.message

/**
 * Notice of a task conversation's unread answer, posted on the page's and the content's unread
 * notice flows; it carries nothing their callers read.
 */
class DotsTaskUnreadNotice
