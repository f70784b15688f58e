/*
 * Replaces every code point outside the range 32 to 126 with code point 63 and leaves printable
 * ASCII unchanged; str must not be null.
 */
package com.qualenex.common.utils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import okio.Buffer;

public class ConvertUtils {
    public static String toHumanReadableAscii(String str) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(str, null, ConvertUtils.class, 14899);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (str.isEmpty()) {
            return str;
        }
        int length = str.length();
        int i = 0;
        // Scans until the first out-of-range code point; if none is found the input string itself
        // is returned without building a copy.
        while (i < length) {
            int codePointAt = str.codePointAt(i);
            if (codePointAt <= 31 || codePointAt >= 127) {
                Buffer buffer = new Buffer();
                buffer.writeUtf8(str, 0, i);
                buffer.writeUtf8CodePoint(63);
                // From the first bad code point on, each remaining one is written, replaced when
                // out of range; for "a\tb" the tab is found at index 1, so "a", then 63, then "b"
                // are written.
                for (int charCount = i + Character.charCount(codePointAt); charCount < length; charCount += Character.charCount(codePointAt)) {
                    codePointAt = str.codePointAt(charCount);
                    buffer.writeUtf8CodePoint((codePointAt <= 31 || codePointAt >= 127) ? 63 : codePointAt);
                }
                return buffer.readUtf8();
            }
            i += Character.charCount(codePointAt);
        }
        return str;
    }
}
