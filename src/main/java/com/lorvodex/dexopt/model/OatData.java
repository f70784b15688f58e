/*
 * Plain holder for a dex count, a nullable Boolean validity flag, a header size and a file size,
 * each read back by a matching getter.
 */
package com.lorvodex.dexopt.model;

public class OatData {

    public int dexCount;
    public Boolean valid;
    public int headerSize;
    public int fileSize;

    public int getDexCount() {
        return dexCount;
    }

    public Boolean getValid() {
        return valid;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public int getFileSize() {
        return fileSize;
    }
}
