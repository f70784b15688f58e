/*
 * Holds an alias and a fixed-size list view of the given interface names; passing a null array
 * leaves interfaces null.
 */
package com.lorvodex.rs.pluginsupport.model;

import java.util.Arrays;
import java.util.List;

public class SpiModel {
    public List<String> interfaces;
    public String alias;

    public SpiModel(String alias, String... interfaces) {
        this.alias = alias;
        if (interfaces != null) {
            this.interfaces = Arrays.asList(interfaces);
        }
    }
}
