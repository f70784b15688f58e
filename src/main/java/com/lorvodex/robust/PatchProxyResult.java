/*
 * When isSupported is true, ThreadUtils methods return result and skip their own body.
 */
package com.lorvodex.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;

    public PatchProxyResult() {
    }
}
