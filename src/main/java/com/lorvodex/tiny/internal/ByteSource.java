package com.lorvodex.tiny.internal;

public interface ByteSource {
    public int readBytes(final byte[] buffer, final int start, final int length)
            throws CryptoException;
}
