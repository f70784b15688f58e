/*
 * Singleton marker placed in the grid's item list to show the empty-state row.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid

object EmptyStateItem
