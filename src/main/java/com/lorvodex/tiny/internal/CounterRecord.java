package com.lorvodex.tiny.internal;

public class CounterRecord
extends ListenerBase {
    public int flags;
    public long timestamp;
    public int index;
}
