/*
 * Decodes standard Base64 text (letters, digits, '+' and '/', with '=' padding) into bytes, using
 * lookup tables that the static initializer fills once when the class loads. decode compacts away
 * spaces, tabs, CR and LF in place and requires the remaining length to be a multiple of four. It
 * then decodes every group but the last with strict character checks and handles the last group
 * separately for one or two '=' pads. Invalid input returns null instead of throwing, and each
 * public method first consults PatchProxy and returns its result when isSupported is set.
 */
package com.lorvodex.utils.core;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class Base64 {
    /**
     * Maps an ASCII code to its 6-bit value 0 to 63, or to -1 for any char outside the alphabet,
     * including '='.
     */
    public static final byte decodeTable[] = new byte[128];

    /**
     * Maps index 0 to 63 to its character: 'A' to 'Z', then 'a' to 'z', then '0' to '9', then '+'
     * and '/'.
     */
    public static final char encodeTable[] = new char[64];

    static {
        // Calculate decodeTable
        for (int i = 0; i < 128; i++)
            decodeTable[i] = -1;

        // Upper-case letters take 0 to 25; the loops run downward, but each entry depends only on
        // its own char, e.g. 'C' gets 2.
        for (int i = 'Z'; i >= 'A'; i--)
            decodeTable[i] = (byte) (i - 'A');
        int j = 26;
        // 'a' gets 26 and 'z' gets 51.
        for (int i = 'z'; i >= 'a'; i--)
            decodeTable[i] = (byte) (i - 'a' + j);

        j = 52;
        // '0' gets 52 and '9' gets 61.
        for (int i = '9'; i >= '0'; i--)
            decodeTable[i] = (byte) (i - '0' + j);
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        // Calculate encodeTable
        for (int i = 0; i <= 25; i++)
            encodeTable[i] = (char) ('A' + i);

        j = 26;
        // j walks from 26 to 51 while i counts letters from 'a', so the two advance in step.
        for (int i = 0; j <= 51; i++) {
            encodeTable[j] = (char) ('a' + i);
            j++;
        }
        j = 52;
        for (int i = 0; j <= 61; i++) {
            encodeTable[j] = (char) ('0' + i);
            j++;
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Removes all the whitespace char in char[]
     */
    public static int removeWhitespace(char[] data) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(data, null, Base64.class, 29904);
        if (localPatchProxyResult.isSupported) {
            return ((Integer) localPatchProxyResult.result).intValue();
        }
        if (data == null) {
            return 0;
        }
        // compacts the non-whitespace chars in place
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        // Chars past the returned count keep stale data, so callers must use the count and not
        // data.length; form feed and other Unicode spaces are kept and later make decode fail.
        return newSize;
    }
    /**
     * Decodes a Base64 String.
     */
    public static byte[] decode(String val) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(val, null, Base64.class, 29891);
        if (localPatchProxyResult.isSupported) {
            return (byte[]) localPatchProxyResult.result;
        }
        if (val == null) {
            return null;
        }
        char[] data = val.toCharArray();
        // len counts only the non-whitespace chars, which are now packed at the front of data.
        int len = removeWhitespace(data);

        if (len % 4 != 0) {
            return null;// should be divisible by four
        }
        int len4 = len / 4;
        // Empty or all-whitespace input decodes to an empty array, not null.
        if (len4 == 0) {
            return new byte[0];
        }

        // Sized for a final group with no padding; the padded branches copy into a shorter array.
        byte dArr[] = new byte[len4 * 3];

        int i = 0;
        int j = 0;
        // Every group but the last must be four alphabet chars, so an '=' before the final group
        // fails isValidBase64Char and the method returns null.
        for (int k = 0; k < len4 - 1; k++) {
            char dataI = data[i++];
            if (!isValidBase64Char(dataI)) {
                return null;
            }
            char dataI1 = data[i++];
            if (!isValidBase64Char(dataI1)) {
                return null;
            }
            char dataI2 = data[i++];
            if (!isValidBase64Char(dataI2)) {
                return null;
            }
            char dataI3 = data[i++];
            if (!isValidBase64Char(dataI3)) {
                return null;
            }
            byte d1 = decodeTable[dataI];
            byte d2 = decodeTable[dataI1];
            byte d3 = decodeTable[dataI2];
            byte d4 = decodeTable[dataI3];
            // Packs four 6-bit values into three bytes as 6+2, 4+4 and 2+6 bits; the values are 0
            // to 63, so the right shifts never bring in sign bits.
            dArr[j++] = (byte) (d1 << 2 | d2 >> 4);
            dArr[j++] = (byte) ((d2 & 0xf) << 4 | (d3 >> 2) & 0xf);
            dArr[j++] = (byte) (d3 << 6 | d4);
        }

        char dataI = data[i++];
        if (!isValidBase64Char(dataI)) {
            return null;
        }
        char dataI1 = data[i++];
        if (!isValidBase64Char(dataI1)) {
            return null;
        }
        char dataI2 = data[i++];
        char dataI3 = data[i++];
        if (!isValidBase64Char(dataI2) || !isValidBase64Char(dataI3)) {
            if (isPadding(dataI2) && isPadding(dataI3)) {//nn==
                // With two pads, the second char's low four bits would belong only to a missing
                // byte, so any nonzero bits there reject the input.
                byte d1 = decodeTable[dataI];
                byte d2 = decodeTable[dataI1];
                if ((d2 & 0xf) != 0) {//last 4bits should be zero
                    return null;
                }
                byte out[] = new byte[j + 1];
                System.arraycopy(dArr, 0, out, 0, j);
                out[j] = (byte) (d1 << 2 | d2 >> 4);
                return out;
            } else if (!isPadding(dataI2) && isPadding(dataI3)) { //nnn=
                // E.g. "TWE=": T=19, W=22 and E=4 give 19<<2|22>>4 = 77 and (22&0xf)<<4|4>>2 = 97,
                // and E's low two bits are 0, so the input is accepted.
                byte d1 = decodeTable[dataI];
                byte d2 = decodeTable[dataI1];
                byte d3 = decodeTable[dataI2];
                if ((d3 & 0x3) != 0) {//last 2bits should be zero
                    return null;
                }
                byte out[] = new byte[j + 2];
                System.arraycopy(dArr, 0, out, 0, j);
                out[j] = (byte) (d1 << 2 | d2 >> 4);
                out[j + 1] = (byte) ((d2 & 0xf) << 4 | (d3 >> 2) & 0xf);
                return out;
            } else {
                // Any other mix, such as '=' followed by a letter or an invalid char in the last
                // group, is rejected.
                return null;
            }
        } else { //nnnn
            byte d1 = decodeTable[dataI];
            byte d2 = decodeTable[dataI1];
            byte d3 = decodeTable[dataI2];
            byte d4 = decodeTable[dataI3];
            dArr[j++] = (byte) (d1 << 2 | d2 >> 4);
            dArr[j++] = (byte) ((d2 & 0xf) << 4 | (d3 >> 2) & 0xf);
            dArr[j++] = (byte) (d3 << 6 | d4);
        }
        return dArr;
    }


    public static boolean isValidBase64Char(char ch) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(new Character(ch), null, Base64.class, 29886);
        if (localPatchProxyResult.isSupported) {
            return ((Boolean) localPatchProxyResult.result).booleanValue();
        }
        // The ch < 128 test comes first, so decodeTable, which has 128 entries, is never indexed
        // out of range.
        return ch < 128 && decodeTable[ch] != -1;
    }

    public static boolean isPadding(char ch) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(new Character(ch), null, Base64.class, 29884);
        if (localPatchProxyResult.isSupported) {
            return ((Boolean) localPatchProxyResult.result).booleanValue();
        }
        return ch == '=';
    }
    public static boolean isWhitespace(char ch) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(new Character(ch), null, Base64.class, 29882);
        if (localPatchProxyResult.isSupported) {
            return ((Boolean) localPatchProxyResult.result).booleanValue();
        }
        // Only these four ASCII chars count as whitespace here.
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }
}
