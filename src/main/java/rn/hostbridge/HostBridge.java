package rn.hostbridge;

import android.content.Context;

import com.lorvodex.rn.common.entities.CommonCallback;
import com.lorvodex.rn.common.provider.IHostProxy;

import java.util.HashMap;

/**
 * 需要桥接方法的 base
 */
public final class HostBridge {
    /** 设置 HostProxy */
    public static void initHost(IHostProxy hostProxy) {}
    /** 设置 RN 更新所需参数 */
    public static String getHostParams(IHostProxy hostProxy, HashMap hashMap) {return "";}
    /** 设置 RN 获取的宿主数据 */
    public static void fetchHostData(IHostProxy hostProxy, Context context, String key, CommonCallback commonCallback) {}
    /** 获取详细宿主数据接口 */
    public static String getHostInfo(IHostProxy hostProxy) {return "";}


}
