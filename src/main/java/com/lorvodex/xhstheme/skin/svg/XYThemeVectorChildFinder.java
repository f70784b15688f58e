/*
 * Reads the vector XML with a pull parser and builds an XYThemeVectorDrawable. The vector tag sets
 * the size and viewport, and each path tag after it becomes a VFullPath with its geometry,
 * colours, stroke width and alphas. Other tags, groups among them, are skipped along with their
 * attributes. The constructor puts the drawable on the view, and findPathByName then lets the skin
 * recolour single paths.
 */
package com.lorvodex.xhstheme.skin.svg;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Inflates a vector resource into an XYThemeVectorDrawable, puts it on the given view (image of an
 * ImageView, else background) and finds its paths by android:name.
 */
public class XYThemeVectorChildFinder {
    /**
     * Every attribute is looked up in the android namespace, so attributes written without the
     * android prefix are not found.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final XYThemeVectorDrawable drawable;

    /**
     * Inflation runs before the view is touched, so an invalid resource throws
     * IllegalArgumentException and leaves the view unchanged; a null view just gets no drawable.
     */
    public XYThemeVectorChildFinder(Context context, int vectorRes, View view) {
        drawable = inflate(context, vectorRes);
        // An ImageView shows the drawable as its image under its own scale type; any other view
        // gets it as a background stretched to its bounds.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else if (view != null) {
            view.setBackground(drawable);
        }
    }

    @Nullable
    public XYThemeVectorDrawable.VFullPath findPathByName(String name) {
        // Returns the first path with that name in document order, or null if none matches.
        return drawable.findPath(name);
    }

    public XYThemeVectorDrawable getDrawable() {
        return drawable;
    }

    private static XYThemeVectorDrawable inflate(Context context, int vectorRes) {
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;
        XYThemeVectorDrawable result = null;
        // try-with-resources closes the parser even when parsing throws.
        try (XmlResourceParser parser = res.getXml(vectorRes)) {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                // Path tags seen before the vector tag are skipped because result is still null.
                if ("vector".equals(parser.getName())) {
                    // Size rounds half up: "11dp" at density 1.5 gives 16.5, plus 0.5 is 17.0,
                    // truncated to 17. A viewport that is missing or unparseable becomes 0, which
                    // the drawable replaces with the intrinsic size.
                    result = new XYThemeVectorDrawable(
                            (int) (dimension(parser.getAttributeValue(ANDROID_NS, "width"), density) + 0.5f),
                            (int) (dimension(parser.getAttributeValue(ANDROID_NS, "height"), density) + 0.5f),
                            number(parser.getAttributeValue(ANDROID_NS, "viewportWidth"), 0f),
                            number(parser.getAttributeValue(ANDROID_NS, "viewportHeight"), 0f));
                } else if ("path".equals(parser.getName()) && result != null) {
                    XYThemeVectorDrawable.VFullPath path = new XYThemeVectorDrawable.VFullPath();
                    path.name = parser.getAttributeValue(ANDROID_NS, "name");
                    String data = parser.getAttributeValue(ANDROID_NS, "pathData");
                    // Missing pathData leaves a null path, which draw skips. Malformed data
                    // throws, and the handler below wraps it.
                    path.path = data == null ? null : PathParser.createPathFromPathData(data);
                    path.fillColor = color(context, parser, "fillColor");
                    path.strokeColor = color(context, parser, "strokeColor");
                    // The defaults mean no stroke, since a width of 0 is never drawn, and full
                    // alpha for fill and stroke.
                    path.strokeWidth = number(parser.getAttributeValue(ANDROID_NS, "strokeWidth"), 0f);
                    path.fillAlpha = number(parser.getAttributeValue(ANDROID_NS, "fillAlpha"), 1f);
                    path.strokeAlpha = number(parser.getAttributeValue(ANDROID_NS, "strokeAlpha"), 1f);
                    result.addPath(path);
                }
            }
        } catch (Exception e) {
            // Any parse failure, including a missing resource, is rethrown with the resource id
            // attached.
            throw new IllegalArgumentException("not a vector resource: " + vectorRes, e);
        }
        // Reached when the XML has no vector tag.
        if (result == null) {
            throw new IllegalArgumentException("not a vector resource: " + vectorRes);
        }
        return result;
    }

    private static int color(Context context, XmlResourceParser parser, String name) {
        // A reference to a colour resource is resolved through ContextCompat before any literal
        // value is tried.
        int ref = parser.getAttributeResourceValue(ANDROID_NS, name, 0);
        if (ref != 0) {
            return ContextCompat.getColor(context, ref);
        }
        String value = parser.getAttributeValue(ANDROID_NS, name);
        // Only literal values starting with "#" are parsed; anything else becomes transparent,
        // which draw treats as no fill or stroke. A malformed hex value throws and is wrapped by
        // inflate.
        if (value == null || !value.startsWith("#")) {
            return Color.TRANSPARENT;
        }
        return Color.parseColor(value);
    }

    private static float dimension(String value, float density) {
        if (value == null) {
            return 0f;
        }
        // Only "dp" and "dip" are scaled by density. Trailing lowercase letters are stripped, so
        // "12px" reads as 12, and an upper-case unit fails to parse and gives 0.
        boolean dp = value.endsWith("dip") || value.endsWith("dp");
        float number = number(value.replaceAll("[a-z]+$", ""), 0f);
        return dp ? number * density : number;
    }

    /**
     * Null or unparseable text yields the fallback.
     */
    private static float number(String value, float fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
