/*
 * A Toolbar that lays its own title view over the normal toolbar content, centred across the full
 * width, and can draw a skin-coloured line along its bottom edge. onFinishInflate inflates the
 * title layout and stores it as both titleView and titleContainer, which onMeasure and onLayout
 * then size and position; setCustomView hides that container so a caller's view takes its place.
 * Left-button and right-menu state lives in two MenuInfoArg holders and rightMenuItem, and two
 * updates are posted to the view's queue instead of running at once. Every public instance method
 * first asks PatchProxy and returns early when it reports the call handled.
 */
package com.lorvodex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.utils.ext.ResourceExtensionKt;
import com.lorvodex.xhstheme.skin.base.ISkinUpdate;
import com.lorvodex.xhstheme.utils.SkinResourcesUtils;
import com.lorvodex.xhstheme.utils.TypefaceUtils;

public class XYToolBar extends Toolbar implements ISkinUpdate {
    /**
     * Set to titleView in onFinishInflate; onMeasure and onLayout read it without a null check, so
     * it must exist before the first measure pass.
     */
    public View titleContainer;
    /**
     * Created in initHolders with the skin colour and recoloured in onThemeUpdate; its default
     * stroke width draws a one-pixel line.
     */
    public Paint bottomLinePaint;
    public boolean showBottomLines;
    public MenuInfoArg leftInfo;
    public MenuInfoArg rightInfo;
    /**
     * Read by setRightVisible, setRightMenuState and getRightMenuItem; setRightVisible skips its
     * menu work while this is null.
     */
    public MenuItem rightMenuItem;
    public TextView titleView;

    protected XYToolBar() {
        super(null);
    }

    public XYToolBar(Context context) {
        this(context, null);
    }

    public XYToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolders();
    }

    /**
     * Runs from the Context constructors, so the paint and both holders exist before any draw or
     * setLeftBtn call.
     */
    private void initHolders() {
        this.bottomLinePaint = new Paint();
        this.bottomLinePaint.setColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel4));
        this.leftInfo = new MenuInfoArg();
        this.rightInfo = new MenuInfoArg();
    }

    public void setCustomView(int res) {
        if (PatchProxy.proxyVoid1Para(new Integer(res), this, XYToolBar.class, 57654)) {
            return;
        }
        // Hiding the title stops onLayout from centring it over the new content; the layout is
        // attached straight to the toolbar.
        this.titleContainer.setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(res, this, true);
    }

    public void setTitleMargin(int margin) {
        if (PatchProxy.proxyVoid1Para(new Integer(margin), this, XYToolBar.class, 57653)) {
            return;
        }
        // The value is converted from dp and applied to both sides, so 16 gives 16 dp left and
        // right; requestLayout is needed because padding changes the title's measured width.
        this.titleView.setPadding(ResourceExtensionKt.getDpToPxInt(margin), 0, ResourceExtensionKt.getDpToPxInt(margin), 0);
        this.titleView.requestLayout();
        this.titleView.postInvalidate();
    }

    public void setCustomView(View v) {
        if (PatchProxy.proxyVoid1Para(v, this, XYToolBar.class, 57655)) {
            return;
        }
        this.titleContainer.setVisibility(GONE);
        addView(v);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (PatchProxy.proxyVoid1Para(title, this, XYToolBar.class, 57666)) {
            return;
        }
        // titleView is null until onFinishInflate, so titles set before then are dropped.
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    @Override
    public void setTitle(@StringRes int resId) {
        if (PatchProxy.proxyVoid1Para(new Integer(resId), this, XYToolBar.class, 57665)) {
            return;
        }
        if (this.titleView != null) {
            this.titleView.setText(resId);
        }
    }

    public int getDefaultMenu() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XYToolBar.class, 57658);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return R.menu.widgets_main;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, XYToolBar.class, 57700)) {
            return;
        }
        super.dispatchDraw(canvas);
        // Drawn after super so the line sits over the children; height minus one puts it on the
        // last pixel row, e.g. y = 55 in a 56-pixel toolbar.
        if (this.showBottomLines) {
            float width = (float) getMeasuredWidth();
            float height = ((float) getMeasuredHeight()) - 1.0f;
            canvas.drawLine(0.0f, height, width, height, this.bottomLinePaint);
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.proxyVoid0Para(this, XYToolBar.class, 57656)) {
            return;
        }
        super.onFinishInflate();
        // Inflated after super, so the title is added after any children declared in XML.
        LayoutInflater.from(getContext()).inflate(R.layout.widgets_layout_xhs_toolbar_title, this, true);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        TypefaceUtils.applyTypeface(this.titleView);
        this.titleContainer = this.titleView;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxyVoid5Para(new Boolean(changed), new Integer(l), new Integer(t), new Integer(r), new Integer(b), this, XYToolBar.class, 57698)) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
        if (this.titleContainer.getVisibility() != GONE) {
            // Centres on the whole toolbar width, not the space left by navigation and menu: width
            // 1080 and title 400 give childLeft 340 and a span from 340 to 740, at full height.
            int childLeft = (getMeasuredWidth() - this.titleContainer.getMeasuredWidth()) / 2;
            this.titleContainer.layout(childLeft, 0, this.titleContainer.getMeasuredWidth() + childLeft, getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxyVoid2Para(new Integer(widthMeasureSpec), new Integer(heightMeasureSpec), this, XYToolBar.class, 57692)) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        MarginLayoutParams params = (MarginLayoutParams) this.titleContainer.getLayoutParams();
        // The 100 dp acts as padding, so a wrap or match width title is held to the toolbar spec
        // minus 100 dp: an exact 1080 px at density 3 leaves at most 780 px. Measuring after super
        // lets this spec decide the title's final size.
        int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, ResourceExtensionKt.getDpToPxInt(100), params.width);
        this.titleContainer.measure(childWidthMeasureSpec, ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, params.height));
    }

    @Override
    public void onThemeUpdate() {
        if (PatchProxy.proxyVoid0Para(this, XYToolBar.class, 57652)) {
            return;
        }
        if (this.bottomLinePaint != null) {
            this.bottomLinePaint.setColor(SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel4));
        }
    }

    public void clearMenuItemLongClick() {
        if (PatchProxy.proxyVoid0Para(this, XYToolBar.class, 57683)) {
            return;
        }
        // Posted so the lookup runs on a later pass of the message queue; each item's view is
        // found by its item id, and items with no view in the toolbar are skipped.
        post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxyVoid0Para(this, getClass(), 57576)) {
                    return;
                }
                Menu menu = XYToolBar.this.getMenu();
                int size = menu.size();
                for (int i = 0; i < size; i++) {
                    View view = XYToolBar.this.findViewById(menu.getItem(i).getItemId());
                    if (view != null) {
                        view.setLongClickable(false);
                    }
                }
            }
        });
    }

    /**
     * Per-side state: visible is written by setRightVisible, iconRes by setLeftBtn(int), and
     * leftView, when set, takes the place of the navigation icon in setLeftBtn(boolean).
     */
    public class MenuInfoArg {
        public boolean visible;
        public int iconRes;
        public View leftView;
    }

    public void setShowBottomLines(boolean show) {
        if (PatchProxy.proxyVoid1Para(new Boolean(show), this, XYToolBar.class, 57704)) {
            return;
        }
        this.showBottomLines = show;
        // Redraws so dispatchDraw runs again and reads the new flag.
        postInvalidate();
    }

    public void setLeftBtn(int nResId) {
        if (PatchProxy.proxyVoid1Para(new Integer(nResId), this, XYToolBar.class, 57661)) {
            return;
        }
        // Any view with id widgets_tv_left is detached first so only the navigation icon shows;
        // iconRes is kept so setLeftBtn(true) can restore the icon later.
        View view = findViewById(R.id.widgets_tv_left);
        if (!(view == null || view.getParent() == null)) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        this.leftInfo.iconRes = nResId;
        setNavigationIcon(SkinResourcesUtils.getSkinDrawable(nResId));
    }

    public void setRightMenuState(boolean visible) {
        if (PatchProxy.proxyVoid1Para(new Boolean(visible), this, XYToolBar.class, 57677)) {
            return;
        }
        // Both flags are set together on a later queue pass; if rightMenuItem is null, the
        // exception is caught and logged instead of thrown.
        post(new Runnable() {
            @Override
            @TryCatchReviewed
            public void run() {
                if (PatchProxy.proxyVoid0Para(this, getClass(), 57537)) {
                    return;
                }
                try {
                    XYToolBar.this.rightMenuItem.setEnabled(visible);
                    XYToolBar.this.rightMenuItem.setVisible(visible);
                } catch (Throwable th) {
                    WidgetsLog.logError(th);
                }
            }
        });
    }

    public TextView getTitleView() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XYToolBar.class, 57664);
        return result.isSupported ? (TextView) result.result : this.titleView;
    }

    public void setLeftBtn(boolean visible) {
        if (PatchProxy.proxyVoid1Para(new Boolean(visible), this, XYToolBar.class, 57662)) {
            return;
        }
        // A leftView takes priority; otherwise the navigation icon is rebuilt from the stored
        // iconRes or cleared.
        if (this.leftInfo.leftView != null) {
            this.leftInfo.leftView.setVisibility(visible ? VISIBLE : GONE);
        } else if (visible) {
            setNavigationIcon(SkinResourcesUtils.getSkinDrawable(this.leftInfo.iconRes));
        } else {
            setNavigationIcon(null);
        }
    }

    public void setRightVisible(boolean visible) {
        if (PatchProxy.proxyVoid1Para(new Boolean(visible), this, XYToolBar.class, 57675)) {
            return;
        }
        // The flag is stored even when no menu item exists yet; the action view's visibility
        // changes at once, while enabled and visible follow on the posted runnable.
        this.rightInfo.visible = visible;
        if (this.rightMenuItem != null) {
            setRightMenuState(visible);
            View view = this.rightMenuItem.getActionView();
            if (view != null) {
                view.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Static accessor used by XYToolBar$4 to reach rightMenuItem.
     */
    public static MenuItem getRightMenuItem(XYToolBar toolbar) {
        return toolbar.rightMenuItem;
    }
}
