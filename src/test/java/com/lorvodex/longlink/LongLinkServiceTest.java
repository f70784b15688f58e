/*
 * Creates LongLinkService through Robolectric, binds it, and calls the IService interface in two
 * ways. One call goes directly through the returned binder; the other goes through a proxy built
 * over a Binder that forwards to it.
 */
package com.lorvodex.longlink;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorvodex.longlink.service.LongLinkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LongLinkServiceTest {

    @Test
    public void theServiceBindsAndAnswersInProcessAndAcrossTheBinder() throws RemoteException {
        LongLinkService service = Robolectric.buildService(LongLinkService.class).create().get();
        IBinder binder = service.onBind(new Intent());

        IService local = IService.Stub.asInterface(binder);
        // asInterface on the service's own binder gives back the local object, whose asBinder is
        // that same binder.
        assertSame(binder, local.asBinder());
        assertTrue(local.isAlive());

        // A binder that hides the local interface, as one from another process does.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards each transaction to the real binder, so calls pass through parcel
                // marshalling on both ends.
                return binder.transact(code, data, reply, flags);
            }
        };
        IService proxy = IService.Stub.asInterface(remote);
        // A different binder shows that asInterface built a proxy rather than returning the local
        // object.
        assertNotSame(binder, proxy.asBinder());
        assertTrue(proxy.isAlive());
        // No return value is checked; this passes unless the call throws.
        proxy.setForeground(true);
    }
}
