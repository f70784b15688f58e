package com.hihonor.push.sdk;

/*
 * Stand-in (SPI) of the Honor push SDK (com.hihonor.push.sdk), which no registry serves: push is not
 * supported on this device, so token calls report failure through the callback they are given.
 */
public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
