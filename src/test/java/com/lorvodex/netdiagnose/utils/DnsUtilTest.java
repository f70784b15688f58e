/*
 * Sets up a shadow ConnectivityManager with a mobile network and a separate active wifi network,
 * each with its own DNS servers. It expects DnsUtil.getDnsServers to return only the active
 * network's servers, as address strings and in the order they were set.
 */
package com.lorvodex.netdiagnose.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DnsUtilTest {

    @Test
    public void diagnosisReadsTheDnsServersOfTheActiveNetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(cm);
        // Removes Robolectric's default networks, so only the networks configured here exist.
        connectivity.clearAllNetworks();
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Network mobileNetwork = ShadowNetwork.newInstance(3);
        connectivity.addNetwork(mobileNetwork, mobile);
        // setActiveNetworkInfo makes wifi active; the mobile network is added but stays inactive,
        // so its server must be ignored.
        connectivity.setActiveNetworkInfo(wifi);
        // The active Network handle is read back from the manager so that link properties can be
        // attached to it.
        Network wifiNetwork = cm.getActiveNetwork();
        LinkProperties mobileLinks = new LinkProperties();
        mobileLinks.setDnsServers(Collections.singletonList(InetAddress.getByName("127.0.0.2")));
        LinkProperties wifiLinks = new LinkProperties();
        wifiLinks.setDnsServers(Arrays.asList(InetAddress.getByName("127.0.0.53"), InetAddress.getByName("127.0.0.54")));
        connectivity.setLinkProperties(mobileNetwork, mobileLinks);
        // Each network gets different servers, so the result shows which network's link properties
        // were read.
        connectivity.setLinkProperties(wifiNetwork, wifiLinks);

        // The expected list holds the two wifi servers in the order set, and the mobile server is
        // absent.
        assertEquals(Arrays.asList("127.0.0.53", "127.0.0.54"), DnsUtil.INSTANCE.getDnsServers(context));
    }
}
