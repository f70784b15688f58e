package com.lorvodex.longlink.remote;

import static org.junit.Assert.assertEquals;

import com.lorvodex.longlink.GlobalContext;
import com.lorvodex.longlink.LongLink;
import com.lorvodex.longlink.LongLinkConfig;
import com.lorvodex.longlink.callback.ConnectionStatusListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TunnelStatusManagerTest {
    @Test
    public void listenerThatRemovesItselfOnConnectedDoesNotKeepOthersFromHearingIt() {
        GlobalContext.INSTANCE.setLongLinkConfig(new LongLinkConfig());
        String bizId = "chat";
        String tunnel = LongLink.INSTANCE.getTunnelName(bizId);
        List<ConnectionStatusListener.Status> heardByOther = new ArrayList<>();
        ConnectionStatusListener[] oneShot = new ConnectionStatusListener[1];
        oneShot[0] = status -> {
            if (status == ConnectionStatusListener.Status.CONNECTED) {
                TunnelStatusManager.INSTANCE.removeConnectionStatusListener(bizId, oneShot[0]);
            }
        };
        ConnectionStatusListener other = heardByOther::add;
        TunnelStatusManager.INSTANCE.addConnectionStatusListener(bizId, oneShot[0]);
        TunnelStatusManager.INSTANCE.addConnectionStatusListener(bizId, other);
        try {
            TunnelStatusManager.INSTANCE.onConnectionStatusChange(tunnel, 2);

            List<ConnectionStatusListener.Status> expected = new ArrayList<>();
            expected.add(ConnectionStatusListener.Status.CONNECTED);
            assertEquals(expected, heardByOther);
        } finally {
            TunnelStatusManager.INSTANCE.removeConnectionStatusListener(bizId, oneShot[0]);
            TunnelStatusManager.INSTANCE.removeConnectionStatusListener(bizId, other);
        }
    }
}
