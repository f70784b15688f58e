/*
 * Event type with no members that implements IEvent.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager

import com.lorvodex.base.terpsi.IEvent

class PhotoViewItemEvent : IEvent
