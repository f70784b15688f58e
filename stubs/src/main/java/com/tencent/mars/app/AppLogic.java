package com.tencent.mars.app;

/**
 * Stand-in for the Mars app-logic bridge: holds the callback the native stack would query.
 */
public class AppLogic {
    private static ICallBack callBack;

    public static class AccountInfo {
        public long uin = 0;
        public String userName = "";

        public AccountInfo() {
        }

        public AccountInfo(long uin, String userName) {
            this.uin = uin;
            this.userName = userName;
        }
    }

    public static class DeviceInfo {
        public String devicename;
        public String devicetype;

        public DeviceInfo(String devicename, String devicetype) {
            this.devicename = devicename;
            this.devicetype = devicetype;
        }
    }

    public interface ICallBack {
        String getAppFilePath();

        AccountInfo getAccountInfo();

        int getClientVersion();

        DeviceInfo getDeviceType();
    }

    public static void setCallBack(ICallBack callBack) {
        AppLogic.callBack = callBack;
    }

    public static ICallBack getCallBack() {
        return callBack;
    }
}
