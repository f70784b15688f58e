package com.zenlafen.web.sdk.internal.interfaces;

/**
 * Records the SDK's start-up timings for the R1 core.
 */
public interface IPerfTimingRecoder {
    void recordBegin(int type);

    void recordTime(int type);

    void recordEnd(int type);

    void recordValue(int type, String value);

    Object getValues();

    void reset();
}
