/*
 * Holds shared mutable state in public static fields: string and integer values, string overrides,
 * string defaults and groups, plus the current experiment id and bucket. The HashMaps have no
 * locking, so concurrent users need their own coordination.
 */
package com.lorvodex.abtest.localabtest;

import java.util.HashMap;
import java.util.Map;

public class LoadUtils {
    public static final Map<String, String> stringValues = new HashMap<String, String>();
    public static final Map<String, Integer> intValues = new HashMap<String, Integer>();
    public static final Map<String, String> stringOverrides = new HashMap<String, String>();
    public static final Map<String, String> stringDefaults = new HashMap<String, String>();

    public static final Map<String, String> stringGroups = new HashMap<String, String>();

    /**
     * Separates the flag from its value in the keys of stringOverrides ("flag#value").
     */
    public static final String flagValueSeparator = "#";

    public static String currentExperimentId = "";
    /**
     * Starts as null, so readers must handle the unset case.
     */
    public static String currentBucket = null;
}
