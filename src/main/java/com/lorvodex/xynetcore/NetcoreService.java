/*
 * A bound Android service that owns one NetcoreServiceStub, created in onCreate, and forwards each
 * INetcoreService call to it unchanged. onBind and asBinder both return that same stub, so remote
 * clients and direct callers reach one object. When the stub reports that the main process has
 * died, the service releases the stub and stops itself.
 */
package com.lorvodex.xynetcore;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.lorvodex.xynetcore.client.slog;
import com.lorvodex.xynetcore.common.AccountInfo;
import com.lorvodex.xynetcore.common.DeviceInfo;
import com.lorvodex.xynetcore.common.LogConfig;
import com.lorvodex.xynetcore.common.LonglinkConfig;
import com.lorvodex.xynetcore.common.NetworkDetectConfig;
import com.lorvodex.xynetcore.common.TaskProperties;
import com.lorvodex.xynetcore.remote.ILonglinkCallback;
import com.lorvodex.xynetcore.remote.INetcoreService;
import com.lorvodex.xynetcore.remote.ITaskWrapper;

/**
 * 长链服务，调用转发给 NetcoreServiceStub
 */
public class NetcoreService extends Service implements INetcoreService {
    /**
     * Null until onCreate runs. Every forwarding method dereferences it, so calling one before the
     * service is created throws NullPointerException.
     */
    public INetcoreService.Stub stub;

    @Override
    public IBinder asBinder() {
        return stub;
    }

    @Override
    public void init(LonglinkConfig p0, NetworkDetectConfig p1, LogConfig p2, ILonglinkCallback p3) throws RemoteException {
        slog.INSTANCE.d("NetcoreService", "init");
        stub.init(p0, p1, p2, p3);
    }

    @Override
    public int submitTask(ITaskWrapper task, TaskProperties properties) throws RemoteException {
        return stub.submitTask(task, properties);
    }

    @Override
    public void cancelTask(int p0) throws RemoteException {
        stub.cancelTask(p0);
    }

    @Override
    public void makeSureConnected() throws RemoteException {
        stub.makeSureConnected();
    }

    @Override
    public void manualPingPong() throws RemoteException {
        stub.manualPingPong();
    }

    @Override
    public void login(AccountInfo p0, DeviceInfo p1) throws RemoteException {
        stub.login(p0, p1);
    }

    @Override
    public void logout() throws RemoteException {
        stub.logout();
    }

    @Override
    public void reset() throws RemoteException {
        stub.reset();
    }

    @Override
    public boolean isLoggedIn() throws RemoteException {
        return stub.isLoggedIn();
    }

    @Override
    public void onForeground(boolean p0) throws RemoteException {
        stub.onForeground(p0);
    }

    @Override
    public void release() throws RemoteException {
        stub.release();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind intent receives the same stub, whatever the intent contains.
        return stub;
    }

    @Override
    public void onDestroy() {
        // Does not call release. Release happens only on the main-died path or when a client calls
        // release.
        slog.INSTANCE.info("NetcoreService", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        slog.INSTANCE.d("NetcoreService", "onCreate");
        stub = new NetcoreServiceStub(getApplicationContext(), new NetcoreServiceStub.MainDiedCallback() {
            @Override
            public void onMainDied() {
                slog.INSTANCE.warn("NetcoreService", "onMainProcessDied, stopSelf");
                try {
                    // Releases through the stub before stopSelf, so teardown starts while the
                    // service is still running. A RemoteException is only printed, and stopSelf
                    // still runs.
                    getStub(NetcoreService.this).release();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                NetcoreService.this.stopSelf();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns Service's default start mode unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    public static INetcoreService.Stub getStub(NetcoreService ns) {
        return ns.stub;
    }
}
