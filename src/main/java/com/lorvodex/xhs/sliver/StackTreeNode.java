/*
 * Node of the call tree built by StackMultiwayTree. It holds start and end times in nanoseconds,
 * whole and self duration in milliseconds, and child nodes in the order they were closed.
 * setEndTime derives the duration, computeSelfTime fills self times across the subtree, and
 * isMostlySelf compares the two.
 */
package com.lorvodex.xhs.sliver;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class StackTreeNode {
    public String name;

    public long durationMs;

    public long startTimeNs;
    public long endTimeNs;

    /**
     * Stays 0 on leaves, because computeSelfTime sets it only for nodes with children.
     */
    public long selfTimeMs;

    public boolean isPollOnce;

    public List<StackTreeNode> children;

    public StackTreeNode(String name,long startTimeNs){
        this.name = name;
        this.startTimeNs = startTimeNs;
        this.children = new ArrayList<>();

        // Marks nativePollOnce frames so findHotBranch keeps descending through them even when
        // they are mostly self time.
        this.isPollOnce = name.contains("android.os.MessageQueue.nativePollOnce");
    }

    public void computeSelfTime(){
        if (PatchProxy.proxyVoid0Para(this, StackTreeNode.class, 22938)) {
            return;
        }
        if(children.size() >0){
            long sonDurationMs = 0;
            for(StackTreeNode aChild : children){
                aChild.computeSelfTime();
                sonDurationMs += aChild.durationMs;
            }
            // Self time is the duration minus the sum of child durations: a 10 ms node with
            // children of 3 ms and 4 ms gets 3 ms.
            selfTimeMs = durationMs - sonDurationMs;
        }
    }


    public void setEndTime(long endTimeNs){
        if (PatchProxy.proxyVoid1Para(new Long(endTimeNs), this, StackTreeNode.class, 22936)) {
            return;
        }
        this.endTimeNs = endTimeNs;
        // Integer division truncates, so 2,999,999 ns becomes 2 ms.
        this.durationMs = (endTimeNs - startTimeNs)/1000000;
    }

    public void  addChild(StackTreeNode child){
        if (PatchProxy.proxyVoid1Para(child, this, StackTreeNode.class, 22937)) {
            return;
        }
        this.children.add(child);
    }

    public boolean isMostlySelf(){
        PatchProxyResult result = PatchProxy.proxy0Para(this, StackTreeNode.class, 22939);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True when self time is more than half the duration: 10 ms with 6 ms self gives 10 < 12.
        // Leaves have self time 0, so they are not mostly self for any non-negative duration.
        return durationMs < selfTimeMs*2;
    }
}
