/*
 * Implements IXhsKV over either a private SharedPreferences file or an XhsKV opened with
 * XhsKV.openKV. The choice follows XhsKV2's own static useSharedPreferences flag, which is
 * separate from XhsKV's flag. The flag is read at construction and again on every call.
 * SharedPreferences writes use apply, so they are queued instead of written before the call
 * returns.
 */
package com.lorvodex.xhs.xhsstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XhsKV2 implements IXhsKV {
    public static boolean useSharedPreferences;
    public XhsKV kv;
    public SharedPreferences prefs;


    public XhsKV2(Context context, String name, String cryptKey) {
        if(useSharedPreferences){
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }else{
            this.kv = XhsKV.openKV(name, cryptKey);
        }
    }

    /**
     * Uses the same package-based store name as XhsKV.getPackageKV, with an empty crypt key.
     */
    public static IXhsKV create(Context context){
        PatchProxyResult proxyResult =  PatchProxy.proxy1Para(context, null, XhsKV2.class, 38758);
        if (proxyResult.isSupported) {
            return (IXhsKV) proxyResult.result;
        }
        String name = context.getPackageName() + "_preferences";
        return new XhsKV2(context,name,"");
    }
    public static IXhsKV createWithName(Context context, String name){
        PatchProxyResult proxyResult =  PatchProxy.proxy2Para(context, name, null, XhsKV2.class, 38756);
        if (proxyResult.isSupported) {
            return (IXhsKV) proxyResult.result;
        }
      // Opens the named store with an empty crypt key.
      return new XhsKV2(context,name,"");
    }

    @Override
    public void putInt(String key, int value) {
        if (PatchProxy.proxyVoid2Para(key, new Integer(value), this, XhsKV2.class, 38775)) {
            return;
        }
        if(useSharedPreferences){
            // apply updates memory at once and queues the disk write.
            prefs.edit().putInt(key, value).apply();
        }else{
            kv.putInt(key, value);
        }
    }

    @Override
    public void putString(String key, String value) {
        if (PatchProxy.proxyVoid2Para(key, value, this, XhsKV2.class, 38783)) {
            return;
        }
        if(useSharedPreferences){
            prefs.edit().putString(key, value).apply();
        }else {
            kv.putString(key, value);
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        PatchProxyResult patchProxy = PatchProxy.proxy2Para(key, defaultValue, this, XhsKV2.class, 38765);
        if (patchProxy.isSupported) {
            return (String) patchProxy.result;
        }
        if(useSharedPreferences){
            return prefs.getString(key, defaultValue);
        }
        return kv.getString(key, defaultValue);
    }
}
