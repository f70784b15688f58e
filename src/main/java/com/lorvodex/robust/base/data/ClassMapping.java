/*
 * Serializable pairing of a class name with a value name and a member-name map; equality and
 * hashing use only the class name.
 */
package com.lorvodex.robust.base.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ClassMapping implements Serializable {

    private String className;//类名
    private String valueName;
    /**
     * Starts as an empty HashMap, so a mapping built by either constructor can take entries at
     * once.
     */
    private Map<String, String> memberMapping = new HashMap<>();//类里面成员的mapping

    public ClassMapping(String className, String valueName) {
        this.className = className;
        this.valueName = valueName;
    }

    public ClassMapping() {
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    /**
     * Returns the live map, not a copy, so callers add entries straight into this object.
     */
    public Map<String, String> getMemberMapping() {
        return memberMapping;
    }

    public void setMemberMapping(Map<String, String> memberMapping) {
        this.memberMapping = memberMapping;
    }

    @Override
    public String toString() {
        // Example: ClassMapping("a.B", "c") with entry x -> y renders "a.B -> c\n\tx -> y\n";
        // entry order follows HashMap iteration.
        StringBuilder builder = new StringBuilder();
        builder.append(className + " -> " + valueName + "\n");
        for (Map.Entry<String, String> entry : memberMapping.entrySet()) {
            builder.append("\t" + entry.getKey() + " -> " + entry.getValue() + "\n");
        }
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // A null class name hashes to 0, matching equals, which treats two null names as equal.
        return getClassName() != null ? getClassName().hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ClassMapping))
            return false;
        else {
            ClassMapping classMapping = (ClassMapping) obj;
            // Same class name means equal, even when value names or members differ.
            return getClassName() != null ? getClassName().equals(classMapping.getClassName())
                    : classMapping.getClassName() == null;
        }
    }
}
