/*
 * Holds one tracking point's name, its apm-lite flag and an ordered list of typed name/value
 * entries. Every value is kept as a String, and an int code from the TRACKING_*_TYPE constants
 * tells how to read it. In the shown code, entries are added only through the private appendData.
 * getReportDataList returns the internal list itself.
 */
package com.lorvodex.library.videoedit.report;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储一个corePoint的额外数据
 */
public class XavTrackingData {
    /**
     * Type codes 0 through 8 describe how each entry's string value is to be interpreted; the
     * fields themselves stay strings.
     */
    public static final int TRACKING_STRING_TYPE = 0;
    public static final int TRACKING_FLOAT_TYPE = 1;
    public static final int TRACKING_DOUBLE_TYPE = 2;
    public static final int TRACKING_BOOL_TYPE = 3;
    public static final int TRACKING_INT64_TYPE = 4;
    public static final int TRACKING_UINT64_TYPE = 5;
    public static final int TRACKING_INT32_TYPE = 6;
    public static final int TRACKING_UINT32_TYPE= 7;
    public static final int TRACKING_BYTES_TYPE = 8;

    /**
     * One property record: its name, a type code from the constants above, and the value as a
     * string.
     */
    public static class DataEntry{
        public String propertiesName;
        public int propertiesType;
        public String propertiesValue;
    }
    private List<DataEntry> mDataList;
    private String mTrackingPointName;
    private boolean mUseApmLite = false;

    public XavTrackingData(String trackingPointName, boolean useApmLite) {
        mDataList = new ArrayList<>();
        mTrackingPointName = trackingPointName;
        mUseApmLite = useApmLite;
    }

    /**
     * Appends in call order with no checks. A repeated name is kept as a separate entry, and a
     * type code outside 0 to 8 is accepted.
     */
    private void appendData(String propertiesName, int propertiesType, String propertiesValue){
        if (PatchProxy.proxyVoid3Para(propertiesName, new Integer(propertiesType), propertiesValue, this, XavTrackingData.class, 66144)) {
            return;
        }
        DataEntry dataEntry = new DataEntry();
        dataEntry.propertiesName = propertiesName;
        dataEntry.propertiesType = propertiesType;
        dataEntry.propertiesValue = propertiesValue;
        mDataList.add(dataEntry);
    }

    /**
     * Hands out the internal list, so any change the caller makes also changes this object's data.
     */
    public List<DataEntry> getReportDataList() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavTrackingData.class, 66139);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        return mDataList;
    }

    public String getTrackingPointName() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavTrackingData.class, 66142);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return mTrackingPointName;
    }

    public boolean getUseApmLite () {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavTrackingData.class, 66143);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return mUseApmLite;
    }
}
