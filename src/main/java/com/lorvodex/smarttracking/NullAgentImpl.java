/*
 * Placeholder AgentImpl whose methods return fixed fallbacks: "unknown" for network type and name,
 * 0 for status, and the shared XYTracking.configuration. Each method first gives PatchProxy the
 * chance to supply a result instead.
 */
package com.lorvodex.smarttracking;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.smarttracking.config.TrackerConfiguration;
import com.lorvodex.smarttracking.tracing.TicToc;

public class NullAgentImpl implements AgentImpl {
    /**
     * One shared instance; Agent creates its own separate instance for its default.
     */
    public static final NullAgentImpl INSTANCE = new NullAgentImpl();
    public TicToc tracer = new TicToc();

    @Override
    public String getNetworkType() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, NullAgentImpl.class, 49551);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "unknown";
    }

    @Override
    public String getNetworkName() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, NullAgentImpl.class, 49552);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "unknown";
    }

    @Override
    public int getStatus() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, NullAgentImpl.class, 49546);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return 0;
    }

    @Override
    public TrackerConfiguration getConfiguration() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, NullAgentImpl.class, 49555);
        if (result.isSupported) {
            return (TrackerConfiguration) result.result;
        }
        // Returns the static configuration object held by XYTracking, so Agent.getConfiguration
        // gives a real object even before an agent is installed.
        return XYTracking.configuration;
    }
}
