/*
 * Keeps process-wide state in public static fields: string and integer values, string overrides,
 * string and integer defaults, string groups, and the current experiment id and bucket. The maps
 * are plain HashMaps with no locking, so threads sharing them must coordinate access themselves.
 */
package com.lorvodex.abtest.localabtest;

import java.util.HashMap;
import java.util.Map;

public class LoadRacingUtils {
    public static final Map<String, String> stringValues = new HashMap<String, String>();
    public static final Map<String, Integer> intValues = new HashMap<String, Integer>();
    public static final Map<String, String> stringOverrides = new HashMap<String, String>();
    public static final Map<String, String> stringDefaults = new HashMap<String, String>();
    public static final Map<String, Integer> intDefaults = new HashMap<String, Integer>();

    public static final Map<String, String> stringGroups = new HashMap<String, String>();

    /**
     * Separates the flag from its value in the keys of stringOverrides ("flag#value").
     */
    public static final String dataSeparator = "#";

    public static String currentExperimentId = "";
    /**
     * Starts as null, so readers must handle the unset case.
     */
    public static String currentBucket = null;
}
