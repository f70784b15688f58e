/*
 * Holds one route from a url format to a target and matches incoming paths against it. The
 * constructor parses the format once into a Path. match compares a request Path with that Path,
 * and parseExtras pulls the path arguments and query parameters of a matched uri into a Bundle.
 * The Activity or MethodInvoker is only stored here, for the caller to start or invoke.
 */
package com.lorvodex.android.xhscomm.router;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

/**
 * One legacy route: a url format mapped to an Activity or, when that is null, to a method.
 */
public class Mapping {

    private final String format;
    private final Class<? extends Activity> activity;
    private final MethodInvoker method;
    private final ExtraTypes extraTypes;
    private final Path formatPath;

    public Mapping(String format, Class<? extends Activity> activity, MethodInvoker method, ExtraTypes extraTypes) {
        this.format = format;
        this.activity = activity;
        this.method = method;
        this.extraTypes = extraTypes;
        if (format.toLowerCase().contains("://")) {
            formatPath = Path.create(Uri.parse(format));
        } else {
            formatPath = Path.create(Uri.parse("helper://".concat(format)));
        }
    }

    public String getFormat() {
        return format;
    }

    public Class<? extends Activity> getActivity() {
        return activity;
    }

    public MethodInvoker getMethod() {
        return method;
    }

    public int formatPathLength() {
        return formatPath.length();
    }

    public boolean match(Path path) {
        // Http formats are compared node for node from the head; for all others the head node of
        // both paths is skipped.
        if (formatPath.isHttp()) {
            return Path.match(formatPath, path);
        }
        return Path.match(formatPath.next(), path.next());
    }

    /**
     * Path arguments by position, then the query parameters.
     */
    public Bundle parseExtras(Uri uri) {
        Bundle bundle = new Bundle();
        Path path = formatPath.next();
        Path uriPath = Path.create(uri).next();
        // The two paths are walked in step and the walk stops at the shorter one. Query parameters
        // are written afterwards, so one with the same key as a path argument replaces it.
        while (path != null && uriPath != null) {
            if (path.isArgument()) {
                bundle.putString(path.argument(), uriPath.value());
            }
            path = path.next();
            uriPath = uriPath.next();
        }
        for (Map.Entry<String, String> entry : UriCompact.splitQueryParameters(uri).entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    @Override
    public String toString() {
        return "Mapping{format='" + format + "', activity=" + activity + ", method=" + method + '}';
    }
}
