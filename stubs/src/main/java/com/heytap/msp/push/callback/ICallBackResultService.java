package com.heytap.msp.push.callback;

/*
 * Stand-in (SPI) of the OPPO (HeyTap) push SDK (com.heytap.msp.push), which no registry serves: push is
 * not supported on this device; a registration reports failure through the callback it is given.
 */
public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onSetPushTime(int responseCode, String pushTime);

    void onError(int errorCode, String message);
}
