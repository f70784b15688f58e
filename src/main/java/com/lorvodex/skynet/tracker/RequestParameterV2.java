/*
 * Declares a single getter that reports an int version; each implementer chooses the value.
 */
package com.lorvodex.skynet.tracker;

public interface RequestParameterV2 {

    int getVersion();
}
