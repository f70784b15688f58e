/*
 * Creates views during layout inflation and then decorates each one. onCreateView first asks the
 * AppCompat delegate of the weakly held activity and falls back to ViewProducer. Any view created
 * this way goes to processView, which applies a default typeface, skin attributes and large-font
 * attributes in that order. applySkin takes a pooled SkinValueBuilder, fills it through
 * collectSkinAttrs from theme attributes, style attributes and inline resource references, hands a
 * non-empty result to SkinHelper, and returns the builder to the pool. Each method first passes
 * its arguments to PatchProxy and uses that result instead when it is supported.
 */
package com.lorvodex.xhstheme.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.R;
import com.lorvodex.xhstheme.SkinConfig;
import com.lorvodex.xhstheme.skin.base.SkinValueBuilder;
import com.lorvodex.xhstheme.skin.base.ViewProducer;
import com.lorvodex.xhstheme.skin.helper.SkinHelper;
import com.lorvodex.xhstheme.utils.TypefaceUtils;
import com.lorvodex.xhstheme.utils.XYLangHelper;
import com.lorvodex.xhstheme.view.sizetoken.handler.LargeFontInflateAttrHandler;
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView;

import java.lang.ref.WeakReference;

public class SkinInflaterFactory implements LayoutInflater.Factory2 {

    /**
     * When true, applySkin returns without reading any skin attributes, exactly as for a view
     * carrying the skin-disable attribute; it must not be set to null, because applySkin unboxes
     * it.
     */
    public Boolean forceSkin = false;
    /**
     * Created from the application resources by the first collectSkinAttrs call and reused by
     * every later call; it is used only for the XhsThemeSkin pass.
     */
    public Resources.Theme theme;
    /**
     * Held weakly so the factory does not keep the activity alive; it is null after the
     * no-argument constructor, and then no AppCompat delegate is asked.
     */
    public WeakReference<Activity> activityRef;

    public SkinInflaterFactory() {
    }

    public SkinInflaterFactory(AppCompatActivity activity, LayoutInflater inflater) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public View onCreateView(@NonNull String s, @NonNull Context context, @NonNull AttributeSet attributeSet) {
        // Every method opens this way, each passing its own number: a supported PatchProxy result
        // replaces the method's own work.
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(s, context, attributeSet, this, SkinInflaterFactory.class, 41969);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }

        // A view created without a parent takes the same path, with a null parent.
        return onCreateView(null, s, context, attributeSet);
    }

    @Override
    public View onCreateView(View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        PatchProxyResult proxyResult = PatchProxy.proxy4Para(parent, name, context, attrs, this, SkinInflaterFactory.class, 41972);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }

        View view = null;
        // If the activity has been collected or is not an AppCompatActivity, view stays null and
        // the fallback below runs.
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            // Lets AppCompat substitute its own widgets; a null result means it did not handle
            // this tag.
            view = appCompatActivity.getDelegate().createView(parent, name, context, attrs);
        }

        ViewProducer viewProducer = new ViewProducer();
        if (view == null) {
            // The tag-based fast path runs only when SkinConfig enables it and only on the main
            // thread; other threads, and a null fast-path result, use createView2.
            if (SkinConfig.isFastViewCreateEnabled() && (Looper.getMainLooper() == Looper.myLooper())) {
                view = viewProducer.createViewFromTag(context, name, attrs);
                if (view == null) {
                    view = viewProducer.createView2(context, name, attrs);
                }
            } else {
                view = viewProducer.createView2(context, name, attrs);
            }
        }
        // Returning null lets LayoutInflater create the view itself, and then none of the
        // typeface, skin or large-font handling runs for that view.
        if (view == null) {
            return null;
        }

        processView(view, attrs);
        return view;
    }

    public void processView(View view, AttributeSet attrs) {
        if (PatchProxy.proxyVoid2Para(view, attrs, this, SkinInflaterFactory.class, 41975)) {
            return;
        }
        applyTypeface(view, attrs);
        applySkin(view, attrs);
        applyLargeFont(view, attrs);
    }

    public final void applyTypeface(View view, AttributeSet attrs) {
        if (PatchProxy.proxyVoid2Para(view, attrs, this, SkinInflaterFactory.class, 41978)) {
            return;
        }
        // Only TextViews are touched, and only while SkinConfig allows font changes.
        if (view instanceof TextView) {
            if (!SkinConfig.isCanChangeFont()) {
                return;
            }
            // True when the layout marks this view as opting out of the default font; a view
            // marked this way never gets the default typeface.
            boolean fontHandled = SkinHelper.hasFontDisableAttr(view.getContext(), attrs);
            // text token views that carry their own typeface are left untouched
            boolean isTypefaceEnable = view instanceof TextTokenCustomView ? !((TextTokenCustomView) view).hasTokenTypeface() : true;
            // A plain TextView, or a token view without a token typeface, gets the default
            // typeface unless it opted out.
            if (isTypefaceEnable) {
                if (!fontHandled) {
                    TypefaceUtils.setDefaultTypeface((TextView) view);
                }
            } else {
                if (!fontHandled && !(view instanceof TextTokenCustomView)) {
                    TypefaceUtils.setDefaultTypeface((TextView) view);
                }
            }
        }
    }

    public final void applyLargeFont(View view, AttributeSet attrs) {
        if (PatchProxy.proxyVoid2Para(view, attrs, this, SkinInflaterFactory.class, 41974)) {
            return;
        }
        // Runs even when skinning is disabled, because processView calls it unconditionally.
        LargeFontInflateAttrHandler.INSTANCE.applyAttrs(view, attrs);
    }

    public void applySkin(View view, AttributeSet attrs) {
        if (PatchProxy.proxyVoid2Para(view, attrs, this, SkinInflaterFactory.class, 41977)) {
            return;
        }
        // Skinning can be switched off for the whole app here; forceSkin or the per-view disable
        // attribute switch it off for a single view.
        if (!SkinConfig.isSkinEnabled()) {
            return;
        }
        boolean customSkin = forceSkin || SkinHelper.hasDisableAttr(view.getContext(), attrs);
        if (customSkin) {
            return;
        }
        // The builder comes from a pool and is recycled below even when empty, so each obtain is
        // matched by one recycle; do not touch it after that.
        SkinValueBuilder mapBuilder = SkinValueBuilder.obtain();
        collectSkinAttrs(view.getContext(), attrs, mapBuilder);

        if (!mapBuilder.isEmpty()) {
            SkinHelper.applySvgBuilder(view, mapBuilder);
        }
        SkinValueBuilder.recycle(mapBuilder);
    }

    public final void collectSkinAttrs(Context context, AttributeSet attrs, SkinValueBuilder mapBuilder) {
        if (PatchProxy.proxyVoid3Para(context, attrs, mapBuilder, this, SkinInflaterFactory.class, 41981)) {
            return;
        }
        // The first caller's application context fixes this theme; newTheme() starts with no style
        // applied, so only attribute values given in the layout, or in the style it names, are
        // read.
        if (theme == null) {
            theme = context.getApplicationContext().getResources().newTheme();
        }
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.XhsThemeSkin, 0, 0);
        // getIndexCount counts only the XhsThemeSkin attributes actually present on this view.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attrId = typedArray.getIndex(i);
            String themeValue = typedArray.getString(attrId);
            if (XYLangHelper.isEmpty(themeValue)) {
                continue;
            }

            // An unresolved reference comes back as a string with a leading "?". For example,
            // "?someAttr" becomes "someAttr" and is looked up as an attr in the app's package; a
            // result of 0 means there is no such attr, and the entry is dropped.
            if (themeValue.startsWith("?")) {
                themeValue = themeValue.substring(1);
            }
            int values = context.getResources().getIdentifier(themeValue, "attr", context.getPackageName());
            if (values == 0) {
                continue;
            }
            String typeName = context.getResources().getResourceTypeName(values);

            // Each recognised XhsThemeSkin attribute fills its own builder slot, and any other
            // index is ignored.
            if (attrId == R.styleable.XhsThemeSkin_xhs_theme_skin_background) {
                mapBuilder.setBackgroundAttr(values, typeName);
            } else if (attrId == R.styleable.XhsThemeSkin_xhs_theme_skin_text_color) {
                mapBuilder.setTextColorAttr(values, typeName);
            } else if (attrId == R.styleable.XhsThemeSkin_xhs_theme_skin_second_text_color) {
                mapBuilder.setSecondTextColor(values, typeName);
            } else if (attrId == R.styleable.XhsThemeSkin_xhs_theme_skin_src) {
                mapBuilder.setSrcAttr(values, typeName);
            } else if (attrId == R.styleable.XhsThemeSkin_xhs_theme_skin_text_color_hint) {
                mapBuilder.setTextColorHint(values, typeName);
            }
        }

        typedArray.recycle();
        // Second pass, over the raw attributes as written in the layout, including the style
        // attribute.
        for (int attrLen = 0; attrLen < attrs.getAttributeCount(); attrLen++) {
            String attrName = attrs.getAttributeName(attrLen);
            String attrValue = attrs.getAttributeValue(attrLen);

            // Only names that SkinHelper recognises as skin, SVG or registered attributes go any
            // further.
            if (!(SkinHelper.isSkinAttrName(attrName) || SkinHelper.isSvgAttrName(attrName) || SkinHelper.isRegisteredAttrName(attrName))) {
                continue;
            }

            // attributes coming from a style are resolved through the style's typed values
            if ("style".equals(attrName)) {
                // Positions 0 to 15 index SkinHelper.skinAttrIds, so that array's order must match
                // the reads below; -1 marks an attribute the style leaves unset.
                TypedArray typedStyle = context.getTheme().obtainStyledAttributes(attrs, SkinHelper.skinAttrIds, 0, 0);
                // Style values resolve through context.getTheme(), not through the theme field the
                // first pass uses.
                int textColor = typedStyle.getResourceId(0, -1);
                int background = typedStyle.getResourceId(1, -1);
                int src = typedStyle.getResourceId(2, -1);
                typedStyle.getResourceId(3, -1);
                int drawableLeft = typedStyle.getResourceId(4, -1);
                int drawableRight = typedStyle.getResourceId(5, -1);
                int drawableTop = typedStyle.getResourceId(6, -1);
                int drawableBottom = typedStyle.getResourceId(7, -1);
                int drawableStart = typedStyle.getResourceId(8, -1);
                int drawableEnd = typedStyle.getResourceId(9, -1);
                int divider = typedStyle.getResourceId(10, -1);
                int svg_fill_color = typedStyle.getResourceId(11, -1);
                int svg_fill_color_night = typedStyle.getResourceId(12, -1);
                int svg_stroke_color = typedStyle.getResourceId(13, -1);
                int svg_stroke_color_night = typedStyle.getResourceId(14, -1);
                int svg_stroke_width = typedStyle.getResourceId(15, -1);

                // Colours and drawables are stored with their resource type name; the five SVG
                // entries below go in under fixed names with only the bare id.
                if (textColor != -1) {
                    String typeName = context.getResources().getResourceTypeName(textColor);
                    mapBuilder.setTextColor(textColor, typeName);
                }
                if (background != -1) {
                    String typeName = context.getResources().getResourceTypeName(background);
                    mapBuilder.setBackground(background, typeName);
                }
                if (src != -1) {
                    String typeName = context.getResources().getResourceTypeName(src);
                    mapBuilder.setSrc(src, typeName);
                }
                if (drawableLeft != -1) {
                    String typeName = context.getResources().getResourceTypeName(drawableLeft);
                    mapBuilder.setDrawableLeft(drawableLeft, typeName);
                }
                if (drawableRight != -1) {
                    String typeName = context.getResources().getResourceTypeName(drawableRight);
                    mapBuilder.setDrawableRight(drawableRight, typeName);
                }
                if (drawableTop != -1) {
                    String typeName = context.getResources().getResourceTypeName(drawableTop);
                    mapBuilder.setDrawableTop(drawableTop, typeName);
                }
                if (drawableBottom != -1) {
                    String typeName = context.getResources().getResourceTypeName(drawableBottom);
                    mapBuilder.setDrawableBottom(drawableBottom, typeName);
                }
                if (drawableStart != -1) {
                    String typeName = context.getResources().getResourceTypeName(drawableStart);
                    mapBuilder.setDrawableStart(drawableStart, typeName);
                }
                if (drawableEnd != -1) {
                    String typeName = context.getResources().getResourceTypeName(drawableEnd);
                    mapBuilder.setDrawableEnd(drawableEnd, typeName);
                }
                if (divider != -1) {
                    String typeName = context.getResources().getResourceTypeName(divider);
                    mapBuilder.setDivider(divider, typeName);
                }
                if (svg_fill_color != -1) {
                    mapBuilder.appendAttr("xhs_theme_svg_fill_color", svg_fill_color);
                }
                if (svg_fill_color_night != -1) {
                    mapBuilder.appendAttr("xhs_theme_svg_fill_color_night", svg_fill_color_night);
                }
                if (svg_stroke_color != -1) {
                    mapBuilder.appendAttr("xhs_theme_svg_stroke_color", svg_stroke_color);
                }
                if (svg_stroke_color_night != -1) {
                    mapBuilder.appendAttr("xhs_theme_svg_stroke_color_night", svg_stroke_color_night);
                }
                if (svg_stroke_width != -1) {
                    mapBuilder.appendAttr("xhs_theme_svg_stroke_width", svg_stroke_width);
                }
                typedStyle.recycle();
                // Registered extra attributes are read from the same attribute set. getAttrIds and
                // getAttrNames must stay index-aligned, because count2 selects both the id and the
                // name.
                TypedArray typedArray2 = context.getTheme().obtainStyledAttributes(attrs, SkinHelper.getAttrIds(), 0, 0);
                for (int count2 = 0; count2 < SkinHelper.getAttrIds().length; count2++) {
                    int drawableId = typedArray2.getResourceId(count2, -1);
                    if (drawableId != -1) {
                        mapBuilder.putAttr(SkinHelper.getAttrNames().valueAt(count2), drawableId, context.getResources().getResourceTypeName(drawableId));
                    }
                }
                typedArray2.recycle();
            }

            // The style attribute also reaches this block after the one above, with its own value.
            try {
                // attribute values referencing resources look like "@123456"
                int attrId = Integer.parseInt(attrValue.substring(1));
                // substring(1) drops the leading character, so "@2131230720" parses to 2131230720.
                // Literal values such as "#ff0000" or "12dp" throw NumberFormatException, as does
                // a null value, and the catch skips them; an id of 0 names no resource.
                if (attrId == 0) {
                    continue;
                }
                // An id that belongs to no resource makes getResourceTypeName throw, and the catch
                // turns that into a skip as well.
                String typeName = context.getResources().getResourceTypeName(attrId);
                // Matching is by substring, and the first branch that holds the name wins.
                // "textColor" is contained here and never reaches the hint branch, while
                // "textColorHint" is not contained in "android_textColor" and falls through to its
                // own branch.
                if ("android_textColor".contains(attrName)) {
                    mapBuilder.setTextColor(attrId, typeName);
                } else if ("android_background".contains(attrName)) {
                    mapBuilder.setBackground(attrId, typeName);
                } else if ("android_src".contains(attrName)) {
                    mapBuilder.setSrc(attrId, typeName);
                } else if ("android_textColorHint".contains(attrName)) {
                    mapBuilder.setAndroidTextColorHint(attrId, typeName);
                } else if ("android_drawableLeft".contains(attrName)) {
                    mapBuilder.setDrawableLeft(attrId, typeName);
                } else if ("android_drawableRight".contains(attrName)) {
                    mapBuilder.setDrawableRight(attrId, typeName);
                } else if ("android_drawableTop".contains(attrName)) {
                    mapBuilder.setDrawableTop(attrId, typeName);
                } else if ("android_drawableBottom".contains(attrName)) {
                    mapBuilder.setDrawableBottom(attrId, typeName);
                } else if ("android_drawableStart".contains(attrName)) {
                    mapBuilder.setDrawableStart(attrId, typeName);
                } else if ("android_drawableEnd".contains(attrName)) {
                    mapBuilder.setDrawableEnd(attrId, typeName);
                } else if ("android_divider".contains(attrName)) {
                    mapBuilder.setDivider(attrId, typeName);
                } else if (SkinHelper.isRegisteredAttrName(attrName)) {
                    mapBuilder.putAttr(attrName, attrId, typeName);
                } else if (SkinHelper.isSvgAttrName(attrName)) {
                    mapBuilder.appendAttr(attrName, attrId);
                } else if ("srcCompat".equals(attrName)) {
                    mapBuilder.setSrcCompat(attrId, typeName);
                }
            } catch (Exception ignore) {
            }
        }
    }

}
