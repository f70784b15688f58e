package com.zenlafen.web.sdk.external.interfaces;

import java.util.Map;

/**
 * Makes the client of a native widget for an embedded tag of the page; null leaves the tag alone.
 */
public interface IEmbeddedWidgetClientFactory {
    IEmbeddedWidgetClient createWidgetClient(String tagName, Map<String, String> attributes,
            IEmbeddedWidget widget);
}
