package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;

import java.io.IOException;
import java.io.OutputStream;

public class ByteWriter {
    public final byte[] shortBuffer = new byte[2];
    public final byte[] intBuffer = new byte[4];
    public final byte[] longBuffer = new byte[8];

    public ByteWriter() {
    }

    /** Writes {@code n} as four little-endian bytes. */
    public void writeInt(OutputStream outputStream, int n) throws IOException {
        if (!PatchProxy.proxyVoid2Para(outputStream, new Integer(n), this, ByteWriter.class, 36729)) {
            this.putInt(this.intBuffer, 0, n);
            PatchHooks.callHookWithBytes(outputStream, this.intBuffer);
        }
    }

    /** Writes the low 16 bits of {@code n} as two little-endian bytes. */
    public void writeShort(OutputStream outputStream, int n) throws IOException {
        if (PatchProxy.proxyVoid2Para(outputStream, new Integer(n), this, ByteWriter.class, 36728)) {
            return;
        }
        this.shortBuffer[1] = (byte) (n >>> 8);
        this.shortBuffer[0] = (byte) (n & 255);
        PatchHooks.callHookWithBytes(outputStream, this.shortBuffer);
    }

    public void putInt(byte[] byArray, int n, int n2) {
        if (!PatchProxy.proxyVoid3Para(byArray, new Integer(n), new Integer(n2), this, ByteWriter.class, 36730)) {
            byArray[n + 3] = (byte) (n2 >>> 24);
            byArray[n + 2] = (byte) (n2 >>> 16);
            byArray[n + 1] = (byte) (n2 >>> 8);
            byArray[n] = (byte) (n2 & 255);
        }
    }

    public void putLong(byte[] byArray, int n, long l) {
        if (!PatchProxy.proxyVoid3Para(byArray, new Integer(n), new Long(l), this, ByteWriter.class, 36731)) {
            byArray[n + 7] = (byte) (l >>> 56);
            byArray[n + 6] = (byte) (l >>> 48);
            byArray[n + 5] = (byte) (l >>> 40);
            byArray[n + 4] = (byte) (l >>> 32);
            byArray[n + 3] = (byte) (l >>> 24);
            byArray[n + 2] = (byte) (l >>> 16);
            byArray[n + 1] = (byte) (l >>> 8);
            byArray[n] = (byte) (l & 255L);
        }
    }
}
