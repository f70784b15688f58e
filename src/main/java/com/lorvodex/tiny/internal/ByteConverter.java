/*
 * Turns millisecond times and char data into raw values. Each method asks PatchProxy first and
 * returns its result when that result is supported. Calendar fields are read through
 * CalendarInvoker and packed into bit fields, strings are tested after StringHooks.trimHook, and
 * char arrays are encoded through a chain of reflective holders, with one byte per char as the
 * fallback.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Calendar;

public class ByteConverter {

    // Packs the time into the MS-DOS date/time layout; the low remainder of 2000 ms goes to the upper 32 bits
    public static long toDosTime(long time) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(new Long(time), null, ByteConverter.class, 36640);
            if (result.isSupported) {
                return (Long) result.result;
            }
            // 2162688 is (1 << 21) | (1 << 16): the value packed with 1 in the field at bit 21, 1
            // in the field at bit 16 and zeros elsewhere. Negative times and years read below 1980
            // both yield it.
            long fallback = 2162688L;
            if (time < 0L) {
                return 2162688L;
            }
            Calendar calendar = CalendarInvoker.calendarHolder.invokeOrThrow();
            CalendarInvoker.voidHolder.invokeOrThrow(calendar, time);
            int year = CalendarInvoker.invokeWithInt(calendar, 1);
            long dosTime;
            if (year < 1980) {
                dosTime = 2162688L;
            } else {
                // Shifts bind looser than + and -, so each term is (value) << n. For 1980 the top
                // field is 0, and the value read with 2 is stored plus one.
                int packed = year - 1980 << 25 | CalendarInvoker.invokeWithInt(calendar, 2) + 1 << 21 | CalendarInvoker.invokeWithInt(calendar, 5) << 16
                        | CalendarInvoker.invokeWithInt(calendar, 11) << 11 | CalendarInvoker.invokeWithInt(calendar, 12) << 5;
                // Halving keeps two-second resolution: a value of 59 is stored as 29.
                dosTime = CalendarInvoker.invokeWithInt(calendar, 13) >> 1 | packed;
            }
            // The remainder is between 0 and 1999 because negative times already returned; a time
            // ending in 1234 ms adds 1234L << 32. A result equal to the fallback gets no
            // remainder.
            return dosTime != 2162688L ? dosTime + (time % 2000L << 32) : fallback;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public static boolean hasText(String str) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(str, null, ByteConverter.class, 36637);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // A null string short-circuits to false before the trim hook runs.
            return str != null && NameLength.length((String) StringHooks.trimHook.invokeOrThrow(str)) > 0;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public static byte[] toBytes(char[] chars, boolean useCharset) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy2Para(chars, new Boolean(useCharset), null, ByteConverter.class, 36651);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        byte[] bytes;
        if (useCharset) {
            try {
                Charset charset = CharsetConstants.primaryCharset;
                CharBuffer charBuffer = CharBufferHolder.charBuffer.invokeOrThrow(new Object[]{chars});
                ByteBuffer encoded = CharsetHolder.byteBufferHolder.invokeOrThrow(charset, charBuffer);
                // The output array is sized by the value IntegerHolder.secondIntegerHolder reads
                // from the encoded buffer.
                bytes = new byte[IntegerHolder.secondIntegerHolder.invokeOrThrow(encoded).intValue()];
                ByteBuffer filled = ByteBufferHolder.byteBuffer.invokeOrThrow(encoded, new Object[]{bytes});
            } catch (Exception e) {
                bytes = toLatin1Bytes(chars);
            }
        } else {
            bytes = toLatin1Bytes(chars);
        }
        return bytes;
    }

    public static byte[] toLatin1Bytes(char[] chars) {
        PatchProxyResult result = PatchProxy.proxy1Para(chars, null, ByteConverter.class, 36653);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // One byte per char, keeping only the low 8 bits: U+00E9 becomes 0xE9 and U+20AC becomes
        // 0xAC. A null array throws NullPointerException here.
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
