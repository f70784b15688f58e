package com.lorvodex.uploader.speedtest;

/**
 * The storage vendor behind an upload token (its storageType): TX or ALI. match gives null for any
 * other value, so such uploads are not sampled for the speed estimate.
 */
public enum CloudStorageType {
    TX(1),
    ALI(2);

    private final int value;

    CloudStorageType(int value) {
        this.value = value;
    }

    public static CloudStorageType match(int storageType) {
        for (CloudStorageType type : values()) {
            if (type.value == storageType) {
                return type;
            }
        }
        return null;
    }
}
