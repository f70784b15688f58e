/*
 * Column order sets the cursor indices TrackerApmDao reads, from id at 0 to zone at 5.
 */
package com.lorvodex.android.apm_core.store;

/**
 * @description : TrackerDaoConstants
 */
public class TrackerDaoConstants {


    public static final String[] columns = new String[]{"id", "eventName", "eventId", "data", "createTime", "zone"};

}
