/*
 * Turns a layout tag name and its attributes into a View, returning null instead of throwing when
 * no class fits. createView2 goes through LayoutInflater.createView. createViewFromTag instead
 * loads the class itself through constructView and calls its public (Context, AttributeSet)
 * constructor. In both paths, names without a dot are tried under framework package prefixes, and
 * dotted names are taken as full class names.
 */
package com.lorvodex.xhstheme.skin.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.lang.reflect.Constructor;

public class ViewProducer {
    /**
     * The signature constructView looks up; a view class without a public constructor taking
     * exactly these two types is not built.
     */
    public static final Class<?>[] CONSTRUCTOR_PARAM_TYPES =
            new Class<?>[]{Context.class, AttributeSet.class};
    /**
     * createViewFromTag tries these prefixes in this order, and the first one that yields a view
     * wins.
     */
    public static final String[] VIEW_PACKAGE_PREFIXES = {
            "android.widget.",
            "android.view.",
            "android.webkit."
    };

    /**
     * Only the tag "View" is tried under android.view.; after that, any undotted name goes to
     * android.widget. and then android.webkit.. A widget miss is caught locally so webkit is still
     * tried. Any other failure, including a webkit miss, ends in the outer catch and returns null.
     */
    public View createView2(Context context, String name, AttributeSet attrs) {
        PatchProxyResult result = PatchProxy.proxy3Para(context, name, attrs, this, ViewProducer.class, 42175);
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = null;
        try {
            if (-1 == name.indexOf('.')) {
                if ("View".equals(name)) {
                    view =
                            LayoutInflater.from(context).createView(name, "android.view.", attrs);
                }
                if (view == null) {
                    try {
                        view =
                                LayoutInflater.from(context)
                                        .createView(name, "android.widget.", attrs);
                    } catch (ClassNotFoundException e) {
                        // not a widget class; the next prefix is tried
                    }
                }
                if (view == null) {
                    view =
                            LayoutInflater.from(context)
                                    .createView(name, "android.webkit.", attrs);
                }
            } else {
                // Dotted names, such as a custom view's full class name, are passed with no
                // prefix.
                view = LayoutInflater.from(context).createView(name, null, attrs);
            }
        } catch (Exception e) {
            // ignore
        }
        return view;
    }

    public View createViewFromTag(Context context, String name, AttributeSet attrs) {
        PatchProxyResult result = PatchProxy.proxy3Para(context, name, attrs, this, ViewProducer.class, 42176);
        if (result.isSupported) {
            return (View) result.result;
        }
        // For the lowercase tag "view", the class comes from the class attribute. If that
        // attribute is absent, name becomes null and indexOf below throws inside the try, which
        // gives null. A null name on entry throws here, outside the try.
        if (name.equals("view")) {
            name = attrs.getAttributeValue(null, "class");
        }
        Object[] args = new Object[2];
        try {
            args[0] = context;
            args[1] = attrs;
            if (-1 == name.indexOf('.')) {
                for (int i = 0; i < VIEW_PACKAGE_PREFIXES.length; i++) {
                    final View view =
                            constructView(context, name, VIEW_PACKAGE_PREFIXES[i], args);
                    if (view != null) {
                        return view;
                    }
                }
                return null;
            } else {
                return constructView(context, name, null, args);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            // Clears the argument array so it holds no reference to the context or attributes once
            // the call ends.
            args[0] = null;
            args[1] = null;
        }
        return null;
    }

    /**
     * Despite the throws clause, every failure is caught and returned as null: a missing class, a
     * class that is not a View (asSubclass), no matching public constructor, or a constructor that
     * throws.
     */
    public View constructView(
            Context context, String name, String prefix, Object[] args)
            throws ClassNotFoundException, InflateException {
        PatchProxyResult result = PatchProxy.proxy4Para(context, name, prefix, args, this, ViewProducer.class, 42179);
        if (result.isSupported) {
            return (View) result.result;
        }
        try {
            Class<? extends View> clazz =
                    context.getClassLoader()
                            .loadClass(prefix != null ? (prefix + name) : name)
                            .asSubclass(View.class);

            Constructor<? extends View> constructor =
                    clazz.getConstructor(CONSTRUCTOR_PARAM_TYPES);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            // ignore
            return null;
        }
    }
}
