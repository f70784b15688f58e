package com.lorvodex.download.downloader;

/**
 * State of a download request. The value is what the database row stores.
 */
public enum Status {
    UNKNOWN(0),
    QUEUED(1),
    START(2),
    CONNECTED(3),
    PROGRESS(4),
    PAUSED(5),
    COMPLETED(6),
    CANCELLED(7),
    FAILED(8),
    TASK_SUC(9),
    TASK_ERROR(10);

    private final int value;

    Status(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Status ofValue(int value) {
        for (Status status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
