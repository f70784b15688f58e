/*
 * Holds one reported stack: a duration, and frame names ordered caller first and callee last, plus
 * timing fields that toString prints. StackWrapper.calMaxCostStack fills only durationMs and
 * elements.
 */
package com.lorvodex.xhs.sliver;

import java.util.ArrayList;
import java.util.List;

public class StackData {
    public long timeUs;

    public long relativeTimeNs;

    public long relativeTimeMs;

    public long durationMs;

    /**
     * Each entry is one frame name; toString writes one per line after the header.
     */
    public List<String> elements = new ArrayList<>();


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("StackData{");
        builder.append("timeUs=");
        builder.append(timeUs);
        builder.append(", relativeTimeNs=");
        builder.append(relativeTimeNs);
        builder.append(", durationMs=");
        builder.append(durationMs);
        builder.append(", relativeTimeMs=");
        builder.append(relativeTimeMs);
        builder.append("'}'" + "\n");
        builder.append("elements:\n");
        for(String aStr: elements){
            builder.append(aStr);
            builder.append("\n");
        }
        return builder.toString();
    }
}
