/*
 * Bound service that lets other processes look up SPI services. Each bind returns a binder whose
 * findService turns a class name and a name into a service by calling ServiceLoader in this
 * process.
 */
package com.lorvodex.spi.service.remote;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.service.plugin.remote.RemoteProcessService;
import com.lorvodex.service.plugin.remote.service.ServiceProxyBinder;
import com.lorvodex.spi.service.ServiceLoader;

/**
 * Resolves SPI services by class name and service name for other processes.
 */
public class SPIRemoteProcessService extends RemoteProcessService {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // When PatchProxy reports the call as supported, its result is returned as the binder
        // instead.
        PatchProxyResult result = PatchProxy.proxy1Para(intent, this, SPIRemoteProcessService.class, 28512);
        if (result.isSupported) {
            return (IBinder) result.result;
        }
        // A new binder object is created on each onBind call, and it holds no state of its own.
        return new ServiceProxyBinder() {
            @Override
            public Object findService(String className, String mark) {
                PatchProxyResult result = PatchProxy.proxy2Para(className, mark, this, getClass(), 28489);
                if (result.isSupported) {
                    return result.result;
                }
                try {
                    // Class.forName resolves the name with the class loader that defined this
                    // binder class. mark is passed to withName as the service name, and whatever
                    // getService returns goes back to the caller.
                    return ServiceLoader.create(Class.forName(className))
                            .withName(mark)
                            .getService();
                } catch (ClassNotFoundException e) {
                    // An unknown class name gives null instead of an exception, after its stack
                    // trace is printed.
                    e.printStackTrace();
                    return null;
                }
            }
        };
    }
}
