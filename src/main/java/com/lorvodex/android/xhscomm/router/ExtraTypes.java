package com.lorvodex.android.xhscomm.router;

/**
 * Extra types that the generated RouterMapping_ classes pass to Routers.map; Mapping keeps it.
 * Extras are parsed as strings.
 */
public class ExtraTypes {
}
