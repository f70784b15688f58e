/*
 * Android implementation of AgentImpl that also listens for app state changes. The foreground and
 * activity-visible callbacks call startTracking, which starts TrackerCenter and then
 * ConsumerCenter. Both background callbacks call stopTracking, which stops them in the same order.
 * Network queries pass the stored context to Connectivity, and getStatus reads the configuration
 * while holding lock. context, lock and configuration are public fields that must be assigned
 * before the getters are used, and every method except getConfiguration first defers to
 * PatchProxy.
 */
package com.lorvodex.smarttracking;

import android.app.Activity;
import android.content.Context;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.smarttracking.background.ApplicationStateEvent;
import com.lorvodex.smarttracking.background.ApplicationStateListener;
import com.lorvodex.smarttracking.config.TrackerConfiguration;
import com.lorvodex.smarttracking.consumer.ConsumerCenter;
import com.lorvodex.smarttracking.core.OnAppStateChangedListener;
import com.lorvodex.smarttracking.core.TrackerCenter;
import com.lorvodex.smarttracking.logging.AgentLog;
import com.lorvodex.smarttracking.logging.AgentLogManager;
import com.lorvodex.smarttracking.util.Connectivity;

import java.util.concurrent.locks.Lock;

import org.jetbrains.annotations.NotNull;

public class AndroidAgentImpl implements AgentImpl, ApplicationStateListener, OnAppStateChangedListener {
    public static final AgentLog LOG = AgentLogManager.getLog();
    /**
     * Passed to Connectivity on each network query.
     */
    public Context context;
    /**
     * Must be non-null before getStatus runs, because getStatus locks it unconditionally.
     */
    public Lock lock;

    /**
     * Returned as is by getConfiguration and read by getStatus.
     */
    public TrackerConfiguration configuration;

    @Override
    public void onAppBackground() {
        if (PatchProxy.proxyVoid0Para(this, AndroidAgentImpl.class, 49363)) {
            return;
        }
        LOG.debug("AndroidAgentImpl:::application backgrounded");
        // Both background callbacks reach this same stop path, so onAppBackground and
        // onApplicationBackground behave the same.
        stopTracking();
    }

    @Override
    public void onActivityVisible(@NotNull Activity activity) {
        if (PatchProxy.proxyVoid1Para(activity, this, AndroidAgentImpl.class, 49361)) {
            return;
        }
        LOG.debug("AndroidAgentImpl:::application foregrounded");
        // Shares startTracking with onApplicationForeground, so either callback on its own starts
        // tracking.
        startTracking();
    }

    @Override
    public void onApplicationForeground(ApplicationStateEvent event) {
        if (PatchProxy.proxyVoid1Para(event, this, AndroidAgentImpl.class, 49359)) {
            return;
        }
        LOG.debug("AndroidAgentImpl:::application foregrounded");
        startTracking();
    }

    @Override
    public void onApplicationBackground(ApplicationStateEvent event) {
        if (PatchProxy.proxyVoid1Para(event, this, AndroidAgentImpl.class, 49357)) {
            return;
        }
        LOG.debug("AndroidAgentImpl:::application backgrounded");
        stopTracking();
    }

    @Override
    public String getNetworkType() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, AndroidAgentImpl.class, 49354);
        if (result.isSupported) {
            return (String) result.result;
        }
        return Connectivity.getNetworkType(context);
    }

    @Override
    public String getNetworkName() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, AndroidAgentImpl.class, 49356);
        if (result.isSupported) {
            return (String) result.result;
        }
        return Connectivity.getNetworkName(context);
    }

    @Override
    public int getStatus() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, AndroidAgentImpl.class, 49350);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        lock.lock();//块锁，去处理状态
        try {
            // The value returned as status is the configuration's max cache size, read while lock
            // is held. The unlock in finally runs even if this read throws.
            return configuration.getMaxCacheSize();
        } finally {
            lock.unlock();
        }
    }

    public void startTracking() {
        if (PatchProxy.proxyVoid0Para(this, AndroidAgentImpl.class, 49348)) {
            return;
        }
        LOG.debug("AndroidAgentImpl:::[AndroidAgentImpl]   start======>");
        // TrackerCenter is started before ConsumerCenter; stopTracking stops them in the same
        // order.
        TrackerCenter.start();
        ConsumerCenter.start();
    }

    public void stopTracking() {
        if (PatchProxy.proxyVoid0Para(this, AndroidAgentImpl.class, 49349)) {
            return;
        }
        LOG.debug("AndroidAgentImpl:::[AndroidAgentImpl]   stop======>");
        TrackerCenter.stop();
        ConsumerCenter.stop();
    }

    @Override
    public TrackerConfiguration getConfiguration() {
        // Unlike the other methods, this one has no PatchProxy check and returns the field
        // directly, which may be null if it was never set.
        return configuration;
    }
}
