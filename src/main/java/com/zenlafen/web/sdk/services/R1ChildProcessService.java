/*
 * Runs an Android service in a child process and hands its work to a delegate that the core loader
 * creates. onBind creates the delegate lazily on the first bind, adds the core library path to the
 * bind intent, initializes the delegate with that intent, and returns the delegate's binder.
 * onCreate and onDestroy forward to the delegate only when it is non-null. The Sandboxed and
 * Privileged subclasses give ten distinct empty service classes each, and all of them share this
 * behavior.
 */
package com.zenlafen.web.sdk.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.CoreLoader;
import com.zenlafen.web.sdk.FileUtils2;
import com.zenlafen.web.sdk.internal.interfaces.IR1ChildProcessService;
import com.zenlafen.web.sdk.utils.R1Log;

/**
 * R1ChildProcessService is a base class for android.app.Service objects in the external child process.
 * It delegates its lifecycle to the {@link IR1ChildProcessService} created by the core.
 * 
 * There are two categories of services, Sandboxed and Privileged, each with 10 slots.
 */
public class R1ChildProcessService extends Service {

    private static final String TAG = "R1ChildProcessService";

    /**
     * The delegate supplied by the core loader. It is null until the first onBind creates it, so
     * each forwarding method checks it for null first.
     */
    private IR1ChildProcessService mService;
    private Context mContextWrapper;
 
    private Class<?> mServiceClass;

    /**
     * Sandboxed process service declares in AndroidManifest.
     */
    public static class Sandboxed extends R1ChildProcessService {}
    /**
     * Each numbered slot is an empty subclass, so all ten share the base lifecycle and differ only
     * by class.
     */
    public static class Sandboxed0 extends R1ChildProcessService.Sandboxed {}
    public static class Sandboxed1 extends R1ChildProcessService.Sandboxed {}
    public static class Sandboxed2 extends R1ChildProcessService.Sandboxed {}
    public static class Sandboxed3 extends R1ChildProcessService.Sandboxed {}
    public static class Sandboxed4 extends R1ChildProcessService.Sandboxed {}
    public static class Sandboxed5 extends R1ChildProcessService.Sandboxed {}
    public static class Sandboxed6 extends R1ChildProcessService.Sandboxed {}
    public static class Sandboxed7 extends R1ChildProcessService.Sandboxed {}
    public static class Sandboxed8 extends R1ChildProcessService.Sandboxed {}
    public static class Sandboxed9 extends R1ChildProcessService.Sandboxed {}

    /**
     * The privileged slots follow the same pattern as the sandboxed ones: an empty category class
     * and ten numbered empty subclasses.
     */
    public static class Privileged extends R1ChildProcessService {}
    public static class Privileged0 extends R1ChildProcessService.Privileged {}
    public static class Privileged1 extends R1ChildProcessService.Privileged {}
    public static class Privileged2 extends R1ChildProcessService.Privileged {}
    public static class Privileged3 extends R1ChildProcessService.Privileged {}
    public static class Privileged4 extends R1ChildProcessService.Privileged {}
    public static class Privileged5 extends R1ChildProcessService.Privileged {}
    public static class Privileged6 extends R1ChildProcessService.Privileged {}
    public static class Privileged7 extends R1ChildProcessService.Privileged {}
    public static class Privileged8 extends R1ChildProcessService.Privileged {}
    public static class Privileged9 extends R1ChildProcessService.Privileged {}

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
       try {
            // The delegate is created only on the first bind; later binds reuse it and skip
            // initialization.
            if (mService == null) {
                mService = CoreLoader.getInstance().createChildProcessService(this);
                if (mService != null) {
                    // The core library path is added to the intent before the delegate's onCreate,
                    // and the same intent then reaches the delegate's onBind below.
                    intent.putExtra("lib_path", FileUtils2.getCoreSoPath(this));
                    mService.onCreate(this, intent);
                } else {
                    R1Log.e(TAG, "Failed to createR1ChildProcessService!!!");
                }
            }
            // If creation failed, this call throws on the null delegate, and the catch below turns
            // that into a null binder.
            return mService.onBind(intent);
        } catch (Exception e) {
           e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            if (mService != null) {
                mService.onCreate(this, null);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The base class is torn down first, then the delegate, and any exception from the
        // delegate is only printed.
        super.onDestroy();
        try {
            if (mService != null) {
                mService.onDestroy();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
