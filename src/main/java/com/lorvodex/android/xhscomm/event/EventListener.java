package com.lorvodex.android.xhscomm.event;

/**
 * Receives the events posted under the names it is registered for.
 */
public interface EventListener {
    void onEvent(Event event);
}
