/*
 * Names the three selection modes a note list can be in.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist

enum class SelectMode {

    NORMAL,
    ALL,
    DISABLE
}
