/*
 * Builds 32-character lowercase hex trace ids. generateTraceId packs baseId, an 8-bit slice of a
 * shared counter and the current millisecond time into a high long. It pairs that with a random
 * low long, and writeHexLong renders each half into 16 bytes of one buffer. Both methods first
 * consult PatchProxy and return its result when it reports isSupported.
 */
package com.qualenex.diandian.utils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *Generate traceId
 */
public class TraceIdUtil {
    /**
     * Shared by all threads; only the low 8 bits of each value are used, so ids repeat the
     * sequence field every 256 calls, and int overflow changes nothing after masking.
     */
    public static final AtomicInteger sequenceCounter = new AtomicInteger(0);

    /**
     * ORed into the high half without a mask, so only values from 0 to 32767 stay clear of the
     * sequence and time bits.
     */
    public static int baseId;

    /**
     * Writes up to 16 lowercase hex digits of val into dest, ending at offset + 16.
     */
    public static void writeHexLong(byte[] dest, int offset, long val) {
        if (PatchProxy.proxyVoid3Para(dest, new Integer(offset), new Long(val), null, TraceIdUtil.class, 25986)) {
            return;
        }
        int start = offset + 16;
        if (start > dest.length) {
            start = dest.length;
        }

        int pos = start - 1;
        // Always fills all 16 positions right to left when they fit, so the output is zero-padded
        // and the sign of val does not matter: val = 255 at offset 0 writes "00000000000000ff".
        while (pos >= offset && pos >= 0) {
            byte b = (byte) (val & 0xf);
            if (b <= 9) {
                dest[pos] = (byte) ('0' + b);
            } else {
                dest[pos] = (byte) ('a' + b - 10);
            }
            val >>= 4;
            pos--;
        }
    }

    /**
     * Gen traceId of 32 hex chars:
     * high 64 bits = timestamp << 23 | 8 bit sequence << 15 | baseId, low 64 bits = random.
     */
    public static String generateTraceId() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, TraceIdUtil.class, 25984);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        long longHigh = (long) baseId;
        long longLow = ThreadLocalRandom.current().nextLong();
        int seq = sequenceCounter.getAndIncrement();
        // The shift keeps the low 41 bits of the millisecond time in the top of the word, and the
        // mask 0x7f8000 confines the sequence to bits 15 to 22.
        longHigh = longHigh | (System.currentTimeMillis() << 23) | (((long) seq << 15) & 0x7f8000);
        byte[] rawChars = new byte[32];
        writeHexLong(rawChars, 0, longHigh);
        writeHexLong(rawChars, 16, longLow);
        return new String(rawChars);
    }
}
