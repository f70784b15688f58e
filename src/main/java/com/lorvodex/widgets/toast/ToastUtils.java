/*
 * Shows toasts either through the platform Toast or by adding the toast view straight into the top
 * activity's window, and keeps one current toast that each new show cancels first. The public show
 * methods post their work to the UI thread. There ToastFactory chooses the IToast implementation,
 * and the shared static settings (position, colours, size, background, theme model) are applied to
 * its view. ToastWithoutNotification waits 200 ms before adding its window and removes it after
 * its duration. It also attaches a ViewDisplayDurationTracker, whose detach reports the display
 * time and the gap since the previous toast to the registered ToastCallback. Methods that begin
 * with a PatchProxy call return early, or return the proxy's result, when it reports the call as
 * supported.
 */
package com.lorvodex.widgets.toast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.utils.core.ActivityUtils;
import com.lorvodex.utils.ext.ResourceExtensionKt;
import com.lorvodex.widgets.R;
import com.lorvodex.xhs.log.XHSLog;
import com.lorvodex.xhstheme.SkinConfig;
import com.lorvodex.xhstheme.utils.SkinResourcesUtils;
import com.lorvodex.xhstheme.utils.TypefaceUtils;

import io.sentry.android.core.SentryLogcatAdapter;

import toast.ToastHelper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Toast 工具类
 */
public class ToastUtils {
    /**
     * 通过layout resource id 生成 toast view
     */
    @TryCatchReviewed
    public static View createToastView(@LayoutRes int layoutId) {
        // When PatchProxy reports the call as supported, its result is returned in place of the
        // view built below.
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(layoutId), null, ToastUtils.class, 67074);
        if (result.isSupported) {
            return (View) result.result;
        }
        // With useCustomToastView on, the default toast layout is replaced by the TextView built
        // in code, and any failure there surfaces as a RuntimeException rather than a null view.
        if (useCustomToastView && layoutId == R.layout.widgets_toast_layout) {
            try {
                return createDefaultTextView();
            } catch (Exception e) {
                throw new RuntimeException("generate toast textview error");
            }
        }
        // With a null parent the inflater returns the layout's root itself, and the root's layout_
        // attributes are not turned into LayoutParams because no parent exists to generate them.
        LayoutInflater inflater = (LayoutInflater) XYUtilsCenter.getApp().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(layoutId, null);
    }

    /**
     * Shared toast position. When gravity, xOffset and yOffset are all -1 the position is unset.
     * If any one of them differs, the show paths that read them pass all three to setGravity, so a
     * lone offset is applied together with -1 for the others.
     */
    public static int gravity = -1;

    public static int xOffset = -1;

    public static int yOffset = -1;

    /**
     * 0xFEFFFFFF is the value compared against as "no colour set" for backgroundColor and
     * textColor, so that exact value cannot be used as a real colour.
     */
    public static int backgroundColor = 0xFEFFFFFF;

    /**
     * -1 means no background resource. When this is set, it takes priority over backgroundColor in
     * both background helpers.
     */
    public static int backgroundRes = -1;

    public static int textColor = 0xFEFFFFFF;

    /**
     * -1 keeps the message view's own size. Any other value goes to TextView.setTextSize(float),
     * which reads it as scaled pixels.
     */
    public static int textSize = -1;

    /**
     * Theme model read by applyActivityTheme and applyThemeToMessageView. Both overwrite it when
     * the top activity is listed in lightModelActivities or darkModelActivities, and the new value
     * stays for later toasts.
     */
    public static ToastModel currentModel = ToastModel.NORMAL_MODEL;

    /**
     * In the custom-view show paths this chooses between tinting with
     * backgroundRes/backgroundColor (true) and applying the activity theme (false).
     */
    public static boolean backgroundTintEnabled = false;

    /**
     * When true, createToastView builds widgets_toast_layout in code through createDefaultTextView
     * instead of inflating it.
     */
    public static boolean useCustomToastView = false;

    /**
     * Minimum height in dp, given to custom toast views and to the platform message view after
     * getDpToPx converts it.
     */
    public static float minimumHeight = 40f;

    /**
     * Compared with the top activity's getShortClassName when the theme is chosen; a match forces
     * LIGHT_MODEL.
     */
    public static Set<String> lightModelActivities = new HashSet<>(Arrays.asList(
            "com.lorvodex.matrix.videofeed.ui.VideoFeedActivityV2"
    ));

    /**
     * Empty by default; a match forces DARK_MODEL.
     */
    public static Set<String> darkModelActivities = new HashSet<>(Arrays.asList());

    /**
     * Receives dismissal reports from notifyCallback; while it is null, reports are dropped.
     */
    public static ToastCallback callback = null;

    /**
     * 监控一个 View 的生命周期，View 出现在屏幕中时记录时间戳（AttachTime)
     * View 不再出现在屏幕中时记录时间戳（DetachTime)。
     *
     * 并计算
     *   DisplayDuration = DetachTime - AttachTime
     *
     * 以及 showDelay：上一次toast attach时间与本次toast出现的时间之差
     * showDelay =  AttachTime - lastAttachTime
     *
     * 注意本类不处理try-catch ，上游调用方需要try-catch
     */
    public static class ViewDisplayDurationTracker implements View.OnAttachStateChangeListener {
        /**
         * Wall-clock millis of this view's latest attach, the start point from which
         * displayDuration is measured.
         */
        public volatile long attachTime;

        public volatile long displayDuration;

        /**
         * Gap from the previous attach of any tracked toast to this one. It is kept until detach
         * so it is reported together with displayDuration.
         */
        public volatile long showDelay;

        public View view;

        /**
         * Registers itself on the view immediately, so it has to be built before the view is added
         * to a window for the attach to be seen.
         */
        public ViewDisplayDurationTracker(View view) {
            this.view = view;
            attachTime = 0;
            displayDuration = 0;
            view.addOnAttachStateChangeListener(this);
        }

        /**
         * Worked example: if the previous toast attached at 10,000 ms and this one attaches at
         * 12,500 ms, showDelay is 2,500. The first toast after start compares against the initial
         * 0, so its showDelay equals the current time in millis.
         */
        @Override
        public synchronized void onViewAttachedToWindow(View v) {
            if (PatchProxy.proxyVoid1Para(v, this, ViewDisplayDurationTracker.class, 66991)) {
                return;
            }
            // 计算 attach 的时间差
            showDelay = System.currentTimeMillis() - getLastAttachTime();
            // 记录当前的 lastAttachTime
            setLastAttachTime(System.currentTimeMillis());
            // 清空 displayDuration
            displayDuration = 0;
            // Toast view 展示在屏幕中的时间戳
            attachTime = System.currentTimeMillis();
        }

        /**
         * Detach happens when the window is removed. An attach at 12,500 ms and a detach at 14,200
         * ms give a displayDuration of 1,700, which is reported together with the stored
         * showDelay.
         */
        @Override
        public synchronized void onViewDetachedFromWindow(View v) {
            if (PatchProxy.proxyVoid1Para(v, this, ViewDisplayDurationTracker.class, 66992)) {
                return;
            }
            // 计算 Toast view 的展示时长
            displayDuration = System.currentTimeMillis() - attachTime;
            // 通知外部
            notifyCallback(displayDuration, showDelay);
        }
    }

    /**
     * Static and shared by every tracker, so showDelay measures the gap between successive toasts
     * rather than between attaches of one view.
     */
    public static volatile Long lastAttachTime = 0L;

    public static Long getLastAttachTime() {
        return lastAttachTime;
    }

    public static Long setLastAttachTime(Long lastAttachTime) {
        ToastUtils.lastAttachTime = lastAttachTime;
        return lastAttachTime;
    }

    /**
     * 通知外部 toast 已经消失
     * @param displayDuration 展示时长
     * @param showDelay 展示时间与上次toast的出现的时间差
     */
    public static void notifyCallback(Long displayDuration, Long showDelay) {
        // Pairs the two timings with the content, direction and reason read from XHSToast and the
        // context from getTopActivityOrApp, all read at dismissal time.
        if (PatchProxy.proxyVoid2Para(displayDuration, showDelay, null, ToastUtils.class, 67077)) {
            return;
        }
        if (callback == null) {
            return;
        }
        final String                   content   = XHSToast.getContent();
        final String                   direction = XHSToast.getDirection();
        final Throwable                reason    = XHSToast.getReason();
        final Context                  activity  = XYUtilsCenter.getTopActivityOrApp();

        callback.onToastDismissed(content, direction, reason, displayDuration, showDelay, activity);
    }

    /**
     * 设置 toast 的背景
     */
    public static void applyToastBackground() {
        // Works on the current toast's view, so currentToast and its view must be non-null. With
        // both background markers unset, nothing changes.
        if (PatchProxy.proxyVoid0Para(null, ToastUtils.class, 67068)) {
            return;
        }
        if (backgroundRes != -1) {
            // 优先使用背景图
            currentToast.getView().setBackgroundResource(backgroundRes);
        } else if (backgroundColor != 0xFEFFFFFF) {
            // 再根据有颜色
            // 根据颜色设置背景色
            View view = currentToast.getView();
            Drawable drawable = view.getBackground();

            if (drawable != null) {
                // SRC_IN keeps the drawable's shape and alpha but replaces its colour, so a shaped
                // background keeps its outline and takes on backgroundColor.
                drawable.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
            } else {
                // A view without a background gets a plain rectangle of the colour.
                view.setBackground(
                        new ColorDrawable(backgroundColor)
                );
            }
        }
    }

    /**
     * toast view 和 messageView 应用背景
     */
    public static void applyBackgroundToViews(TextView messageView) {
        if (PatchProxy.proxyVoid1Para(messageView, null, ToastUtils.class, 67070)) {
            return;
        }
        // Uses the same priority as applyToastBackground, but also handles the message view inside
        // the toast. Whenever the outer view gets the image or the tint, the message view's own
        // background is made transparent so only one layer shows.
        if (backgroundRes != -1) {
            // 优先使用背景图
            currentToast.getView().setBackground(SkinResourcesUtils.getSkinDrawable(backgroundRes));
            messageView.setBackgroundColor(0x00000000);
        } else if (backgroundColor != 0xFEFFFFFF) {
            // 再根据有颜色
            // 根据颜色设置背景
            View view = currentToast.getView();
            Drawable drawable = view.getBackground();
            Drawable _drawable = messageView.getBackground();

            // When both views have a background, the outer one is tinted and the inner one
            // cleared. When only one has a background, that one is tinted. When neither has one,
            // the outer view is filled with the flat colour.
            if (drawable != null && _drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
                messageView.setBackgroundColor(0x00000000);
            } else if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
            } else if (_drawable != null) {
                _drawable.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
            } else {
                view.setBackgroundColor(backgroundColor);
            }
        }
    }

    /**
     * 更新背景
     */
    public static void applyBackgroundToMessage(TextView messageView) {
        applyBackgroundToViews(messageView);
    }

    /**
     * 设置ToastUtil显示位置
     * @param gravity
     * @param xOffset
     * @param yOffset
     */
    public static void setToastGravity(int gravity, int xOffset, int yOffset) {
        if (PatchProxy.proxyVoid3Para(new Integer(gravity), new Integer(xOffset), new Integer(yOffset), null, ToastUtils.class, 67019)) {
            return;
        }
        // The values are stored globally and read on each later show, so a toast that is already
        // showing keeps its position.
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    /**
     * 设置背景图
     * @param backgroundRes
     */
    public static void setBackgroundRes(@DrawableRes int backgroundRes) {
        if (PatchProxy.proxyVoid1Para(new Integer(backgroundRes), null, ToastUtils.class, 67022)) {
            return;
        }
        // Takes priority over backgroundColor from the next show on; -1 turns it back off.
        ToastUtils.backgroundRes = backgroundRes;
    }

    /***
     * 设置是否开启背景色 tint
     * @param enabled
     */
    public static void setBackgroundTintEnabled(boolean enabled) {
        backgroundTintEnabled = enabled;
    }

    /**
     * 强制设置 Toast 的 theme
     * @param theme
     */
    public static void setCurrentModel(ToastModel theme) {
        if (PatchProxy.proxyVoid1Para(theme, null, ToastUtils.class, 67023)) {
            return;
        }
        // Applies to later toasts until a theme helper overwrites it for a listed activity.
        currentModel = theme;
    }

    /**
     * 生成一个 TextView 作为 toast 的容器
     * @return TextView
     */
    public static TextView createDefaultTextView() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, ToastUtils.class, 67076);
        if (result.isSupported) {
            return (TextView) result.result;
        }
        // Builds the default message view in code: 13 sp text, 40 dp tall, 15 dp side padding and
        // 10 dp top and bottom padding, centred text, and at most two lines with an ellipsis at
        // the end.
        Application context = XYUtilsCenter.getApp();

        // 创建 TextView
        TextView messageView = new TextView(context);
        // The view is not inflated from a layout, so it gets a generated id.
        messageView.setId(View.generateViewId());

        TypefaceUtils.setTypeface(messageView, null, 0);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourceExtensionKt.getDpToPxInt(40)));
        // 背景 drawable
        GradientDrawable drawableCustom = new GradientDrawable();
        drawableCustom.setShape(GradientDrawable.RECTANGLE);
        drawableCustom.setCornerRadius(ResourceExtensionKt.getDpToPxInt(20));
        drawableCustom.setColor(Color.parseColor("#E6000000"));
        messageView.setGravity(Gravity.CENTER);
        int vPadding = ResourceExtensionKt.getDpToPxInt(10);
        messageView.setPadding(ResourceExtensionKt.getDpToPxInt(15), vPadding, ResourceExtensionKt.getDpToPxInt(15), vPadding);
        messageView.setMaxLines(2);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setLineSpacing(6.0f, 1.0f);
        messageView.setTextColor(Color.parseColor("#FFFFFF"));
        return messageView;
    }

    /**
     * 会在每个页面应用的 theme
     */
    public static void applyActivityTheme() {
        if (PatchProxy.proxyVoid0Para(null, ToastUtils.class, 67066)) {
            return;
        }
        // Only a TextView toast view is themed; any other view, such as an inflated layout, is
        // left unchanged.
        View toastView = currentToast.getView();
        if (toastView == null || toastView.getContext() == null || !(toastView instanceof TextView)) {
            return;
        }
        Context context =  XYUtilsCenter.getTopActivityOrApp();
        if (!(context instanceof Activity)) {
            // Couldn't get top Activity.
            SentryLogcatAdapter.e("ToastUtils", "Couldn't get top Activity.");
            return;
        }

        Activity activity = (Activity) context;
        String activityName = activity.getComponentName().getShortClassName();
        // The light list is checked first, so a name listed in both sets ends up as LIGHT_MODEL.
        if (lightModelActivities.contains(activityName)) {
            currentModel = ToastModel.LIGHT_MODEL;
        } else if (darkModelActivities.contains(activityName)) {
            currentModel = ToastModel.DARK_MODEL;
        }

        // A forced dark or light model wins; otherwise the app skin decides. The light drawable is
        // always paired with white text and the dark drawable with black text.
        if (currentModel == ToastModel.DARK_MODEL) {
            toastView.setBackgroundResource(R.drawable.widgets_toast_dark);
            ((TextView) toastView).setTextColor(ContextCompat.getColor(XYUtilsCenter.getApp(), R.color.xhsTheme_colorBlack));
        } else if (currentModel == ToastModel.LIGHT_MODEL) {
            toastView.setBackgroundResource(R.drawable.widgets_toast_light);
            ((TextView) toastView).setTextColor(ContextCompat.getColor(XYUtilsCenter.getApp(), R.color.xhsTheme_colorWhite));
        } else if (SkinConfig.isLightSkinFor(XYUtilsCenter.getApp())) {
            toastView.setBackgroundResource(R.drawable.widgets_toast_light);
            ((TextView) toastView).setTextColor(ContextCompat.getColor(XYUtilsCenter.getApp(), R.color.xhsTheme_colorWhite));
        } else {
            toastView.setBackgroundResource(R.drawable.widgets_toast_dark);
            ((TextView) toastView).setTextColor(ContextCompat.getColor(XYUtilsCenter.getApp(), R.color.xhsTheme_colorBlack));
        }
    }

    public static void applyThemeToMessageView(View toastView, TextView messageView) {
        if (PatchProxy.proxyVoid2Para(toastView, messageView, null, ToastUtils.class, 67061)) {
            return;
        }
        // Applies the same model choice as applyActivityTheme, but to the message view inside a
        // platform toast, so the outer view's type does not matter.
        if (messageView == null || messageView.getContext() == null) {
            return;
        }
        Context context =  XYUtilsCenter.getTopActivityOrApp();
        if (!(context instanceof Activity)) {
            // Couldn't get top Activity.
            SentryLogcatAdapter.e("ToastUtils", "Couldn't get top Activity.");
            return;
        }

        Activity activity = (Activity) context;
        String activityName = activity.getComponentName().getShortClassName();
        if (lightModelActivities.contains(activityName)) {
            currentModel = ToastModel.LIGHT_MODEL;
        } else if (darkModelActivities.contains(activityName)) {
            currentModel = ToastModel.DARK_MODEL;
        }

        if (currentModel == ToastModel.DARK_MODEL) {
            messageView.setBackgroundResource(R.drawable.widgets_toast_dark);
            messageView.setTextColor(ContextCompat.getColor(XYUtilsCenter.getApp(), R.color.xhsTheme_colorBlack));
        } else if (currentModel == ToastModel.LIGHT_MODEL) {
            messageView.setBackgroundResource(R.drawable.widgets_toast_light);
            messageView.setTextColor(ContextCompat.getColor(XYUtilsCenter.getApp(), R.color.xhsTheme_colorWhite));
        } else if (SkinConfig.isLightSkinFor(XYUtilsCenter.getApp())) {
            messageView.setBackgroundResource(R.drawable.widgets_toast_light);
            messageView.setTextColor(ContextCompat.getColor(XYUtilsCenter.getApp(), R.color.xhsTheme_colorWhite));
        } else {
            messageView.setBackgroundResource(R.drawable.widgets_toast_dark);
            messageView.setTextColor(ContextCompat.getColor(XYUtilsCenter.getApp(), R.color.xhsTheme_colorBlack));
        }
    }

    /**
     * 立即取消正在展示的 Toast
     */
    public static void cancelCurrentToast() {
        if (PatchProxy.proxyVoid0Para(null, ToastUtils.class, 67046)) {
            return;
        }
        // Every show runnable calls this first, so a new toast replaces the previous one. A
        // ToastWithoutNotification that is still inside its 200 ms delay is then never added.
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    /**
     * Common surface for the two toast kinds, so the show paths can configure and show
     * currentToast without knowing whether a platform Toast or a directly added window is behind
     * it.
     */
    public interface IToast {
        /**
         * 设置屏幕展示位置信息
         *
         * @param gravity 屏幕展示位置 {@link Gravity}
         * @param xOffset x 轴的偏移量
         * @param yOffset y 轴的偏移量
         */
        void setGravity(int gravity, int xOffset, int yOffset);

        /**
         * 展示toast的持续时长
         *
         * @param duration
         */
        void setDuration(int duration);

        /**
         * 展示toast的持续时长
         *
         * @param durationMillis
         */
        void setDurationMillis(long durationMillis);

        /**
         * 更新 toast view
         *
         * @param view
         */
        void setView(View view);

        /**
         * 获取 toast 挂载的容器
         *
         * @return
         */
        View getView();

        /**
         * 展示 toast 操作
         */
        void show();

        /**
         * 立即取消正在展示的 toast
         */
        void cancel();
    }

    /**
     * Forwards view, gravity and duration to the wrapped platform Toast. ToastWithoutNotification
     * later reads gravity, offsets and margins back from that Toast when it builds its window.
     */
    public abstract static class AbsToast implements IToast {
        public Toast toast;

        public AbsToast(Toast toast) {
            this.toast = toast;
        }

        @Override
        public void setDurationMillis(long durationMillis) {
            // Timing is handed to ToastHelper.applyDuration together with this wrapper.
            ToastHelper.applyDuration(this, durationMillis);
        }

        @Override
        public void setView(View view) {
            if (PatchProxy.proxyVoid1Para(view, this, AbsToast.class, 66875)) {
                return;
            }
            toast.setView(view);
        }

        @Override
        public void setGravity(int gravity, int xOffset, int yOffset) {
            if (PatchProxy.proxyVoid3Para(new Integer(gravity), new Integer(xOffset), new Integer(yOffset), this, AbsToast.class, 66879)) {
                return;
            }
            toast.setGravity(gravity, xOffset, yOffset);
        }

        @Override
        public void setDuration(int duration) {
            if (PatchProxy.proxyVoid1Para(new Integer(duration), this, AbsToast.class, 66878)) {
                return;
            }
            toast.setDuration(duration);
        }

        @Override
        public View getView() {
            PatchProxyResult result = PatchProxy.proxy0Para(this, AbsToast.class, 66877);
            if (result.isSupported) {
                return (View) result.result;
            }
            return toast.getView();
        }
    }

    public static class SystemToast extends AbsToast {

        public SystemToast(Toast toast) {
            super(toast);
            // Only on API 25: the handler held in Toast's private mTN object is wrapped in
            // SafeHandler, so an exception thrown while it handles a message is logged instead of
            // propagating. The toast window's animation is also switched to the fade style. These
            // lookups depend on private platform field names, so any failure is logged and
            // construction still completes.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                try {
                    Field sField_TN = Toast.class.getDeclaredField("mTN");
                    sField_TN.setAccessible(true);
                    Object mTN = sField_TN.get(toast);
                    Field sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
                    sField_TN_Handler.setAccessible(true);
                    Handler preHandler = (Handler) sField_TN_Handler.get(mTN);
                    sField_TN_Handler.set(mTN, new SafeHandler(preHandler));
                    Field tnParams = mTN.getClass().getDeclaredField("mParams");
                    tnParams.setAccessible(true);
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) tnParams.get(mTN);
                    params.windowAnimations = R.style.Widgets_toast_fade_animation;
                } catch (Exception e) {
                    e.printStackTrace();
                    XHSLog.errorAppLogWithThrowable("ToastUtils", "SystemToast error", e);
                }
            }
        }

        @Override
        @TryCatchReviewed
        public void show() {
            if (PatchProxy.proxyVoid0Para(this, SystemToast.class, 66909)) {
                return;
            }

            // Above API 25, the toast view's private View.mContext field is replaced by a
            // SafeToastContext built on the application before showing. Any reflection failure is
            // only logged, and the toast is shown anyway.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                // Android 版本 > 7.1
                try {
                    Field sField_TN = Toast.class.getDeclaredField("mTN");
                    sField_TN.setAccessible(true);
                    Field sField_TN_Handler = View.class.getDeclaredField("mContext");
                    sField_TN_Handler.setAccessible(true);
                    sField_TN_Handler.set(toast.getView(), new SafeToastContext(XYUtilsCenter.getApp()));
                } catch (Exception e) {
                    e.printStackTrace();
                    XHSLog.errorAppLogWithThrowable("ToastUtils", "show error", e);
                }
            }
            toast.show();
        }

        @Override
        public void cancel() {
            if (PatchProxy.proxyVoid0Para(this, SystemToast.class, 66910)) {
                return;
            }
            toast.cancel();
        }

        /**
         * Wraps another Handler and forwards messages to it; only dispatchMessage adds exception
         * catching.
         */
        public static class SafeHandler extends Handler {

            public Handler target;

            public SafeHandler(Handler target) {
                this.target = target;
            }

            @Override
            @TryCatchReviewed
            public void dispatchMessage(Message msg) {
                if (PatchProxy.proxyVoid1Para(msg, this, SafeHandler.class, 66890)) {
                    return;
                }
                try {
                    // The target's dispatchMessage runs message callbacks, the handler callback
                    // and handleMessage, so the catch covers all three.
                    target.dispatchMessage(msg);
                } catch (Exception e) {
                    XHSLog.errorAppLogWithThrowable("ToastUtils", "dispatchMessage error", e);
                }
            }

            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.proxyVoid1Para(msg, this, SafeHandler.class, 66889)) {
                    return;
                }
                target.handleMessage(msg);
            }
        }
    }

    /**
     * Shows the toast by adding the wrapped Toast's view straight into the top activity's
     * WindowManager instead of calling Toast.show. The window is removed by cancel, by the delayed
     * auto-cancel, or when that activity is destroyed.
     */
    public static class ToastWithoutNotification extends AbsToast {

        /**
         * The view currently added as a window. It is set together with windowManager in realShow
         * and cleared by cancel.
         */
        public View toastView;
        public WindowManager windowManager;
        public WindowManager.LayoutParams layoutParams;
        /**
         * Milliseconds before the auto-cancel. It stays 0 until setDurationMillis is called, and
         * realShow treats 0 as 1700 ms.
         */
        public long duration;
        public ViewDisplayDurationTracker durationTracker;
        /**
         * Shared by all instances and registered per activity from API 25 on. When that activity
         * is destroyed, it hides the activity's decor view and cancels whichever toast is current
         * at that moment.
         */
        public static final XYUtilsCenter.OnActivityDestroyedListener activityDestroyedListener = new XYUtilsCenter.OnActivityDestroyedListener() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (PatchProxy.proxyVoid1Para(activity, this, getClass(), 66918)) {
                    return;
                }
                if (getCurrentToast() == null) return;

                activity.getWindow().getDecorView().setVisibility(View.GONE);
                getCurrentToast().cancel();
            }
        };

        @Override
        public void setDurationMillis(long durationMillis) {
            super.setDurationMillis(durationMillis);
            // Kept here because realShow reads it to schedule removal; setDuration(int) never
            // changes this field.
            duration = durationMillis;
        }

        @TryCatchReviewed
        @Override
        public void cancel() {
            if (PatchProxy.proxyVoid0Para(this, ToastWithoutNotification.class, 66972)) {
                return;
            }

            // A view that was never added, for example after a failed addView, makes the removal
            // throw, and that exception is only logged.
            try {
                if (windowManager != null) {
                    windowManager.removeViewImmediate(toastView);
                }
            } catch (Exception e) {
                XHSLog.errorAppLogWithThrowable("ToastUtils","cancel error", e);
            }

            // Clearing every reference makes the instance single-use. A later realShow sees a null
            // toast and returns, and a pending auto-cancel finds no windowManager and does
            // nothing.
            toastView = null;
            windowManager = null;
            toast = null;
            durationTracker = null;
        }

        /**
         * Runs on the UI thread 200 ms after show. The wrapped Toast must already have its view,
         * and setGravity and setDurationMillis must already have been called, because their values
         * are read from the Toast and from the duration field here.
         */
        @TryCatchReviewed
        public final void realShow() {
            if (PatchProxy.proxyVoid0Para(this, ToastWithoutNotification.class, 66967)) {
                return;
            }

            if (toast == null) return;

            toastView = toast.getView();
            if (toastView == null) return;

            // Created before the view is added so the attach is observed; it is created even when
            // the checks below abandon the show.
            durationTracker = new ViewDisplayDurationTracker(toastView);

            // ActivityUtils is asked first, with XYUtilsCenter as the fallback. A non-Activity
            // result, or an activity that is finishing or destroyed, ends the call without adding
            // the window or scheduling removal.
            Context context = ActivityUtils.getTopActivity();
            if (context == null) {
                context = XYUtilsCenter.getTopActivityOrApp();
            }

            if (!(context instanceof Activity)) {
                // Couldn't get top Activity.
                SentryLogcatAdapter.e("ToastUtils","Couldn't get top Activity.");
                return;
            }

            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                SentryLogcatAdapter.e("ToastUtils",  activity + " is useless");
                return;
            }

            windowManager = activity.getWindowManager();
            // 标识为应用级弹窗
            if (Build.VERSION.SDK_INT < 25) {
                // Below API 25 the window is typed as an attached dialog. From 25 on it uses
                // LAST_APPLICATION_WINDOW, and the destroy listener is registered so the toast
                // goes away with its activity.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            } else {
                layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
                // Activity 销毁后隐藏 Toast
                XYUtilsCenter.getActivityLifecycle().addOnActivityDestroyedListener(activity, activityDestroyedListener);
            }

            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.windowAnimations = R.style.Widgets_toast_fade_animation;
            layoutParams.setTitle("ToastWithoutNotification");

            // The window is neither focusable nor touchable, so keys and touches keep going to the
            // activity below, and the screen stays on while the toast shows.
            layoutParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |            // 不获取焦点
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |         // 不接收触摸
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

            layoutParams.packageName =  XYUtilsCenter.getApp().getPackageName();
            // Position comes from the wrapped Toast. A FILL gravity on an axis sets that axis's
            // weight to 1 so the window stretches across it. Example: FILL_HORIZONTAL | BOTTOM
            // gives horizontalWeight 1 and leaves verticalWeight unchanged.
            layoutParams.gravity = toast.getGravity();
            if ((layoutParams.gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
                    == Gravity.FILL_HORIZONTAL) {
                layoutParams.horizontalWeight = 1.0f;
            }
            if ((layoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK)
                    == Gravity.FILL_VERTICAL) {
                layoutParams.verticalWeight = 1.0f;
            }
            layoutParams.x = toast.getXOffset();
            layoutParams.y = toast.getYOffset();
            layoutParams.horizontalMargin = toast.getHorizontalMargin();
            layoutParams.verticalMargin = toast.getVerticalMargin();

            // A failed addView is only logged; the auto-cancel below is still scheduled.
            try {
                if (windowManager != null) {
                    windowManager.addView(toastView, layoutParams);
                }
            } catch (Exception e) {
                XHSLog.errorAppLogWithThrowable("ToastUtils", "realShow error", e);
            }

            // 到时自动取消 toast
            XYUtilsCenter.runOnUiThreadDelayed(new Runnable() {
                // The removal delay counts from realShow, not from show. For example,
                // setDurationMillis(3000) removes the window about 3,200 ms after show was called,
                // and with no setDurationMillis it is removed 1,900 ms after.
                @Override
                public void run() {
                    if (PatchProxy.proxyVoid0Para(this, getClass(), 66932)) {
                        return;
                    }

                    cancel();
                }
            }, duration != 0 ? duration : 1700);
        }

        /**
         * 200ms 后真正绘制
         */
        @Override
        public void show() {
            if (PatchProxy.proxyVoid0Para(this, ToastWithoutNotification.class, 66965)) {
                return;
            }
            // Posting also keeps realShow on the UI thread. If cancel runs during the 200 ms wait,
            // realShow finds a null toast and adds nothing.
            XYUtilsCenter.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxyVoid0Para(this, getClass(), 66925)) {
                        return;
                    }
                    callRealShow(ToastWithoutNotification.this);
                }
            }, 200);
        }

        public static void callRealShow(ToastWithoutNotification instance) {
            instance.realShow();
        }

        public ToastWithoutNotification(Toast toast) {
            super(toast);
            // The same LayoutParams object is overwritten field by field in realShow, and a
            // duration of 0 selects the 1700 ms default.
            layoutParams = new WindowManager.LayoutParams();
            duration = 0L;
        }
    }

    public static class ToastFactory {
        /**
         * make 一个 toast
         */
        public static Toast makeToast(Context context, CharSequence message, int duration) {
            PatchProxyResult result = PatchProxy.proxy3Para(context, message, new Integer(duration), null, ToastFactory.class, 66917);
            if (result.isSupported) {
                return (Toast) result.result;
            }
            Toast toast = Toast.makeText(context, "", duration);
            toast.setText(message);
            return toast;
        }

        /**
         * 自动根据设备返回 Toast 或系统 Toast
         * @param context
         * @param message
         * @param duration
         * @return
         */
        public static IToast createToast(Context context, CharSequence message, int duration) {
            PatchProxyResult result = PatchProxy.proxy3Para(context, message, new Integer(duration), null, ToastFactory.class, 66912);
            if (result.isSupported) {
                return (IToast) result.result;
            }
            // 系统通知开启 && Android 版本 <= Android Q(Android 10) 直接走系统 Toast
            if (NotificationManagerCompat.from(context).areNotificationsEnabled() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                return new SystemToast(makeToast(context, message, duration));
            } else {
                return new ToastWithoutNotification(makeToast(context, message, duration));
            }
        }

        public static IToast createEmptyToast(Context context) {
            PatchProxyResult result = PatchProxy.proxy1Para(context, null, ToastFactory.class, 66916);
            if (result.isSupported) {
                return (IToast) result.result;
            }
            // A bare Toast has no view, so callers must call setView before show, or realShow
            // returns at once.
            return new ToastWithoutNotification(new Toast(context));
        }

        /**
         * 创建系统Toast
         * @param context
         * @param message
         * @param duration
         * @return
         */
        public static IToast createSystemToast(Context context, CharSequence message, int duration) {
            PatchProxyResult result = PatchProxy.proxy3Para(context, message, new Integer(duration), null, ToastFactory.class, 66914);
            if (result.isSupported) {
                return (IToast) result.result;
            }
            // Always the platform path, whatever the notification state or API level.
            return new SystemToast(makeToast(context, message, duration));
        }
    }

    /**
     * The single toast slot shared by the show paths; each show cancels the toast held here before
     * replacing it.
     */
    public static IToast currentToast;
    public static IToast getCurrentToast() {
        return currentToast;
    }

    public static IToast setCurrentToast(IToast currentToast) {
        ToastUtils.currentToast = currentToast;
        return currentToast;
    }

    public static int getTextSize() {
        return textSize;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static void applyThemeToToast(View toastView, TextView messageView) {
        applyThemeToMessageView(toastView, messageView);
    }

    public static int getGravity() {
        return gravity;
    }

    public static int getXOffset() {
        return xOffset;
    }

    public static int getYOffset() {
        return yOffset;
    }

    public static boolean isBackgroundTintEnabled() {
        return backgroundTintEnabled;
    }

    public static void applyBackgroundTint() {
        applyToastBackground();
    }

    public static void applyDefaultTheme() {
        applyActivityTheme();
    }

    public ToastUtils() {
        // Static-only utility; any instantiation throws.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 用 message 生成一个 toast
     * 支持跨线程调用
     * @param message 消息内容
     */
    public static void showText(CharSequence message) {
        if (PatchProxy.proxyVoid1Para(message, null, ToastUtils.class, 67031)) {
            return;
        }
        // A null message is shown as the text "null" with LENGTH_SHORT.
        showTextWithDuration(message == null ? "null" : message, Toast.LENGTH_SHORT);
    }

    /**
     * 用 layout id 生成一个 toast
     *
     * @param layoutId layout resource id
     */
    public static View showLayout(@LayoutRes int layoutId) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(layoutId), null, ToastUtils.class, 67036);
        if (result.isSupported) {
            return (View) result.result;
        }
        // The view is returned before the UI thread shows it, so callers keep a handle to the
        // toast view.
        final View view = createToastView(layoutId);
        return showView(view);
    }

    /**
     * 用 view 生成一个 toast
     *
     * @param view
     */
    public static View showView(View view) {
        PatchProxyResult result = PatchProxy.proxy1Para(view, null, ToastUtils.class, 67038);
        if (result.isSupported) {
            return (View) result.result;
        }
        showCustomView(view, Toast.LENGTH_SHORT);
        return view;
    }

    /**
     * 通过 toast view 来显示 toast
     *
     * @param view 自定制 toast view
     */
    public static void showCustomView(View view, int duration) {
        if (PatchProxy.proxyVoid2Para(view, new Integer(duration), null, ToastUtils.class, 67054)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxyVoid0Para(this, getClass(), 66837)) {
                    return;
                }

                // 取消当前的 toast
                cancelCurrentToast();
                // 使用自定义的 view 显示 toast
                setCurrentToast(ToastFactory.createEmptyToast(XYUtilsCenter.getApp()));
                getCurrentToast().setView(view);
                view.setMinimumHeight(ResourceExtensionKt.getDpToPx(minimumHeight));
                // The int duration only reaches the wrapped Toast, so the window-based toast is
                // removed after its 1700 ms default whatever value is passed.
                getCurrentToast().setDuration(duration);
                // 位置
                if (getGravity() != -1 || getXOffset() != -1 || getYOffset() != -1) {
                    getCurrentToast().setGravity(getGravity(), getXOffset(), getYOffset());
                }
                // 背景
                if (isBackgroundTintEnabled()) {
                    applyBackgroundTint();
                } else {
                    applyDefaultTheme();
                }
                // show it
                getCurrentToast().show();
            }
        };

        // Posted to the UI thread, so this can be called from any thread and the toast appears
        // later.
        XYUtilsCenter.runOnUiThread(runnable);
    }

    /**
     * 用 message 生成一个正常的 toast
     * 支持跨线程
     *
     * @param message 消息内容
     */
    public static void showTextWithDuration(CharSequence message, int duration) {
        if (PatchProxy.proxyVoid2Para(message, new Integer(duration), null, ToastUtils.class, 67057)) {
            return;
        }
        XYUtilsCenter.runOnUiThread(new Runnable() {
            @SuppressLint("ShowToast")
            @Override
            public void run() {
                if (PatchProxy.proxyVoid0Para(this, getClass(), 66863)) {
                    return;
                }

                // 取消当前的 toast
                cancelCurrentToast();
                // 生成默认的 toast
                setCurrentToast(ToastFactory.createSystemToast(XYUtilsCenter.getApp(), message, duration));
                // 获取 view 实例
                View view = getCurrentToast().getView();
                // Text toasts of newer platform targets have no view: the system draws them, so they
                // are shown as they are.
                if (view == null) {
                    getCurrentToast().show();
                    return;
                }
                // 自动设置文本和背景颜色
                TextView messageView = view.findViewById(android.R.id.message);
                // 位置
                if (getGravity() != -1 || getXOffset() != -1 || getYOffset() != -1) {
                    getCurrentToast().setGravity(getGravity(), getXOffset(), getYOffset());
                }
                // The message is forced onto one centred line, ellipsized at the end, at 13 sp.
                messageView.setGravity(Gravity.CENTER);
                TypefaceUtils.applyTypeface(messageView);
                messageView.setSingleLine(true);
                messageView.setEllipsize(TextUtils.TruncateAt.END);

                messageView.setTextSize(13);

                // ---------------------------------------------
                // 暂时不支持全局设置 toast theme
                // 默认 theme 为根据情况应用 activity 的 theme
                // ---------------------------------------------
                view.setBackground(null);
                // The outer frame's background is cleared just before this, so only the theme
                // drawable on the message view shows.
                applyThemeToToast(view, messageView);

                // The minimum height goes on the message view, with 15 dp side padding and none
                // above or below.
                messageView.setMinimumHeight(ResourceExtensionKt.getDpToPx(minimumHeight));
                messageView.setPadding(ResourceExtensionKt.getDpToPxInt(15), 0, ResourceExtensionKt.getDpToPxInt(15), 0);
                // 显示 toast
                getCurrentToast().show();
            }
        });

    }
}
