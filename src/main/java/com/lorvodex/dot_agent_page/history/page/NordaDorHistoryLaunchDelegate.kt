/*
 * Declares no members, so implementers gain only this type.
 */
package com.lorvodex.dot_agent_page.history.page

interface NordaDorHistoryLaunchDelegate
