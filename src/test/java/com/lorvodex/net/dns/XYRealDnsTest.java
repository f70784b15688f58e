/*
 * Fills the XYRealDns singleton with stub resolvers that return fixed addresses. The tests then
 * check how lookup merges the default resolvers and how resolve filters a query's resolver list.
 * The map and the default-name list are cleared after each test because the singleton keeps them.
 */
package com.lorvodex.net.dns;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XYRealDnsTest {

    /**
     * Builds an address from raw bytes with the given last byte, attaching a host name without any
     * network lookup.
     */
    private static InetAddress ip(int last) throws Exception {
        return InetAddress.getByAddress("h.test", new byte[]{10, 0, 0, (byte) last});
    }

    /**
     * Stub whose lookup returns the given addresses for any host and whose fallback flag is fixed.
     */
    private static XYDns fixed(boolean fallback, InetAddress... ips) {
        return new XYDns() {
            @Override
            public List<InetAddress> lookup(String host) {
                return Arrays.asList(ips);
            }

            @Override
            public boolean isFallback() {
                return fallback;
            }
        };
    }

    @After
    public void tearDown() {
        XYRealDns.INSTANCE.getDnsMap().clear();
        XYRealDns.INSTANCE.getDefaultNames().clear();
    }

    @Test
    public void lookupMergesResolversInOrderWithoutRepeats() throws Exception {
        XYRealDns.INSTANCE.getDnsMap().put("a", fixed(false, ip(1), ip(2)));
        XYRealDns.INSTANCE.getDnsMap().put("b", fixed(false, ip(2), ip(3)));
        XYRealDns.INSTANCE.getDefaultNames().addAll(Arrays.asList("a", "b"));

        // Resolver a gives 1 and 2, and b gives 2 and 3; merged in default-name order with the
        // repeated 2 kept once, that is 1, 2, 3.
        assertEquals(Arrays.asList(ip(1), ip(2), ip(3)), XYRealDns.INSTANCE.lookup("h.test"));
    }

    @Test
    public void blockingQuerySkipsFallbackAndBlacklistedResolvers() throws Exception {
        XYRealDns.INSTANCE.getDnsMap().put("fallback", fixed(true, ip(1)));
        XYRealDns.INSTANCE.getDnsMap().put("black", fixed(false, ip(2)));
        XYRealDns.INSTANCE.getDnsMap().put("main", fixed(false, ip(3)));
        QueryParam query = new QueryParam();
        query.setHost("h.test");
        // With blocking DNS ignored, resolvers flagged as fallback are expected to be left out.
        query.setIgnoreBlockingDns(true);
        query.setDnsList(Arrays.asList("fallback", "black", "main"));
        query.setDnsBlackList(Arrays.asList("black"));

        // fallback is dropped for its flag and black for the blacklist, which leaves only main's
        // address.
        assertEquals(Arrays.asList(ip(3)), XYRealDns.INSTANCE.resolve(query));
    }
}
