/*
 * Turns one text trace into its hottest call path. calMaxCostStack parses the trace with
 * StackMultiwayTree, computes self times, runs findHotBranch from the root with ignoredFrames, and
 * converts the chosen node and its ancestors into a StackData. Results that are ignored, too
 * short, at or just below the root, or on Looper or Handler dispatch frames yield null.
 */
package com.lorvodex.xhs.sliver;

import android.util.Log;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StackWrapper {
    public List<StackData> stacks = new ArrayList<>();

    public List<String> ignoredFrames;

    public boolean debug = false;

    public StackWrapper(boolean debug_){
        this.ignoredFrames = new ArrayList<>();
        // findHotBranch reports any leaf whose name contains either string as ignored.
        ignoredFrames.add("android.os.MessageQueue.nativePollOnce");
        ignoredFrames.add("placeholder.empty()");

        this.debug = debug_;
    }

    //caller -> callee的顺序
    public StackData calMaxCostStack(String response, long minTime){
        PatchProxyResult result = PatchProxy.proxy2Para(response, new Long(minTime), this, StackWrapper.class, 22951);
        if (result.isSupported) {
            return (StackData) result.result;
        }
        StackTreeNode root = StackMultiwayTree.parseTree(response);
        if(root == null){
            return null;
        }

        root.computeSelfTime();

        Map<String,Object> ret = StackMultiwayTree.findHotBranch(root,new ArrayList<>(),ignoredFrames,minTime);
        if(ret == null){
            return null;
        }

        boolean isNeedIgnore = (boolean)ret.get("ignore");
        if(isNeedIgnore){
            return null;
        }

        StackData retStack = null;

        //references的第一个是root
        List<String> references = (List<String>)ret.get("references");
        // The list starts with "root", so one entry or fewer means the hot node is the root or a
        // direct child of it, which is reported as nothing.
        if(references == null || references.size() <= 1){
            return null;
        }else{
            // Drops "root" from the very list held in the returned map, so elements start at the
            // first real frame.
            references.remove(0);
            StackTreeNode hotNode = (StackTreeNode)ret.get("node");

            if(hotNode==null){
                return null;
            }else{
                String methodWithLine = hotNode.name;

                if(methodWithLine == null){
                    return null;
                }

                // Checked before the broader Looper.loop test, which would also match loopOnce, so
                // loopOnce gets its own log line.
                if(methodWithLine.contains("android.os.Looper.loopOnce")){
                    Log.i("StackWrapper","calMaxCostStackByTree: ignore: android.os.Looper.loopOnce");
                    return null;
                }

                if(hotNode.name.contains("android.os.Looper.loop")){
                    Log.i("StackWrapper","calMaxCostStackByTree: ignore: android.os.Looper.loop");
                    return null;
                }

                if(hotNode.name.contains("android.os.Handler.dispatchMessage(android.os.Message)")){
                    Log.i("StackWrapper","calMaxCostStackByTree: ignore: android.os.Handler.dispatchMessage(android.os.Message)");
                    return null;
                }

                retStack = new StackData();
                // Only durationMs is copied; the timing fields keep their defaults.
                retStack.durationMs = hotNode.durationMs;

                // References ["root", "A", "B"] with hot node C yield elements [A, B, C], caller
                // first.
                for(String aEle : references){
                    retStack.elements.add(aEle);
                }
                retStack.elements.add(hotNode.name);

                return retStack;
            }
        }
    }
}
