/*
 * Exposes one long-link connection, run by Longlink, to client processes through the
 * INetcoreService binder interface. init sorts callers by config: if the user tag is listed, the
 * caller's callback becomes the main callback and Longlink is initialised with a local proxy. Any
 * other caller's callback is only stored as a sub-process subscriber. The proxy sends every
 * Longlink event to the main callback, and sends status, connection, onTsl and onUtrn events to
 * each sub callback too. Both callback holders are shared across binder threads under one lock,
 * and death recipients drop dead subscribers or report main-process death. The remaining methods
 * delegate to Longlink and feed SLA tracking when SlaTool enables it.
 */
package com.lorvodex.xynetcore;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.lorvodex.xynetcore.client.event.LonglinkConnectStatusEvent;
import com.lorvodex.xynetcore.client.slog;
import com.lorvodex.xynetcore.common.AccountInfo;
import com.lorvodex.xynetcore.common.DeviceInfo;
import com.lorvodex.xynetcore.common.LogConfig;
import com.lorvodex.xynetcore.common.LonglinkConfig;
import com.lorvodex.xynetcore.common.NetworkDetectConfig;
import com.lorvodex.xynetcore.common.TaskProperties;
import com.lorvodex.xynetcore.common.NetUtils;
import com.lorvodex.xynetcore.growth.detail.SlaConfig;
import com.lorvodex.xynetcore.growth.detail.tool.SlaTool;
import com.lorvodex.xynetcore.growth.impl.longlink.LongLinkSlaEntrance;
import com.lorvodex.xynetcore.growth.impl.process.LongLinkProcessSlaEntrance;
import com.lorvodex.xynetcore.remote.ILonglinkCallback;
import com.lorvodex.xynetcore.remote.INetcoreService;
import com.lorvodex.xynetcore.remote.ITaskWrapper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class NetcoreServiceStub extends INetcoreService.Stub {
    private static final String TAG = "NetcoreServiceStub";
    private final Context context;
    private final MainDiedCallback mainDiedCallback;
    /**
     * Every read or write of callback and subCallbacks synchronizes on the monitor of this string
     * object.
     */
    private final String lockName = "callbackLock";
    /**
     * Keys are sub-process callbacks; each value is the death recipient linked for that key, kept
     * so unregisterAllCallbacks can unlink exactly that recipient.
     */
    private final HashMap<ILonglinkCallback, IBinder.DeathRecipient> subCallbacks = new HashMap<>();
    /**
     * Main-process callback; null until registerMainCallback runs and again after
     * unregisterAllCallbacks, in which case the proxy drops events meant for it.
     */
    private ILonglinkCallback callback;

    /**
     * Both SLA entrances are created lazily inside init only when SlaTool runs that block, so they
     * can stay null and each use checks for that.
     */
    private LongLinkSlaEntrance slaEntrance = null;
    private LongLinkProcessSlaEntrance processSlaEntrance = null;

    // Local proxy handed to Longlink: forwards to the main process callback and, for some events, to all sub process callbacks
    private final ILonglinkCallback mainCallbackProxy = new ILonglinkCallback() {
        @Override
        public void onNewCookies(String cookies) throws RemoteException {
            // Each forwarder copies callback under the lock and then calls it outside the lock, so
            // a slow remote call never holds the lock and a concurrent unregister cannot null the
            // field mid-call.
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            if (tmp != null) {
                try {
                    tmp.onNewCookies(cookies);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String[] onNewDns(String hostname) throws RemoteException {
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            if (tmp != null) {
                try {
                    return tmp.onNewDns(hostname);
                } catch (RemoteException e) {
                    // A remote failure and an absent main callback both give Longlink a null DNS
                    // answer.
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        public boolean isAvailable() throws RemoteException {
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            if (tmp != null) {
                try {
                    return tmp.isAvailable();
                } catch (RemoteException e) {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public boolean verifyAccount(AccountInfo accountInfo, DeviceInfo deviceInfo) throws RemoteException {
            // Null account or device info is rejected before the main callback is consulted, so
            // verification reports false.
            if (accountInfo == null || deviceInfo == null) {
                return false;
            }
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            if (tmp != null) {
                try {
                    return tmp.verifyAccount(accountInfo, deviceInfo);
                } catch (RemoteException e) {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public void onStatusChanged(int status) throws RemoteException {
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            if (tmp != null) {
                try {
                    tmp.onStatusChanged(status);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // The sub callbacks are copied into a new list under the lock, so a death recipient
            // removing an entry during the loop cannot disturb iteration; each call has its own
            // catch so one dead sub-process does not stop delivery to the rest.
            List<ILonglinkCallback> subs;
            synchronized (lockName) {
                subs = new LinkedList<>(subCallbacks.keySet());
            }
            for (ILonglinkCallback subCb : subs) {
                try {
                    subCb.onStatusChanged(status);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConnectionStatusChanged(int user) throws RemoteException {
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            if (tmp != null) {
                try {
                    tmp.onConnectionStatusChanged(user);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            List<ILonglinkCallback> subs;
            synchronized (lockName) {
                subs = new LinkedList<>(subCallbacks.keySet());
            }
            for (ILonglinkCallback subCb : subs) {
                try {
                    subCb.onConnectionStatusChanged(user);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // The int parameter named user is passed on as a connection status, converted by
            // LonglinkConnectStatusEvent.fromStatus.
            final int status = user;
            // Runs only when SLA is enabled, and even then slaEntrance is null until init's SLA
            // block has run, hence the inner check.
            SlaTool.INSTANCE.runIfEnabled(new Runnable() {
                @Override
                public void run() {
                    if (slaEntrance != null) {
                        slaEntrance.onConnectStatusChanged(LonglinkConnectStatusEvent.Companion.fromStatus(status));
                    }

                }
            });
        }

        @Override
        public int onTsl(byte[] tsl) throws RemoteException {
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            if (tmp != null) {
                try {
                    tmp.onTsl(tsl);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            List<ILonglinkCallback> subs;
            synchronized (lockName) {
                subs = new LinkedList<>(subCallbacks.keySet());
            }
            for (ILonglinkCallback subCb : subs) {
                try {
                    subCb.onTsl(tsl);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Whatever the callbacks return is ignored; onTsl always reports 0 to Longlink.
            return 0;
        }

        @Override
        public int onPushData(byte[] data) throws RemoteException {
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            // Push data, like sync, xlabus, btif, lqon, echo and notify data, goes only to the
            // main callback; sub callbacks never see it.
            if (tmp != null) {
                try {
                    tmp.onPushData(data);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        public int onSyncData(byte[] data) throws RemoteException {
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            if (tmp != null) {
                try {
                    tmp.onSyncData(data);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        public int onXlabus(byte[] xlabus) throws RemoteException {
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            if (tmp != null) {
                // This forwarder has no catch, so a RemoteException from the main callback
                // propagates out of onXlabus to Longlink.
                tmp.onXlabus(xlabus);
            }
            return 0;
        }

        @Override
        public void onBtif(byte[] btif) throws RemoteException {
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            if (tmp != null) {
                try {
                    tmp.onBtif(btif);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUtrn(boolean utrn) throws RemoteException {
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            if (tmp != null) {
                try {
                    tmp.onUtrn(utrn);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            List<ILonglinkCallback> subs;
            synchronized (lockName) {
                subs = new LinkedList<>(subCallbacks.keySet());
            }
            for (ILonglinkCallback subCb : subs) {
                try {
                    subCb.onUtrn(utrn);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onLqon(byte[] lqon) throws RemoteException {
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            if (tmp != null) {
                try {
                    tmp.onLqon(lqon);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onEcho(byte[] echo) throws RemoteException {
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            if (tmp != null) {
                try {
                    tmp.onEcho(echo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNotifyData(byte[] data) throws RemoteException {
            ILonglinkCallback tmp;
            synchronized (lockName) {
                tmp = callback;
            }
            if (tmp != null) {
                try {
                    tmp.onNotifyData(data);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public IBinder asBinder() {
            // The proxy is a plain local object with no binder of its own, which is why it is
            // handed straight to Longlink rather than across a process boundary.
            return null;
        }
    };

    /**
     * Linked to the main callback's binder by registerMainCallback; when that process dies it logs
     * and notifies mainDiedCallback, but does not clear callback itself.
     */
    private final IBinder.DeathRecipient mainDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            slog.INSTANCE.error(TAG, "main binder died");
            mainDiedCallback.onMainDied();
        }
    };

    NetcoreServiceStub(Context context, MainDiedCallback mainDiedCallback) {
        // The application context is stored so the stub does not keep the caller's component
        // context alive; SLA configuration is initialised once here, before any init call.
        this.context = context.getApplicationContext();
        SlaConfig.INSTANCE.initSuccess(this.context);
        this.mainDiedCallback = mainDiedCallback;
    }

    @Override
    public void init(LonglinkConfig longlinkConfig, NetworkDetectConfig netConfig, LogConfig logConfig, ILonglinkCallback callback) throws RemoteException {
        NetUtils.init(context, longlinkConfig.compressEnabled);

        // With auto reconnect, earlier main and sub registrations are dropped first, so the caller
        // re-registers into an empty set instead of adding a duplicate.
        if (longlinkConfig.isAutoReconnect()) {
            unregisterAllCallbacks();
        }

        // The SLA switch is refreshed from the extra info before runIfEnabled decides whether the
        // block below runs.
        SlaConfig.INSTANCE.updateSlaSwitch(longlinkConfig.getExtraInfo());
        SlaTool.INSTANCE.runIfEnabled(new Runnable() {
            public void run() {
                // Existing entrances are reused across repeated init calls, but init() is invoked
                // on them every time.
                slaEntrance = (slaEntrance == null ? new LongLinkSlaEntrance() : slaEntrance);
                processSlaEntrance = (processSlaEntrance == null ? new LongLinkProcessSlaEntrance() : processSlaEntrance);
                slaEntrance.init();
                processSlaEntrance.init();
            }
        });
        if (longlinkConfig.isUserTagListed()) {
            slog.INSTANCE.debug(TAG, "init called by main process");
            slog.INSTANCE.debug(TAG, "package name: " + context.getPackageName() + "  process name: " + longlinkConfig.getUserTag());
            // 主进程
            registerMainCallback(callback);
            // Longlink receives mainCallbackProxy, not the remote callback, so later registrations
            // change the target without reinitialising Longlink.
            Longlink.init(context, longlinkConfig, netConfig, logConfig, mainCallbackProxy);
        } else {
            // 子进程不执行init
            slog.INSTANCE.debug(TAG, "init called by sub process");
            slog.INSTANCE.debug(TAG, "package name: " + context.getPackageName() + "  process name: " + longlinkConfig.getUserTag());
            // Sub processes never call Longlink.init; they only receive the events the proxy fans
            // out.
            registerSubCallback(callback);
        }
    }

    @Override
    public void logout() throws RemoteException {
        Longlink.logout();
    }

    @Override
    public void makeSureConnected() throws RemoteException {
        Longlink.makeSureConnected();
    }

    @Override
    public void deinit() throws RemoteException {
        slog.INSTANCE.info(TAG, "deinit");
        // Callbacks are cleared before Longlink.deinit, so any event emitted during shutdown finds
        // no main callback and no subscribers.
        unregisterAllCallbacks();
        Longlink.deinit();
    }

    @Override
    public void manualPingPong() throws RemoteException {
        Longlink.manualPingPong();
    }

    @Override
    public void onForeground(final boolean isForeground) throws RemoteException {
        Longlink.onForeground(isForeground);
        SlaTool.INSTANCE.runIfEnabled(new Runnable() {
            @Override
            public void run() {
                if (slaEntrance != null) {
                    slaEntrance.onAppLifeCycleChanged(isForeground);
                }

            }
        });
    }

    @Override
    public void login(AccountInfo accInfo, DeviceInfo devInfo) throws RemoteException {
        // Parcelable account and device info are copied field by field into XhsLogic types; the
        // fourth AccountInfo argument is always true here.
        Longlink.login(new XhsLogic.AccountInfo(accInfo.userId, accInfo.sessionId, accInfo.userName, true),
                new XhsLogic.DeviceInfo(devInfo.deviceId, devInfo.deviceName, devInfo.deviceModel, devInfo.osVersion, devInfo.appVersion, devInfo.appId, devInfo.channel));
    }

    @Override
    public boolean isAlive() throws RemoteException {
        // Always true; a caller learns liveness from the binder call completing rather than from
        // the value.
        return true;
    }

    @Override
    public int submitTask(ITaskWrapper taskWrapper, TaskProperties taskProperties) throws RemoteException {
        // The remote ITaskWrapper is wrapped in a BaseTask whose response, request and progress
        // calls forward over binder, logging remote failures instead of throwing them into
        // Longlink.
        return Longlink.submitTask(new BaseTask(taskProperties) {
            @Override
            public void onResponse(@Nullable byte[] b) {
                try {
                    taskWrapper.onResponse(b);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            @Nullable
            public byte[] getRequestData() {
                try {
                    return taskWrapper.getRequestData();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A null here makes TaskWrapper.encodeRequest return false, so a failed remote
                    // fetch fails the encoding step.
                    return null;
                }
            }

            @Override
            public void onProgress(int i, int i1) {
                try {
                    taskWrapper.onProgress(i, i1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void cancelTask(int taskid) throws RemoteException {
        Longlink.cancelTask(taskid);
    }

    @Override
    public String getChatToken() throws RemoteException {
        return Longlink.getChatToken();
    }

    @Override
    public long getServerTime() throws RemoteException {
        return Longlink.getServerTime();
    }

    @Override
    public void debugNetworkChange() throws RemoteException {
        Longlink.debugNetworkChange();
    }

    @Override
    public void nativeCrash() throws RemoteException {
        XhsLogic.nativeCrash();
    }

    private void registerSubCallback(ILonglinkCallback callback) {
        // A null callback is ignored, so a sub process may call init without subscribing.
        if (callback == null) {
            return;
        }
        synchronized (lockName) {
            if (subCallbacks.containsKey(callback)) {
                return;
            }
            final IBinder cbBinder = callback.asBinder();
            if (cbBinder != null) {
                // A new proxy object for a binder that is already registered is rejected as well,
                // not just the identical key.
                for (ILonglinkCallback existing : subCallbacks.keySet()) {
                    if (cbBinder.equals(existing.asBinder())) {
                        return;
                    }
                }
            }
            // Each sub callback gets its own recipient that removes only that callback when its
            // process dies.
            IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {

                    slog.INSTANCE.error(TAG, "binder died: " + callback);
                    synchronized (lockName) {
                        subCallbacks.remove(callback);
                    }
                }
            };

            final IBinder binder = callback.asBinder();
            if (binder != null) {
                try {
                    // If linking fails the callback is still stored; it then leaves the map only
                    // through unregisterAllCallbacks.
                    binder.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            subCallbacks.put(callback, deathRecipient);
        }
    }

    private void registerMainCallback(ILonglinkCallback cb) {
        slog.INSTANCE.debug(TAG, "regMainCallback: " + cb);
        synchronized (lockName) {
            // The old main binder is unlinked first, so the death of a replaced main process no
            // longer triggers onMainDied.
            if (callback != null) {
                final IBinder binder = callback.asBinder();
                if (binder != null) {
                    try {
                        binder.unlinkToDeath(mainDeathRecipient, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // cb may be null, which leaves no main callback and skips linking.
            callback = cb;

            if (callback != null) {
                final IBinder binder = callback.asBinder();
                if (binder != null) {
                    try {
                        binder.linkToDeath(mainDeathRecipient, 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void unregisterAllCallbacks() {
        slog.INSTANCE.info(TAG, "unregAllCallbacks");
        synchronized (lockName) {
            if (callback != null) {
                final IBinder binder = callback.asBinder();
                if (binder != null) {
                    try {
                        binder.unlinkToDeath(mainDeathRecipient, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback = null;
            }
            // Entries are walked to unlink each sub callback's own recipient before the whole map
            // is cleared.
            Set<Map.Entry<ILonglinkCallback, IBinder.DeathRecipient>> cbs = subCallbacks.entrySet();
            for (Map.Entry<ILonglinkCallback, IBinder.DeathRecipient> entry: cbs) {
                final IBinder binder = entry.getKey().asBinder();
                if (binder != null) {
                    try {
                        binder.unlinkToDeath(entry.getValue(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            subCallbacks.clear();
        }
    }

    /**
     * Implemented by whoever creates the stub; it is called from the binder death notification
     * when the main callback's process dies.
     */
    public interface MainDiedCallback {
        void onMainDied();
    }

}
