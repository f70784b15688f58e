package com.lorvodex.android.xhscomm.router.page;

import java.util.Map;

/**
 * Supplies the url format to Page class table that Routers groups and matches.
 */
public interface PagesProvider {

    Map<String, Class<? extends Page>> getAllPages();
}
