/*
 * Holds a single public uri string, set from the constructor's path argument.
 */
package com.lorvodex.rs.pluginsupport.model;

public class RouterModel {

    public String uri;

    public RouterModel(String path) {
        this.uri = path;
    }
}
