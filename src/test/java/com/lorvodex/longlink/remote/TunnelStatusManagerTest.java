/*
 * Both tests register two listeners for one bizId on the TunnelStatusManager singleton and then
 * feed a raw status code for that bizId's tunnel. The first listener removes itself when it sees
 * the connected or logged-in status. The other listener must still hear the status exactly once,
 * so removing a listener during dispatch must not skip or repeat a delivery to the rest. Listeners
 * are removed in finally blocks because the manager is shared across tests.
 */
package com.lorvodex.longlink.remote;

import static org.junit.Assert.assertEquals;

import com.lorvodex.longlink.GlobalContext;
import com.lorvodex.longlink.LongLink;
import com.lorvodex.longlink.LongLinkConfig;
import com.lorvodex.longlink.callback.ConnectionStatusListener;
import com.lorvodex.longlink.callback.LoginStatusListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TunnelStatusManagerTest {
    @Test
    public void listenerThatRemovesItselfOnConnectedDoesNotKeepOthersFromHearingIt() {
        // A config is put in GlobalContext before the tunnel name is derived from the bizId.
        GlobalContext.INSTANCE.setLongLinkConfig(new LongLinkConfig());
        String bizId = "chat";
        String tunnel = LongLink.INSTANCE.getTunnelName(bizId);
        List<ConnectionStatusListener.Status> heardByOther = new ArrayList<>();
        // A one-element array lets the lambda refer to itself, which a local variable cannot do
        // before it is assigned.
        ConnectionStatusListener[] oneShot = new ConnectionStatusListener[1];
        oneShot[0] = status -> {
            if (status == ConnectionStatusListener.Status.CONNECTED) {
                TunnelStatusManager.INSTANCE.removeConnectionStatusListener(bizId, oneShot[0]);
            }
        };
        // Records every status this listener is given.
        ConnectionStatusListener other = heardByOther::add;
        TunnelStatusManager.INSTANCE.addConnectionStatusListener(bizId, oneShot[0]);
        TunnelStatusManager.INSTANCE.addConnectionStatusListener(bizId, other);
        try {
            // Raw code 2 is expected to map to CONNECTED.
            TunnelStatusManager.INSTANCE.onConnectionStatusChange(tunnel, 2);

            List<ConnectionStatusListener.Status> expected = new ArrayList<>();
            expected.add(ConnectionStatusListener.Status.CONNECTED);
            // A one-item list shows the other listener heard the status once, with no missed or
            // repeated delivery.
            assertEquals(expected, heardByOther);
        } finally {
            // Runs even when the assertion fails, so the singleton keeps no listener for later
            // tests; removing the one-shot listener a second time must be harmless.
            TunnelStatusManager.INSTANCE.removeConnectionStatusListener(bizId, oneShot[0]);
            TunnelStatusManager.INSTANCE.removeConnectionStatusListener(bizId, other);
        }
    }

    @Test
    public void listenerThatRemovesItselfOnLoggedInDoesNotKeepOthersFromHearingIt() {
        GlobalContext.INSTANCE.setLongLinkConfig(new LongLinkConfig());
        String bizId = "chat";
        String tunnel = LongLink.INSTANCE.getTunnelName(bizId);
        List<LoginStatusListener.Status> heardByOther = new ArrayList<>();
        LoginStatusListener[] oneShot = new LoginStatusListener[1];
        oneShot[0] = status -> {
            if (status == LoginStatusListener.Status.LOGGED_IN) {
                TunnelStatusManager.INSTANCE.removeLoginStatusListener(bizId, oneShot[0]);
            }
        };
        LoginStatusListener other = heardByOther::add;
        TunnelStatusManager.INSTANCE.addLoginStatusListener(bizId, oneShot[0]);
        TunnelStatusManager.INSTANCE.addLoginStatusListener(bizId, other);
        try {
            // Here the same raw code 2 is expected to map to LOGGED_IN.
            TunnelStatusManager.INSTANCE.onLoginStatusChange(tunnel, 2);

            List<LoginStatusListener.Status> expected = new ArrayList<>();
            expected.add(LoginStatusListener.Status.LOGGED_IN);
            assertEquals(expected, heardByOther);
        } finally {
            // Same cleanup as in the connection test, for the login listeners.
            TunnelStatusManager.INSTANCE.removeLoginStatusListener(bizId, oneShot[0]);
            TunnelStatusManager.INSTANCE.removeLoginStatusListener(bizId, other);
        }
    }
}
