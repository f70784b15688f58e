package com.lorvodex.dot_agent_page.selectnotepage.selectnoteheader

/**
 * Header Model
 */
class SelectNoteHeaderModel
