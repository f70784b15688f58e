/*
 * Binds a URI format string to a Page class, tests paths against it and builds the page for a
 * matching URI. The format is parsed once into a Path in the constructor. createPageInstance walks
 * the format and URI paths in step, collecting the URI value of each argument segment, then adds
 * the query parameters and hands the map to PageCreator.
 */
package com.lorvodex.android.xhscomm.router.page;

import android.net.Uri;
import android.os.Bundle;

import com.lorvodex.android.xhscomm.router.Path;
import com.lorvodex.android.xhscomm.router.UriCompact;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class PageMapping {

    private final Path formatPath;
    private final String format;
    private final Class<? extends Page> pageClass;

    public PageMapping(String format, Class<? extends Page> pageClass) {
        this.format = format;
        this.pageClass = pageClass;
        if (format.toLowerCase().contains("://")) {
            formatPath = Path.create(Uri.parse(format));
        } else {
            formatPath = Path.create(Uri.parse("helper://".concat(format)));
        }
    }

    public Page createPageInstance(Uri uri, Bundle bundle, PageInstanceCreator targetActivity) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(uri, bundle, targetActivity, this, PageMapping.class, 31690);
        if (proxy.isSupported) {
            return (Page) proxy.result;
        }
        HashMap<String, String> mArgs = new HashMap<>();
        // Both walks start from next() of their head Path and stop at the shorter one, so extra
        // segments on either side add no arguments.
        Path path = this.formatPath.next();
        Path uriPath = Path.create(uri).next();
        while (path != null && uriPath != null) {
            if (path.isArgument()) {
                mArgs.put(path.argument(), uriPath.value());
            }
            path = path.next();
            uriPath = uriPath.next();
        }
        // Query parameters go in last, so a query value replaces a path argument of the same name.
        mArgs.putAll(UriCompact.splitQueryParameters(uri));
        return PageCreator.INSTANCE.create(uri, mArgs, bundle, pageClass, targetActivity);
    }

    public boolean match(Path path) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(path, this, PageMapping.class, 31687);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // An http format is compared from its head; any other format is compared from the element
        // after each head.
        if (formatPath.isHttp()) {
            return Path.match(formatPath, path);
        }
        return Path.match(formatPath.next(), path.next());
    }


    @Override
    public String toString() {
        return "PageMapping{" +
                "format='" + format + '\'' +
                ", pageClass=" + pageClass.getName() +
                '}';
    }

    public int formatPathLength() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, PageMapping.class, 31689);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        return formatPath.length();
    }

    public Class<? extends Page> getPageClass() {
        return pageClass;
    }


}
