/*
 * Holds an index, a count and an offset, with SensorListener.positionListener set at construction.
 */
package com.lorvodex.tiny.internal;

public class PositionState extends ListenerBase {

    public int index;

    public int count;

    public long offset;

    public PositionState() {
        setListener(SensorListener.positionListener);
    }

}
