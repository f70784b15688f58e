/*
 * Holds a nullable nickname and avatar URL for the drawer's user profile.
 */
package com.lorvodex.dot_agent_page.agent.drawer

data class NordaDorDrawerUserProfile(
    val nickname: String?,
    val avatarUrl: String?,
)
