/*
 * A Toolbar that keeps its title, or a custom center view, horizontally centered, draws an
 * optional one-pixel bottom line in a skin color, and manages a left navigation slot and one right
 * menu item. Left and right settings go into MenuInfoArg records first, so they can be given
 * before the menu exists. initRightMenu then finds the right_btn item and replays rightInfo onto
 * it through applyMenuInfo. onFinishInflate sets titleView and centerView, which measuring, layout
 * and the title setters depend on. While attached, the toolbar listens for skin changes and
 * recolors the bottom line.
 */
package com.lorvodex.xhstheme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.R;
import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.utils.SkinResourcesUtils;
import com.lorvodex.xhstheme.utils.Spanny;
import com.lorvodex.xhstheme.utils.TypefaceUtils;

public class XYToolBar extends Toolbar implements SkinManager.OnSkinChangeListener {
    /**
     * Defaults to true, so the bottom line is drawn until setShowBottomLines(false) is called.
     */
    public boolean showBottomLines = true;
    public Paint bottomLinePaint;

    /**
     * Pending state for one side of the toolbar, filled in by the setters even while no menu item
     * exists. applyMenuInfo gives actionView precedence, then a nonzero iconRes, then title. The
     * visible flag also drives the item's enabled state through setRightItemEnabled.
     */
    public class MenuInfoArg {
        public boolean visible;
        public int iconRes;
        public CharSequence title = "";
        public View actionView;
    }

    public TextView titleView;
    /**
     * Null until initRightMenu runs; the right-side setters check it and, while it is null, only
     * record their values in rightInfo.
     */
    public MenuItem rightMenuItem;
    public MenuInfoArg rightInfo = new MenuInfoArg();
    public MenuInfoArg leftInfo = new MenuInfoArg();

    /**
     * Starts as titleView after inflation and becomes a FrameLayout wrapper in setCenterView;
     * onMeasure and onLayout dereference it, so it must be set before the first layout pass.
     */
    public View centerView;

    /**
     * This is the constructor used for inflation from layout XML; the paint is created here,
     * before onFinishInflate adds the title view.
     */
    public XYToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        if (PatchProxy.proxyVoid0Para(this, XYToolBar.class, 43843)) return;
        bottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The color is read from the current skin; onSkinChange later recolors this same Paint
        // object rather than creating a new one.
        bottomLinePaint.setColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel5));
        bottomLinePaint.setStrokeWidth(1f);
        bottomLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setTitleMargin(int margin) {
        if (PatchProxy.proxyVoid1Para(margin, this, XYToolBar.class, 43853)) return;
        // margin is given in dp and applied as pixel padding on both the left and right, and the
        // vertical padding is reset to 0; titleView must already be inflated.
        titleView.setPadding(SkinResourcesUtils.dpToPx(margin), 0, SkinResourcesUtils.dpToPx(margin), 0);
        titleView.requestLayout();
        titleView.postInvalidate();
    }

    public void setLeftBtn(int icon) {
        if (PatchProxy.proxyVoid1Para(icon, this, XYToolBar.class, 43864)) return;
        View view = findViewById(R.id.xhs_theme_tv_left);
        // Switching back to an icon detaches any text button added by setLeftText and clears
        // leftInfo.actionView, so that setLeftBtn(boolean) toggles the navigation icon again.
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        leftInfo.actionView = null;

        leftInfo.iconRes = icon;
        setNavigationIcon(SkinResourcesUtils.getSkinDrawable(icon));
    }

    public void setLeftBtn(boolean isVisible) {
        if (PatchProxy.proxyVoid1Para(isVisible, this, XYToolBar.class, 43865)) return;
        // When a text button exists, only its visibility changes; otherwise the icon remembered in
        // leftInfo.iconRes is set again, or removed.
        if (leftInfo.actionView != null) {
            leftInfo.actionView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else {
            if(isVisible)
            setNavigationIcon(SkinResourcesUtils.getSkinDrawable(leftInfo.iconRes));
            else
                setNavigationIcon(null);
        }

    }

    public void setLeftIcon(boolean isVisible, int res) {
        if (PatchProxy.proxyVoid2Para(isVisible, res, this, XYToolBar.class, 43863)) return;
        // res is stored even when hidden, so a later setLeftBtn(true) shows it. Unlike
        // setLeftBtn(int), any text button from setLeftText is left in place.
        leftInfo.iconRes = res;
        if(isVisible)
            setNavigationIcon(SkinResourcesUtils.getSkinDrawable(res));
        else
            setNavigationIcon(null);
    }

    public void setLeftText(boolean isVisible, CharSequence text, final Runnable clickAction) {
        if (PatchProxy.proxyVoid3Para(isVisible, text, clickAction, this, XYToolBar.class, 43875)) return;
        // The navigation icon is cleared so that the text button alone occupies the left slot.
        setNavigationIcon(null);
        //Memo: 此处左侧按钮做无限制延迟加载，在未使用的界面中不会添加
        TextView viewLeft;
        int ID_LEFT = R.id.xhs_theme_tv_left;
        // A TextView already carrying ID_LEFT is reused, and a view with that id that is not a
        // TextView is removed first, so repeated calls keep a single left button.
        View view = findViewById(ID_LEFT);
        if (view == null) viewLeft = new TextView(getContext());
        else if (!(view instanceof TextView)) {
            removeView(view);
            viewLeft = new TextView(getContext());
        } else viewLeft = (TextView) view;

        TypefaceUtils.applyActionTextTypeface(viewLeft);
        viewLeft.setText(text);
        viewLeft.setBackgroundResource(R.drawable.bg_transparent);
        // Each call installs a new listener wrapping the latest clickAction, which must be
        // non-null or a click fails with a NullPointerException.
        viewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxyVoid1Para(v, this, getClass(), 43762)) return;
                clickAction.run();
            }
        });

        viewLeft.setId(ID_LEFT);
        viewLeft.setGravity(Gravity.CENTER);
        // Padding of 12dp on every side enlarges the touch area around the short text.
        int padding = SkinResourcesUtils.dpToPx(12F);
        viewLeft.setPadding(padding, padding, padding, padding);

        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        viewLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.xhs_theme_text_15));
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only a newly created view is added, at child index 0 so it sits first; a reused view
        // keeps its current place.
        if (viewLeft.getParent() == null) addView(viewLeft, 0, layoutParams);
        leftInfo.actionView = viewLeft;
        viewLeft.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a text button in the skin color for the color resource id, wrapped in a FrameLayout.
     * The wrapper is stored in rightInfo so a later applyMenuInfo can use it, while the TextView
     * itself is returned. If the menu item already exists, the TextView is set as its action view
     * immediately.
     */
    public View createRightActionView(boolean isVisible, CharSequence text, int color, final Runnable clickAction) {
        PatchProxyResult proxy = PatchProxy.proxy4Para(isVisible, text, color, clickAction, this, XYToolBar.class, 43887);
        if (proxy.isSupported) return (View) proxy.result;

        FrameLayout frameLayout = new FrameLayout(getContext());
        //实际使用文字
        TextView textView = new TextView(getContext());
        textView.setText(new Spanny(text, new ForegroundColorSpan(SkinResourcesUtils.getSkinColor(color))));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.xhs_theme_text_15));
        TypefaceUtils.applyActionTextTypeface(textView);

        // Gives 10dp horizontal and 8dp vertical padding, plus an 8dp right margin inside the
        // wrapper.
        int padding = SkinResourcesUtils.dpToPx(10F);
        int vPadding = SkinResourcesUtils.dpToPx(8F);
        textView.setPadding(padding, vPadding, padding, vPadding);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param.rightMargin = SkinResourcesUtils.dpToPx(8F);
        frameLayout.addView(textView, param);

        rightInfo.visible = isVisible;
        rightInfo.actionView = frameLayout;

        textView.setBackgroundResource(R.drawable.bg_transparent);

        if(rightMenuItem != null) {
            setRightItemEnabled(isVisible);
            rightMenuItem.setActionView(textView);
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxyVoid1Para(v, this, getClass(), 43800)) return;
                clickAction.run();
            }
        });

        return textView;
    }

    public void setRightIcon(boolean isVisible, int res) {
        if (PatchProxy.proxyVoid2Para(isVisible, res, this, XYToolBar.class, 43877)) return;
        // The icon and visibility are recorded first so that initRightMenu can replay them if the
        // menu item does not exist yet.
        rightInfo.visible = isVisible;
        rightInfo.iconRes = res;
        if(rightMenuItem != null) {
            setRightItemEnabled(isVisible);
            rightMenuItem.setIcon(res);
            // Long-click is disabled again after the icon change, through a posted pass over the
            // menu's item views.
            disableMenuLongClick();
        }
    }

    public void setRightVisible(boolean visible) {
        if (PatchProxy.proxyVoid1Para(visible, this, XYToolBar.class, 43879)) return;
        rightInfo.visible = visible;
        if(rightMenuItem != null) {
            setRightItemEnabled(visible);

            View view = rightMenuItem.getActionView();
            if (view != null) {
                // GONE is used so that a hidden action view takes no space; the item itself is
                // hidden by setRightItemEnabled.
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * A single flag drives both enabled and visible, so a disabled right item is always hidden
     * too. The change is posted to the view's queue and so runs after the calling code. Any
     * Throwable, including the NullPointerException from a null rightMenuItem, is swallowed.
     */
    public void setRightItemEnabled(final boolean enabled) {
        if (PatchProxy.proxyVoid1Para(enabled, this, XYToolBar.class, 43881)) return;
        post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxyVoid0Para(this, getClass(), 43775)) return;
                try {
                    getRightMenuItem(XYToolBar.this).setEnabled(enabled);
                    getRightMenuItem(XYToolBar.this).setVisible(enabled);
                } catch (Throwable throwable) {
                }
            }
        });
    }

    /**
     * Static accessor used by XYToolBar$4; it returns the field as is, so the result may be null.
     */
    public static MenuItem getRightMenuItem(XYToolBar xyToolBar) {
        return xyToolBar.rightMenuItem;
    }

    public void setRightTitle(boolean visible, CharSequence title) {
        if (PatchProxy.proxyVoid2Para(visible, title, this, XYToolBar.class, 43883)) return;
        rightInfo.visible = visible;
        // The values are stored even when no item exists; initRightMenu applies them later through
        // applyMenuInfo.
        rightInfo.title = title;
        if(rightMenuItem != null) {
            rightMenuItem.setTitle(title);
            setRightItemEnabled(visible);
        }
    }

    /**
     * Hides the title and places customCenterView, centered with 10dp side margins, inside a
     * FrameLayout wrapper. Earlier children of the wrapper are removed, so only the latest view
     * stays.
     */
    public void setCenterView(View customCenterView) {
        if (PatchProxy.proxyVoid1Para(customCenterView, this, XYToolBar.class, 43882)) return;
        titleView.setVisibility(GONE);
        FrameLayout frameLayout;
        // On the first call centerView is still titleView, a TextView, so a new wrapper is
        // created; later calls reuse that wrapper.
        if (centerView != null && centerView instanceof FrameLayout) {
            frameLayout = (FrameLayout) centerView;
        } else {
            frameLayout = new FrameLayout(getContext());
            Toolbar.MarginLayoutParams param = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT
            );
            // The 50dp margins on each side match the 100dp that onMeasure reserves when it
            // measures centerView.
            param.leftMargin = SkinResourcesUtils.dpToPx(50);
            param.rightMargin = SkinResourcesUtils.dpToPx(50);
            addView(frameLayout, param);
        }
        frameLayout.removeAllViews();
        centerView = frameLayout;

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        param.leftMargin = SkinResourcesUtils.dpToPx(10);
        param.rightMargin = SkinResourcesUtils.dpToPx(10);
        frameLayout.addView(customCenterView, param);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (PatchProxy.proxyVoid1Para(title, this, XYToolBar.class, 43869)) return;
        // The title goes only to titleView, never to super. The null check covers calls made
        // before onFinishInflate has set titleView.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(@StringRes int resId) {
        if (PatchProxy.proxyVoid1Para(resId, this, XYToolBar.class, 43868)) return;
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public TextView getTitleView() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XYToolBar.class, 43867);
        if (proxy.isSupported) return (TextView) proxy.result;
        return titleView;
    }

    public void initRightMenu() {
        if (PatchProxy.proxyVoid0Para(this, XYToolBar.class, 43885)) return;
        // findItem returns null when the menu has no right_btn item, and applyMenuInfo then does
        // nothing.
        rightMenuItem = getMenu().findItem(R.id.right_btn);
        post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxyVoid0Para(this, getClass(), 43782)) return;
                // The right button view may not exist yet
                if (findViewById(R.id.right_btn) != null) disableMenuLongClick();
            }
        });
        // Replays any values the right-side setters stored in rightInfo before the item existed.
        applyMenuInfo(rightMenuItem, rightInfo);
    }

    /**
     * With no action view and an iconRes of 0, an empty title disables rightMenuItem immediately.
     * The posted setRightItemEnabled runs afterwards, though, and sets enabled to
     * menuInfo.visible. For example, visible true with an empty title ends enabled.
     */
    public void applyMenuInfo(MenuItem menuItem, MenuInfoArg menuInfo) {
        if (PatchProxy.proxyVoid2Para(menuItem, menuInfo, this, XYToolBar.class, 43874)) return;
        if(menuInfo != null && menuItem != null){
            setRightItemEnabled(menuInfo.visible);
            if(menuInfo.actionView != null){
                menuItem.setActionView(menuInfo.actionView);
            }else if(menuInfo.iconRes != 0){
                // The icon is loaded with getResources().getDrawable, not through
                // SkinResourcesUtils as the left icon is.
                menuItem.setIcon(getResources().getDrawable(menuInfo.iconRes));
            }else {
                if(TextUtils.isEmpty(menuInfo.title)) rightMenuItem.setEnabled(false);
                menuItem.setTitle(menuInfo.title);
            }
        }
    }

    public void disableMenuLongClick() {
        if (PatchProxy.proxyVoid0Para(this, XYToolBar.class, 43886)) return;
        // The work is posted so that it runs after the menu item views exist. Each item's view is
        // found by its item id and made non-long-clickable, and items with no view yet are
        // skipped.
        post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxyVoid0Para(this, getClass(), 43798)) return;
                Menu menu = getMenu();
                int size = menu.size();
                for (int i = 0; i < size; i++) {
                    MenuItem menuItem = menu.getItem(i);
                    View v = findViewById(menuItem.getItemId());
                    if (v != null) {
                        v.setLongClickable(false);
                    }
                }
            }
        });
    }

    /**
     * Returns the menu resource id for callers; nothing in this class inflates it.
     */
    public int getDefaultMenu() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XYToolBar.class, 43862);
        if (proxy.isSupported) return (Integer) proxy.result;
        return R.menu.xhs_theme_main;
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxyVoid0Para(this, XYToolBar.class, 43846)) return;
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so SkinManager refers to the toolbar only
        // while it is in a window.
        SkinManager.getInstance(getContext()).addSkinChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxyVoid0Para(this, XYToolBar.class, 43848)) return;
        super.onDetachedFromWindow();
        SkinManager.getInstance(getContext()).removeSkinChangeListener(this);
    }

    @Override
    public void onSkinChange(SkinManager skinManager, int currentSkin, int newSkin) {
        if (PatchProxy.proxyVoid3Para(skinManager, currentSkin, newSkin, this, XYToolBar.class, 43851)) return;
        // Only the bottom line color is refreshed here; no invalidate is requested, so the new
        // color appears on the next draw.
        if (bottomLinePaint != null)
            bottomLinePaint.setColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel5));
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.proxyVoid0Para(this, XYToolBar.class, 43859)) return;
        super.onFinishInflate();
        // Inflates the title layout directly into the toolbar, then looks up tv_title; titleView
        // and centerView are set before any measure or layout pass needs them.
        LayoutInflater.from(getContext()).inflate(R.layout.xhs_theme_toolbar_title, this, true);
        titleView = findViewById(R.id.tv_title);
        TypefaceUtils.applyTitleTypeface(titleView);
        centerView = titleView;
    }

    public void setCustomView(View customView) {
        if (PatchProxy.proxyVoid1Para(customView, this, XYToolBar.class, 43858)) return;
        // centerView still refers to the hidden view, so onLayout skips it; the custom view is
        // appended with default layout params.
        centerView.setVisibility(GONE);
        addView(customView);
    }

    public void setCustomView(int layoutId) {
        if (PatchProxy.proxyVoid1Para(layoutId, this, XYToolBar.class, 43855)) return;
        centerView.setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void setShowBottomLines(boolean showBottomLines) {
        if (PatchProxy.proxyVoid1Para(showBottomLines, this, XYToolBar.class, 43895)) return;
        this.showBottomLines = showBottomLines;
        // postInvalidate requests a redraw so that the new flag takes effect, and it may be called
        // from any thread.
        postInvalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, XYToolBar.class, 43894)) return;
        // The line is drawn after the children so it sits on top of them. y0 is the last pixel
        // row: a toolbar 56px tall draws at y=55.
        super.dispatchDraw(canvas);
        if (showBottomLines) {
            float width = (float) getMeasuredWidth();
            float y0 = (float) getMeasuredHeight() - 1f;
            canvas.drawLine(0f, y0, width, y0, bottomLinePaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxyVoid5Para(changed, l, t, r, b, this, XYToolBar.class, 43892)) return;
        super.onLayout(changed, l, t, r, b);

        // Keep the center view horizontally centered in the toolbar
        int curLeft;
        // Super has already placed the center view; it is moved so it centers across the whole
        // toolbar width, not just the space between the side items. For example, with a width of
        // 1080 and a child of 400, curLeft is 340 and the right edge is 740.
        if (centerView.getVisibility() != GONE) {
            curLeft = (getMeasuredWidth() - centerView.getMeasuredWidth()) / 2;
            centerView.layout(curLeft, 0, curLeft + centerView.getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxyVoid2Para(widthMeasureSpec, heightMeasureSpec, this, XYToolBar.class, 43890)) return;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The cast works because Toolbar.LayoutParams extends MarginLayoutParams, and centerView
        // is added with those params or by inflation into the toolbar.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) centerView.getLayoutParams();
        int childWidthMeasureSpec;
        int childHeightMeasureSpec;

        // 100dp is reserved as horizontal padding, matching the 50dp margins from setCenterView,
        // so a WRAP_CONTENT child gets an AT_MOST width of the parent width minus 100dp.
        childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                SkinResourcesUtils.dpToPx(50 + 50), lp.width);
        childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                lp.height);

        // This re-measure after super.onMeasure overrides super's measurement of centerView;
        // onLayout then uses these measured sizes.
        centerView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
