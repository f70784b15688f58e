/*
 * Plain record of one prefab load, with public long fields for the prefab handle, pid, load time,
 * storage and abtest values, set directly or through the five-argument constructor.
 */
package com.lorvodex.graphic;

public class XHSPrefabLoadInfo {
    public long prefabHandle;
    public long pid;
    public long load_time;
    public long  storage;
    public long  abtest;
    public XHSPrefabLoadInfo() {

    }

    public XHSPrefabLoadInfo(long prefabHandle,
                             long pid,
                             long load_time,
                             long storage,
                             long abtest) {
        this.prefabHandle = prefabHandle;
        this.pid = pid;
        this.load_time = load_time;
        this.storage = storage;
        this.abtest = abtest;
    }

    @Override
    public String toString() {
        // Only prefabHandle, pid and load_time appear in the text; storage and abtest are left
        // out.
        return "XHSPrefabLoadInfo{" +
                "prefabHandle=" + prefabHandle +
                ", pid=" + pid +
                ", load_time=" + load_time +
                '}';
    }
}
