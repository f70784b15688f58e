/*
 * Carries one report: a name, a float sample and five maps of named values split by type (int,
 * float, double, string, boolean), which Reporter passes to its ReportFunc. Fields are public, so
 * they can be filled directly or all at once through set, and toString renders them for debug
 * logs.
 */
package com.lorvodex.capa.lib_native_bridge.report;

import androidx.annotation.Keep;

import com.lorvodex.robust.PatchProxy;

import java.util.Map;

@Keep
public class ReporterItem {
    private static final String TAG = "ReporterItem";

    public String name;
    public float sample;
    public Map<String, Integer> intData;
    public Map<String, Float> floatData;
    public Map<String, Double> doubleData;
    public Map<String, String> stringData;
    public Map<String, Boolean> boolData;

    public ReporterItem() {
    }

    /**
     * Stores the given map references as they are, without copying, so later changes the caller
     * makes to those maps show in this item; null arguments are stored as null.
     */
    public void set(String name, float sample,
                    Map<String, Integer> intData,
                    Map<String, Float> floatData,
                    Map<String, Double> doubleData,
                    Map<String, String> stringData,
                    Map<String, Boolean> boolData) {
        if (PatchProxy.proxyVoid(new Object[]{ name, new Float(sample), intData, floatData, doubleData, stringData, boolData}, this, ReporterItem.class, 28561)) {
            return;
        }
        this.name = name;
        this.sample = sample;
        this.intData = intData;
        this.floatData = floatData;
        this.doubleData = doubleData;
        this.stringData = stringData;
        this.boolData = boolData;
    }

    @Override
    public String toString() {
        return "ReporterItem{" +
                "name='" + name + '\'' +
                ", sample=" + sample +
                ", intData=" + intData +
                ", floatData=" + floatData +
                ", doubleData=" + doubleData +
                ", StringData=" + stringData +
                ", boolData=" + boolData +
                '}';
    }
}
