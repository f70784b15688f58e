/*
 * Declares an empty event type that the host page's view model creates.
 */
package com.qualenex.diandian.activity

import com.lorvodex.base.terpsi.IEvent

class TopicListHostPageEvent : IEvent
