/*
 * Supplies the list of PatchedClassInfo entries through one getter.
 */
package com.lorvodex.robust;

import java.util.List;

public interface PatchesInfo {
    List<PatchedClassInfo> getPatchedClassesInfo();
}
