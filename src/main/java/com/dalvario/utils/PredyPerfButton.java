/*
 * Manages one floating performance button per parent container and a details dialog opened by
 * clicking it. The post* methods queue work with View.post, so setButtonText, refreshButton,
 * showDialog and destroy run later on the parent's UI thread in the order they were posted. The
 * button is found in the parent by a string tag, and its owner is the anchor view stored under
 * buttonTagKey. An instance only shows, lays out, refreshes or removes a button whose owner is its
 * own anchor. Showing the dialog installs updateListener_ on PerformanceSingleton, and dismissing
 * the dialog or destroying the manager clears it. parentView_ and anchorView_ are set from outside
 * and must be non-null before anything is posted.
 */
package com.dalvario.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalvario.PerformanceSingleton;
import com.dalvario.PerformanceUpdateListener;

/**
 * 性能浮层入口按钮管理器。
 * 同一父容器里通过 tag 只保留一个按钮。
 */
public class PredyPerfButton {
    /** 按钮上记录所属锚点的 tag key */
    public static final int buttonTagKey = 1748715251;
    /**
     * Found with findViewWithTag, so the parent holds at most one button that this class
     * recognises.
     */
    private static final String singletonTag = "PREDY_PERF_BTN_SINGLETON";
    private static final float singletonTextSize = 12f;
    private static final int singletonPaddingDp = 8;
    private static final int singletonPaddingVerticalDp = 4;
    private static final int screenPaddingDp = 10;
    /**
     * Semi-transparent black background, with alpha 0xAA.
     */
    private static final int singletonBgColor = 0xAA000000;
    private static final int singletonTextColor = 0xFFFFFFFF;

    /** 按钮所在的父容器 */
    public ViewGroup parentView_;

    /** 按钮停靠的锚点视图：贴其右侧，与其顶部对齐 */
    public View anchorView_;

    /** 用于性能采集的监听器。弹窗显示时接入；弹窗关闭/按钮销毁时移除。 */
    public PerformanceUpdateListener updateListener_;

    /** 点击按钮后弹出的详情弹窗 */
    public AlertDialog dialog_;
    /**
     * Content view of the dialog; it is null whenever dialog_ is null.
     */
    public TextView dialogText_;

    /** 浮动按钮，父容器的孩子 */
    public Button button_;

    /** 父容器上的布局监听器，销毁时移除 */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener_;

    /**
     * 单次销毁清理，结束本 {@link PredyPerfButton} 拥有的资源与全局状态
     */
    private void destroy() {
        // 清理文本监听
        PerformanceSingleton.getInstance().setListener(null);

        // 关闭 Dialog
        if (this.dialog_ != null && this.dialog_.isShowing()) {
            // Dismisses only a dialog that is showing; the references are cleared either way.
            this.dialog_.dismiss();
        }
        this.dialog_ = null;
        this.dialogText_ = null;

        // 移除 layout 监听
        this.parentView_.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener_);

        // 若按钮属于本锚点，则移除按钮
        View old = this.parentView_.findViewWithTag(singletonTag);
        // The button is removed only when this anchor owns it, so a button owned by another anchor
        // survives; the local reference is dropped in all cases.
        if (old instanceof Button) {
            Button button = (Button) old;
            Object tagOwner = button.getTag(buttonTagKey);
            if (tagOwner == this.anchorView_) {
                this.parentView_.removeView(button);
            }
        }
        this.button_ = null;
    }

    /**
     * 设置按钮的文本并显示按钮
     * @param text 新的按钮文本
     */
    private void setButtonText(String text) {
        // A false result means another anchor owns the button, and then the text is not changed.
        boolean ready = this.ensureButton();
        if (!ready) return;

        this.button_.setText(text);
        this.button_.setVisibility(View.VISIBLE);

        // Positions the button before raising it and invalidating the parent, so the redraw uses
        // the new margins.
        this.layoutButton();

        this.button_.bringToFront();
        this.parentView_.invalidate();
    }


    private void onDialogDismissed(DialogInterface d) {
        // Clearing both fields makes the next showDialog build a new dialog; clearing the listener
        // stops updates once the dialog is closed.
        PerformanceSingleton.getInstance().setListener(null);
        this.dialogText_ = null;
        this.dialog_ = null;
    }

    /**
     * 显示 AlertDialog：首次创建，后续复用。显示后接入性能监听。
     */
    private void showDialog() {
        // A dialog is built only when none exists, which includes every time after a dismiss,
        // because the dismiss handler clears the fields.
        if (this.dialog_ == null) {
            Context ctx = this.parentView_.getContext();

            this.dialogText_ = new TextView(ctx);
            int pad = this.dpToPx(16);
            this.dialogText_.setPadding(pad, pad, pad, pad);
            this.dialogText_.setTextIsSelectable(true);

            // The Close button dismisses the dialog, and that fires onDialogDismissed.
            this.dialog_ = new AlertDialog.Builder(ctx).setTitle("Performance").setView(this.dialogText_).setPositiveButton("Close", PredyPerfButton::onCloseClicked)
                                                 .setOnDismissListener(this::onDialogDismissed).create();
        }

        this.dialog_.show();

        // The listener is attached after show(), so updates start with a visible dialog.
        PerformanceSingleton.getInstance().setListener(this.updateListener_);
    }

    public static void onCloseClicked(DialogInterface d, int w) {
        d.dismiss();
    }


    public final int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * this.parentView_.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 确保父容器里有一个属于本锚点的按钮：有就复用，没有就创建并添加到 parent
     *
     * @return true 若按钮就绪；false 若按钮属于其他锚点
     */
    public final boolean ensureButton() {
        // 避免误绑定到别人的锚点
        if (this.button_ != null && this.button_.getParent() == this.parentView_) {
            // A cached button still attached to this parent is ready only if this anchor owns it;
            // it is never rebound.
            Object owner = this.button_.getTag(buttonTagKey);
            if (owner == this.anchorView_) {
                return true;
            } else {
                return false;
            }
        } else {
            // 复用/验证 按钮是否存在
            View existing = this.parentView_.findViewWithTag(singletonTag);
            if (existing instanceof Button) {
                this.button_ = (Button) existing;

                Object owner = this.button_.getTag(buttonTagKey);
                // A button with no owner counts as free and is claimed for this anchor below.
                if (owner != null && owner != this.anchorView_) {
                    return false;
                }
            } else {
                // 创建新按钮并添加到父容器
                this.button_ = new Button(this.parentView_.getContext());
                this.button_.setTag(singletonTag);
                this.button_.setAllCaps(false);

                this.button_.setTextSize(singletonTextSize);
                int pad = this.dpToPx(singletonPaddingDp);
                int padV = this.dpToPx(singletonPaddingVerticalDp);
                this.button_.setPadding(pad, padV, pad, padV);
                this.button_.setBackgroundColor(singletonBgColor);
                this.button_.setTextColor(singletonTextColor);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                                                           FrameLayout.LayoutParams.WRAP_CONTENT
                );
                // TOP|START gravity makes the margins set in layoutButton act as offsets from the
                // parent's top-left corner.
                lp.gravity = Gravity.TOP | Gravity.START;
                this.button_.setLayoutParams(lp);

                this.button_.setOnClickListener(this::onButtonClick);
                this.parentView_.addView(this.button_);
            }

            // 未打标时绑定到本锚点
            if (this.button_.getTag(buttonTagKey) == null) {
                // Claims an unowned button for this anchor; a button already owned by this anchor
                // keeps its tag.
                this.button_.setTag(buttonTagKey, this.anchorView_);
            }

            // Replaces any earlier click listener, including the one set at creation; both
            // handlers call postShowDialog.
            this.button_.setOnClickListener(this::onButtonRelayClick);
            return true;
        }
    }

    /**
     * 将浮动按钮定位到锚点右侧、顶部下方留出 margin，并限制在父容器内。
     */
    public final void layoutButton() {
        // Does nothing until a button exists.
        if (null == this.button_) return;

        // 布局未完成，跳过定位
        if (this.parentView_.getWidth() <= 0 || this.parentView_.getHeight() <= 0 || this.anchorView_.getWidth() <= 0 || this.anchorView_.getHeight() <= 0) {
            return;
        }

        int margin = this.dpToPx(screenPaddingDp);
        int[] pLoc = new int[2];            // parent 容器在屏幕上的坐标
        int[] aLoc = new int[2];            // anchor 在屏幕上的坐标

        this.parentView_.getLocationOnScreen(pLoc);
        this.anchorView_.getLocationOnScreen(aLoc);

        // 计算 anchor 相对 parent 原点的偏移（parent 自己的内容坐标）
        int ax = aLoc[0] - pLoc[0];
        // ax and ay give the anchor's position in the parent's coordinates, found by subtracting
        // the two on-screen positions.
        int ay = aLoc[1] - pLoc[1];

        // AT_MOST with the parent's size yields the button's wrap-content size before the next
        // layout pass.
        this.button_.measure(View.MeasureSpec.makeMeasureSpec(this.parentView_.getWidth(), View.MeasureSpec.AT_MOST),
                             View.MeasureSpec.makeMeasureSpec(this.parentView_.getHeight(), View.MeasureSpec.AT_MOST)
        );

        int bw = this.button_.getMeasuredWidth();        // button width
        int bh = this.button_.getMeasuredHeight();

        // Right-aligns the button a margin inside the anchor's right edge, one margin below its
        // top. Example: ax 100, anchor width 300, button width 80 and margin 28 give left = 292.
        int left = ax + this.anchorView_.getWidth() - bw - margin;
        int top = ay + margin;

        // Clamps each edge into the range from margin to the parent size minus the button size
        // minus margin. If the button is too big to fit, the outer max wins and the edge sits at
        // margin.
        left = Math.max(margin, Math.min(left, this.parentView_.getWidth() - bw - margin));
        top = Math.max(margin, Math.min(top, this.parentView_.getHeight() - bh - margin));

        ViewGroup.LayoutParams lpg = this.button_.getLayoutParams();
        FrameLayout.LayoutParams lpf;
        // Reuses FrameLayout params when present; otherwise it makes top-left params so the
        // margins still act as offsets.
        if (lpg instanceof FrameLayout.LayoutParams) {
            lpf = (FrameLayout.LayoutParams) lpg;
        } else {
            lpf = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lpf.gravity = Gravity.TOP | Gravity.START;
        }
        lpf.leftMargin = left;
        lpf.topMargin = top;
        this.button_.setLayoutParams(lpf);
    }

    private void onButtonClick(View view) {
        this.postShowDialog();
    }

    private void onButtonRelayClick(View v) {
        this.postShowDialog();
    }

    public final void refreshButton() {
        // Unlike setButtonText, this never creates or claims a button; it only repositions one
        // that this anchor owns.
        if (null == this.button_) return;
        // 验证 button 就是跟这个 anchor 绑定的
        Object ownerObj = this.button_.getTag(buttonTagKey);
        if (ownerObj != this.anchorView_) return;
        // 重新定位与 z 序
        this.layoutButton();
        this.button_.bringToFront();
        this.parentView_.invalidate();
    }

    public void postSetButtonText(@NonNull String text) {
        // The text is captured now and applied when the posted runnable runs on the UI thread.
        this.parentView_.post(() -> this.setButtonText(text));
    }

    public void postRefreshButton() {
        this.parentView_.post(this::refreshButton);
    }

    public final void postShowDialog() {
        this.parentView_.post(this::showDialog);
    }

    public void postDestroy() {
        // Because destroy is queued, it runs after any work already posted to the parent.
        this.parentView_.post(this::destroy);
    }
}
