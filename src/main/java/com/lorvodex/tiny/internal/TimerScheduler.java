/*
 * Wraps reflected Timer operations. schedule boxes its delay and period for PatchProxy and, when
 * PatchProxy does not take the call, hands timer, task, delay and period to scheduleMethod.
 * Callers such as UploadScheduler's retry task invoke cancelMethod directly. The static
 * initializer runs before either invoker is read; it builds a name from ByteDecoder output and
 * registers the class with ReflectiveInjector.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;

import java.nio.charset.StandardCharsets;
import java.util.TimerTask;

public class TimerScheduler {

    static {
        byte[] enc0 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] enc1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] buf = ByteDecoder.decoder.transform(enc0, enc1);
        // Indices 0 through 14 are each changed once, so at least 15 bytes are needed; additions
        // wrap within the byte, for example buf[14] at 0xb0 plus 96 gives 0x110 and keeps 0x10.
        buf[9] ^= 12;
        buf[10] = (byte) (((buf[10] & 0xFF) >>> 6) | ((buf[10] & 0xFF) << 2));
        buf[6] ^= 247;
        buf[7] = (byte) (((buf[7] & 0xFF) >>> 3) | ((buf[7] & 0xFF) << 5));
        buf[5] ^= 247;
        buf[1] = (byte) (((buf[1] & 0xFF) >>> 6) | ((buf[1] & 0xFF) << 2));
        buf[13] -= 110;
        buf[11] += 96;
        buf[12] -= 12;
        buf[0] -= 9;
        buf[4] = (byte) (((buf[4] & 0xFF) >>> 6) | ((buf[4] & 0xFF) << 2));
        buf[2] ^= 160;
        buf[8] ^= 12;
        buf[3] ^= 146;
        buf[14] += 96;
        ReflectiveInjector.loadClassByName(TimerScheduler.class, new String(buf, StandardCharsets.UTF_8));
    }

    @ReflectTarget(name = @EncodedName(data = {-96, -39, -83, -37, -90, -44}, key = {-61, -72}), parameters = {}, flag = true)
    public static ReflectiveInvoker<Void> cancelMethod;

    @ReflectTarget(name = @EncodedName(data = {124, 89, 103, 95, 107, 79, 99, 95}, key = {15, 58}), parameters = {@EncodedName(data = {45, -72, 49, -72, 105, -84, 51, -80, 43, -9, 19, -80, 42, -68, 53, -115, 38, -86, 44}, key = {71, -39}), @EncodedName(data = {-10, -84, -12, -92}, key = {-102, -61}), @EncodedName(data = {-54, -16, -56, -8}, key = {-90, -97})}, flag = true)
    public static ReflectiveInvoker<Void> scheduleMethod;

    public static void schedule(Object timer, TimerTask task, long delay, long period) throws Throwable {
        if (PatchProxy.proxyVoid4Para(timer, task, new Long(delay), new Long(period), null, TimerScheduler.class, 38329)) {
            return;
        }
        // UploadScheduler passes delay 0 and period 1000 here for its retry timer.
        TimerScheduler.scheduleMethod.invoke(timer, task, delay, period);
    }
}
