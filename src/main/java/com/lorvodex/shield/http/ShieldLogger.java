package com.lorvodex.shield.http;

/**
 * Receives Shield's start/end marks, as ContextHolder.writeLog reports them by type.
 */
public interface ShieldLogger {
    void nativeInitializeStart();

    void nativeInitializeEnd();

    void initializeStart();

    void initializedEnd();

    void buildSourceStart();

    void buildSourceEnd();

    void calculateStart();

    void calculateEnd();
}
