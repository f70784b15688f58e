/*
 * Maps the SIM's operator code to a carrier name, reading the code through the TelephonyManager
 * obtained from the shared utils context. getCarrierName calls getSimOperator, which calls
 * getTelephonyManager; each method first asks PatchProxy and returns its result instead of running
 * its own body when that result is marked supported.
 */
package com.lorvodex.utils.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;

public class PhoneUtils {

    public PhoneUtils() {
        // Only static helpers are meant to be used here, so building an instance always throws.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /**
     * 获取运营商名称
     */
    public static String getCarrierName() {

        PatchProxyResult result = PatchProxy.proxy0Para(null, PhoneUtils.class, 31702);
        if (result.isSupported) {
            return (String) result.result;
        }

        String operator = getSimOperator();
        // A null or empty code, such as when no telephony service is available, yields an empty
        // name rather than a lookup.
        if (TextUtils.isEmpty(operator)) {
            return "";
        }

        String carrierName = "";
        // Listed codes map to one of three fixed names; for example "46001" gives the second name,
        // while an unlisted code such as "46099" goes to the default branch and is returned
        // unchanged.
        switch (operator) {
            case "46000":
            case "46002":
            case "46007":
            case "46020":
                carrierName = "中国移动";
                break;
            case "46001":
            case "46006":
            case "46009":
                carrierName = "中国联通";
                break;
            case "46003":
            case "46005":
            case "46011":
                carrierName = "中国电信";
                break;
            default:
                return operator;
        }

        return carrierName;
    }


    /**
     * 获取SIM卡运营商代码（MCC+MNC），无法获取时返回空串
     */
    public static String getSimOperator() {

        PatchProxyResult result = PatchProxy.proxy0Para(null, PhoneUtils.class, 31703);
        if (result.isSupported) {
            return (String) result.result;
        }

        TelephonyManager tm = getTelephonyManager(XYUtilsCenter.getContext());
        // A missing telephony service gives the empty string, which getCarrierName treats as an
        // unknown operator.
        if (tm == null) {
            return "";
        }
        return tm.getSimOperator();
    }

    public static TelephonyManager getTelephonyManager(final Context context) {

        PatchProxyResult result = PatchProxy.proxy1Para(context, null, PhoneUtils.class, 31714);
        if (result.isSupported) {
            return (TelephonyManager) result.result;
        }

        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

}
