/*
 * Singleton marker that puts the load-error retry footer into the list.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid

object ErrorFooterItem
