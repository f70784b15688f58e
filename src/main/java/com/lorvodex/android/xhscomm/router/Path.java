/*
 * Splits a Uri into a singly linked chain of nodes so that route definitions can be compared with
 * requested URIs one segment at a time. create makes a head node holding the scheme followed by
 * "://", and parse appends one node for each "/"-separated piece of host plus path. The static
 * match walks a configured chain and a target chain in step. A configured node accepts the target
 * node if their values are equal, and accepts any target node, even a missing one, if the
 * configured value begins with ":" or is "*".
 */
package com.lorvodex.android.xhscomm.router;

import android.net.Uri;
import android.text.TextUtils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class Path {

    /**
     * Segment text; on the head node it is the scheme, or an empty string, followed by "://".
     */
    private final String value;
    private Path next;

    private Path(String value) {
        this.value = value;
    }

    public static Path create(Uri uri) {
        // When the patch proxy reports support, its result replaces the body; the other methods
        // repeat this check.
        PatchProxyResult proxy = PatchProxy.proxy1Para(uri, null, Path.class, 31348);
        if (proxy.isSupported) {
            return (Path) proxy.result;
        }
        String scheme = TextUtils.isEmpty(uri.getScheme()) ? "" : uri.getScheme();

        Path path = new Path(scheme + "://");

        String uriPath = uri.getPath();
        if (uriPath == null) {
            uriPath = "";
        }

        if (uriPath.endsWith("/")) {
            uriPath = uriPath.substring(0, uriPath.length() - 1);
        }

        String host = TextUtils.isEmpty(uri.getHost()) ? "" : uri.getHost();

        parse(path, host + uriPath);

        return path;
    }

    /**
     * 判断给定的path 是否为 config path
     * @param configPath 配置Path，即定义的路由
     * @param path 目标path
     * @return 是否是同一条路径
     */
    public static boolean match(Path configPath, Path path) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(configPath, path, null, Path.class, 31347);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (configPath == null || path == null) {
            return false;
        }

        // The configured chain drives the loop, so target nodes past its end are ignored. Once the
        // target runs out, path becomes null, and only ":" or "*" nodes can still match.
        while (configPath != null) {
            if(!configPath.match(path)) {
                return false;
            }
            configPath = configPath.next;
            path = path != null ? path.next : null;
        }
        return true;
    }

    private static void parse(Path parent, String path) {
        if (PatchProxy.proxyVoid2Para(parent, path, null, Path.class, 31349)) {
            return;
        }
        String[] strings = path.split("/");

        for(String temp : strings) {
            Path child = new Path(temp);
            parent.next = child;
            parent = child;
        }
    }

    public boolean isHttp() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, Path.class, 31362);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        String value = this.value.toLowerCase();
        return value.startsWith("http://") || value.startsWith("https://");
    }

    private boolean match(Path path) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(path, this, Path.class, 31353);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return isArgument() || (path != null && value.equals(path.value)) || value.equalsIgnoreCase("*");
    }

    public String argument() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, Path.class, 31360);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Drops the leading ":", so ":id" gives "id". It is meant for nodes where isArgument is
        // true; an empty value throws.
        return value.substring(1);
    }

    public boolean isArgument() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, Path.class, 31356);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return value.startsWith(":");
    }

    public int length() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, Path.class, 31352);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        Path node = this;
        int length = 1;
        while ((node = node.next) != null) {
            length++;
        }
        return length;
    }

    public Path next() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, Path.class, 31351);
        if (proxy.isSupported) {
            return (Path) proxy.result;
        }
        return next;
    }

    public String value() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, Path.class, 31361);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return value;
    }
}
