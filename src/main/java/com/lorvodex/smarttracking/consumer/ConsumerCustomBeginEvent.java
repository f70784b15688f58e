/*
 * Consumer bound to one event type through ConsumerBase. Each begin event goes straight to consume
 * unless the PatchProxy dispatch handles the call first.
 */
package com.lorvodex.smarttracking.consumer;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.smarttracking.core.ApmEventTracker;
import com.lorvodex.smarttracking.core.ApmEventType;

/**
 * 自定义 begin 事件的消费者
 */
public class ConsumerCustomBeginEvent extends ConsumerBase {
    public ConsumerCustomBeginEvent(ApmEventType eventType) {
        super(eventType);
    }

    @Override
    public void handleBeginEvent(ApmEventTracker tracker) {
        if (PatchProxy.proxyVoid1Para(tracker, this, ConsumerCustomBeginEvent.class, 50431)) {
            return;
        }
        consume(tracker);
    }

}
