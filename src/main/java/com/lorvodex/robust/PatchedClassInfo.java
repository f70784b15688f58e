package com.lorvodex.robust;

/**
 * One entry of a patch's PatchesInfo: the name of the class in the app that is patched and the
 * name of the patch class (in the patch dex) that redirects its methods.
 */
public class PatchedClassInfo {
    public String patchedClassName;
    public String patchClassName;

    public PatchedClassInfo(String patchedClassName, String patchClassName) {
        this.patchedClassName = patchedClassName;
        this.patchClassName = patchClassName;
    }
}
