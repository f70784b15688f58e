package com.lorvodex.xhs.sliver.observer;

import android.os.Message;

/**
 * Told about each message the looper dispatches: the token returned when a dispatch starts comes
 * back when it ends, or with the exception the dispatch threw.
 */
public interface LooperMessageObserver {

    Object messageDispatchStarting();

    void messageDispatched(Object token, Message msg);

    void dispatchingThrewException(Object token, Message msg, Exception exception);
}
