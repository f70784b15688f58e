/*
 * Keeps nodes by tag so that a later render can reuse a completion time. cacheNode stores a node,
 * and getCachedCompleteTime returns its completeTime only when the cached view has the same class
 * and message; otherwise it returns -1.
 */
package com.facebook.react.uimanager.monitor;

import android.view.View;

import java.util.HashMap;

public class NSRLcpCacheHelper {
    public HashMap<Integer, LCPNode> nodes = new HashMap<>();

    public void cacheNode(Integer key, LCPNode node) {
        // 大于100000的tag还原为原始tag
        if (key > 100000) {
            // For example, 100042 is stored under 42, while 100000 itself is kept unchanged.
            key = key - 100000;
        }
        nodes.put(key, node);
    }

    public Long getCachedCompleteTime(Integer key, View view, Object msg) {
        try {
            LCPNode existNode = nodes.get(key);
            if (existNode != null) {
                // 新旧节点类型不一致，直接忽略
                if (!existNode.getView().getClass().equals(view.getClass())) return -1L;
                if (msg instanceof String && msg.equals(existNode.message)) {
                    return existNode.completeTime;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 also covers any exception thrown during the lookup, because the exception is caught
        // above.
        return -1L;
    }
}
