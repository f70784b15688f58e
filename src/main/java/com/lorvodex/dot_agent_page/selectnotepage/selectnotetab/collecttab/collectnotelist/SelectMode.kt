/*
 * Selection modes for the collected-note list, stored in CollectNoteListModel, where the default
 * is NORMAL.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist

enum class SelectMode {
    NORMAL, ALL, DISABLE
}
