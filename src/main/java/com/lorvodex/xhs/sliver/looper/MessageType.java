package com.lorvodex.xhs.sliver.looper;

/**
 * What a collected looper record stands for: idle time, a message of ActivityThread's H handler,
 * a group of other messages, or a message still waiting in the queue.
 */
public enum MessageType {
    IDLE,
    ACTIVITY_THREAD_H,
    GROUP,
    QUEUE_MESSAGE
}
