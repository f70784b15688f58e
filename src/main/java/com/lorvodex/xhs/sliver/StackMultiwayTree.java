/*
 * Builds a call tree from a text trace of method entries and exits, then walks it to pick the
 * single most expensive branch at or above a minimum duration. parseTree keeps a stack of open
 * nodes under a synthetic "root" node. findHotBranch recurses from that root, carries the list of
 * ancestor names down each path, and returns a map with the chosen node, its ancestor names and an
 * ignore flag. Self times should be computed on the tree with StackTreeNode.computeSelfTime before
 * findHotBranch runs; otherwise every selfTimeMs is 0 and the mostly-self early stop never fires.
 */
package com.lorvodex.xhs.sliver;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class StackMultiwayTree {
    public static StackTreeNode parseTree(String traceContent){
        PatchProxyResult result = PatchProxy.proxy1Para(traceContent, null, StackMultiwayTree.class, 22931);
        if (result.isSupported) {
            return (StackTreeNode) result.result;
        }
        if(traceContent ==null || traceContent.isEmpty()){
            return null;
        }

        StackTreeNode root;
        Stack<StackTreeNode> stack = new Stack<>();
        root = new StackTreeNode("root",0);
        stack.push(root);

        //split by "\n"
        String[] traceLines = traceContent.split("\n");
        for(String traceLine : traceLines){
            // A line starting with sixteen dashes ends the trace, and no later line is read.
            if(traceLine.startsWith("----------------")){
                break;
            }

            // Each line is "<timeNs>:<name>" for an entry, or "<timeNs>:POP" for the exit of the
            // latest open node.
            String[] nameAndTime = traceLine.split(":");
            long time = Long.parseLong(nameAndTime[0]);
            String name = nameAndTime[1];

            // Trace "1000000:A", "3000000:B", "5000000:POP", "9000000:POP" gives B from 3000000 to
            // 5000000 (2 ms) under A, A from 1000000 to 9000000 (8 ms), and root from 0 to 9000000
            // (9 ms), because each pop also moves the parent's end to the child's end.
            if(name.equals("POP")){
                StackTreeNode child = stack.pop();
                child.setEndTime(time);

                StackTreeNode parent = stack.peek();
                parent.setEndTime(child.endTimeNs);
                // A child is attached only when it is popped, so entries never closed by a POP
                // stay off the tree along with everything under them.
                parent.addChild(child);
            }else{
                stack.push(new StackTreeNode(name,time));
            }
        }
        return root;
    }

    /**
     * 查找耗时不少于minCostTime的最耗时分支
     * @param root 当前节点
     * @param refs 上级method的name的集合
     * @return 含 "node"、"references"、"ignore" 的map
     */
    public static Map<String,Object> findHotBranch(StackTreeNode root, List<String> refs, List<String> ignoreElements, long minCostTime){
        PatchProxyResult result = PatchProxy.proxy4Para(root, refs, ignoreElements, new Long(minCostTime), null,
                StackMultiwayTree.class, 22934);
        if (result.isSupported) {
            return (Map) result.result;
        }
        if(root == null){
            return null;
        }

        // A leaf whose name contains an ignore element is reported as ignored even when it is
        // shorter than minCostTime, so a single-child parent can take on the ignore flag.
        if(root.children.size() == 0){
            for(String anEle : ignoreElements){
                if(root.name.contains(anEle)){
                    Map<String,Object> ret = new HashMap<>();
                    ret.put("node",root);
                    ret.put("references",refs);
                    ret.put("ignore",true);
                    return ret;
                }
            }
        }

        // Branches shorter than minCostTime are cut off entirely.
        if(root.durationMs < minCostTime){
            return null;
        }else{
            boolean hasValidChild = false;

            //默认是我
            Map<String,Object> ret = new HashMap<>();
            ret.put("node",root);
            ret.put("references",refs);
            ret.put("ignore",false);

            // A node that spends more than half its time in itself is returned as the hot spot;
            // nativePollOnce nodes are the exception and keep descending.
            if(root.isMostlySelf()){
                //如果自己就这么点时间,也不要再管children是谁了
                //如果是pollOnce,还是向下走寻找吧
                if(root.isPollOnce){
                }else{
                    return ret;
                }
            }

            int childSize = root.children.size();
            long maxCost = 0;
            // With minCostTime 100, a 300 ms node A whose leaf children are B at 200 ms and C at
            // 120 ms returns B with references ending in A. B beats the starting maxCost of 0, and
            // C's 120 is not above 200. Ties keep the earlier child because the test is strictly
            // greater.
            for(int i = 0;i < childSize;i++){
                StackTreeNode aChild = root.children.get(i);
                // Each child gets its own copy of the path, so sibling recursions never share one
                // list.
                List<String> newRefs = new ArrayList<>();
                newRefs.addAll(refs);
                newRefs.add(root.name);

                Map<String, Object> rec = findHotBranch(aChild,newRefs ,ignoreElements,minCostTime);
                if(rec != null){
                    StackTreeNode findOne = (StackTreeNode)rec.get("node");
                    boolean findOneIgnore = (boolean)rec.get("ignore");

                    // With a single ignored child, this node itself is returned flagged as
                    // ignored; with several children, ignored results are simply skipped.
                    if(root.children.size() == 1 && findOneIgnore){
                        ret.put("ignore", true);
                        return ret;
                    }else{
                        if(findOneIgnore){
                        }else{
                            if(findOne.durationMs > maxCost){
                                maxCost = findOne.durationMs;
                                ret = new HashMap<>();
                                ret.put("node",findOne);
                                ret.put("references",rec.get("references"));
                                ret.put("ignore",false);
                                hasValidChild = true;
                            }
                        }
                    }
                }

                // Runs once after the last child. If no child qualified, ret is still this node,
                // and it is flagged as ignored when its own name matches an ignore element or a
                // Looper, MessageQueue or Handler dispatch frame. Leaves never reach this check
                // because the loop does not run for them.
                if(i == childSize -1){
                    if(!hasValidChild){
                        for(String anEle : ignoreElements){
                            if(root.name.contains(anEle)){
                                ret.put("ignore", true);
                            }
                        }

                        //没有耗时子节点时忽略Looper相关的帧
                        if(root.name.contains("android.os.Message android.os.MessageQueue.next")
                                || root.name.contains("android.os.Looper.loop")
                                || root.name.contains("android.os.Handler.dispatchMessage")){
                            ret.put("ignore",true);
                        }
                    }
                }

            }
            return ret;
        }
    }
}
