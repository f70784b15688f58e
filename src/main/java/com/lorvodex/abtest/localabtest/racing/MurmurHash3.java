/*
 * Computes 128-bit MurmurHash3 (x64 variant) hashes. hashString turns a string into bytes and
 * passes them through hash128Seeded to hash128, which mixes 16-byte blocks read by readLongLE,
 * folds in the tail and finishes with fmix64. Every method first asks PatchProxy for a replacement
 * result; when isSupported is true it returns that result and skips its own body. The methods keep
 * no state of their own.
 */
package com.lorvodex.abtest.localabtest.racing;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class MurmurHash3 {

    /**
     * 128 bits output
     */
    public static long[] hashString(String str, int seed) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(str, seed, null, MurmurHash3.class, 45647);
        if (proxy.isSupported) {
            return (long[]) proxy.result;
        }
        // The whole byte array is hashed, so the result depends on the encoding
        // StringUtils.toBytes produces.
        byte[] bytes = StringUtils.toBytes(str);
        return hash128Seeded(bytes, 0, bytes.length, seed);
    }

    @Deprecated
    public static class IncrementalHash32 extends IncrementalHash32x86 {
    }

    public static class IncrementalHash32x86 {

        public final byte[] buffer = new byte[3];

    }


    /**
     * 128 bits output
     */
    @Deprecated
    public static long[] hash128Seeded(byte[] data, int offset, int length, int seed) {
        PatchProxyResult proxy = PatchProxy.proxy4Para(data, offset, length, seed, null, MurmurHash3.class, 45649);
        if (proxy.isSupported) {
            return (long[]) proxy.result;
        }
        // The int seed widens to long with sign extension: seed -1 starts both lanes at
        // 0xFFFFFFFFFFFFFFFF, so it differs from calling hash128 with the long 4294967295.
        return hash128(data, offset, length, seed);
    }

    public static long fmix64(long k) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(k, null, MurmurHash3.class, 45656);
        if (proxy.isSupported) {
            return (long) proxy.result;
        }
        // Alternating xor-shifts and multiplications by odd constants spread each input bit over
        // the whole word. Every step is invertible, so distinct inputs give distinct outputs.
        k ^= k >>> 33;
        k *= 0xff51afd7ed558ccdL;
        k ^= k >>> 33;
        k *= 0xc4ceb9fe1a85ec53L;
        k ^= k >>> 33;
        return k;
    }

    public static long readLongLE(byte[] buf, int i) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(buf, i, null, MurmurHash3.class, 45652);
        if (proxy.isSupported) {
            return (long) proxy.result;
        }
        // Assembles eight bytes little-endian, with buf[i] lowest. Masking with 0xFFL stops sign
        // extension, so byte -1 contributes 255 instead of setting all 64 bits. Requires i + 7 <
        // buf.length.
        return (buf[i] & 0xFFL) | ((buf[i + 1] & 0xFFL) << 8) | ((buf[i + 2] & 0xFFL) << 16) | ((buf[i + 3] & 0xFFL) << 24)
                | ((buf[i + 4] & 0xFFL) << 32) | ((buf[i + 5] & 0xFFL) << 40) | ((buf[i + 6] & 0xFFL) << 48) | ((buf[i + 7] & 0xFFL) << 56);
    }

    public static long[] hash128(byte[] data, int offset, int length, long seed) {
        PatchProxyResult proxy = PatchProxy.proxy4Para(data, offset, length, seed, null, MurmurHash3.class, 45651);
        if (proxy.isSupported) {
            return (long[]) proxy.result;
        }
        // Counts whole 16-byte blocks; for example, length 20 gives 1 block and a 4-byte tail.
        int nblocks = length >> 4;

        // body
        long h1 = seed;
        long h2 = seed;

        final long c1 = 0x87c37b91114253d5L;
        final long c2 = 0x4cf5ad432745937fL;

        for (int b = 0; b < nblocks; ++b) {
            final int i = offset + (b << 4);

            long k1 = readLongLE(data, i);
            long k2 = readLongLE(data, i + 8);

            // mix functions
            k1 *= c1;
            k1 = Long.rotateLeft(k1, 31);
            k1 *= c2;
            h1 ^= k1;
            h1 = Long.rotateLeft(h1, 27);
            // Adding the other lane here, and again in the h2 step below, ties both halves of the
            // result to every block.
            h1 += h2;
            h1 = h1 * 5 + 0x52dce729;
            k2 *= c2;
            k2 = Long.rotateLeft(k2, 33);
            k2 *= c1;
            h2 ^= k2;
            h2 = Long.rotateLeft(h2, 31);
            h2 += h1;
            h2 = h2 * 5 + 0x38495ab5;
        }

        // tail
        long k1 = 0;
        long k2 = 0;
        final int tailOffset = offset + (nblocks << 4);
        // The tail size is length mod 16 (0 to 15). The cases fall through on purpose, each adding
        // one byte. For length 20, case 4 puts tail bytes 3 down to 0 into bits 31 down to 0 of
        // k1. A tail of 0 matches no case.
        switch (offset + length - tailOffset) {
            case 15:
                k2 ^= ((long) data[tailOffset + 14] & 0xff) << 48;
            case 14:
                k2 ^= ((long) data[tailOffset + 13] & 0xff) << 40;
            case 13:
                k2 ^= ((long) data[tailOffset + 12] & 0xff) << 32;
            case 12:
                k2 ^= ((long) data[tailOffset + 11] & 0xff) << 24;
            case 11:
                k2 ^= ((long) data[tailOffset + 10] & 0xff) << 16;
            case 10:
                k2 ^= ((long) data[tailOffset + 9] & 0xff) << 8;
            case 9:
                k2 ^= ((long) data[tailOffset + 8] & 0xff) << 0;
                // Tail bytes 8 to 14 fill k2, which is mixed into h2 before the code falls through
                // to fill k1.
                k2 *= c2;
                k2 = Long.rotateLeft(k2, 33);
                k2 *= c1;
                h2 ^= k2;

            case 8:
                k1 ^= ((long) data[tailOffset + 7] & 0xff) << 56;
            case 7:
                k1 ^= ((long) data[tailOffset + 6] & 0xff) << 48;
            case 6:
                k1 ^= ((long) data[tailOffset + 5] & 0xff) << 40;
            case 5:
                k1 ^= ((long) data[tailOffset + 4] & 0xff) << 32;
            case 4:
                k1 ^= ((long) data[tailOffset + 3] & 0xff) << 24;
            case 3:
                k1 ^= ((long) data[tailOffset + 2] & 0xff) << 16;
            case 2:
                k1 ^= ((long) data[tailOffset + 1] & 0xff) << 8;
            case 1:
                k1 ^= ((long) data[tailOffset] & 0xff) << 0;
                k1 *= c1;
                k1 = Long.rotateLeft(k1, 31);
                k1 *= c2;
                h1 ^= k1;
        }

        // finalization
        h1 ^= length;
        // Zero tail bytes leave k1 and k2 at zero. Xoring length into both lanes is therefore what
        // separates an input from the same input with zeros appended inside the tail.
        h2 ^= length;

        h1 += h2;
        h2 += h1;

        // For empty input no block or tail step ran, so the result depends only on the seed.
        h1 = fmix64(h1);
        h2 = fmix64(h2);

        h1 += h2;
        h2 += h1;

        return new long[]{h1, h2};
    }

}
