/*
 * Static entry point that forwards each query to the current AgentImpl. agentImpl starts as a
 * NullAgentImpl, so calls made before a real implementation is assigned get placeholder values
 * instead of failing. Every getter reads the implementation through getAgentImpl, which takes the
 * shared lock to read the reference. PatchProxy is consulted first in every method.
 */
package com.lorvodex.smarttracking;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.smarttracking.config.TrackerConfiguration;

public class Agent {
    public static final AgentImpl nullAgent = new NullAgentImpl();
    public static final Object lock = new Object();
    /**
     * Public and mutable; the lock object guards reads of it in getAgentImpl.
     */
    public static AgentImpl agentImpl = nullAgent;

    public static AgentImpl getAgentImpl() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, Agent.class, 49312);
        if (result.isSupported) {
            return (AgentImpl) result.result;
        }
        // Only the read of the reference is under the lock; the returned implementation is then
        // called outside it.
        synchronized (lock) {
            return agentImpl;
        }
    }

    /**
     * @return current network type
     */
    public static String getNetworkType() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, Agent.class, 49316);
        if (result.isSupported) {
            return (String) result.result;
        }
        // With the default NullAgentImpl this yields "unknown".
        return getAgentImpl().getNetworkType();
    }

    public static String getNetworkName() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, Agent.class, 49318);
        if (result.isSupported) {
            return (String) result.result;
        }
        return getAgentImpl().getNetworkName();
    }

    public static int getStatus() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, Agent.class, 49314);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // With the default NullAgentImpl this returns 0.
        return getAgentImpl().getStatus();
    }

    public static TrackerConfiguration getConfiguration() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, Agent.class, 49322);
        if (result.isSupported) {
            return (TrackerConfiguration) result.result;
        }
        return getAgentImpl().getConfiguration();
    }
}
