/*
 * Defines three folder checkbox states, NONE, DISABLE and ALL, with no further data.
 */
package com.lorvodex.dot_agent_page.selectnotepage.folderdetail

enum class FolderCheckboxState {
    NONE,
    DISABLE,
    ALL
}
