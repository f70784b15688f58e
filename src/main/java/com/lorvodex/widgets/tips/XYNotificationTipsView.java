/*
 * Shows an in-app banner at the top of the screen. NotificationBuilder collects the icon, texts,
 * button labels and callbacks, and build() creates this view. applyBuilder copies those settings,
 * inflates the layout into this FrameLayout, applies light or night skin resources and prepares
 * window parameters. show() adds the view to the WindowManager and schedules autoDismissTask after
 * durationMs. cancel() is reached from a timeout, an upward drag, a tap or a button press; it
 * removes the window and nulls the window fields, handler and context, so the instance is finished
 * after it succeeds.
 */
package com.lorvodex.widgets.tips;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.utils.core.UIUtil;
import com.lorvodex.utils.ext.ResourceExtensionKt;
import com.lorvodex.widgets.ImageInfo;
import com.lorvodex.widgets.ImageStyle;
import com.lorvodex.widgets.R;
import com.lorvodex.widgets.XYImageView;
import com.lorvodex.widgets.base.DeviceInfoUtils;
import com.lorvodex.xhs.log.XHSLog;
import com.lorvodex.xhstheme.SkinManager;
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex;
import com.lorvodex.xhstheme.utils.SkinResourcesUtils;
import com.lorvodex.xhstheme.utils.TypefaceUtils;

public class XYNotificationTipsView extends FrameLayout {

    /**
     * Holds the settings and their defaults: the bundled icon, draggable on, 2800 ms, empty button
     * texts and no listeners. build() copies each field into a new view, so changing the builder
     * afterwards does not affect a view it already built.
     */
    public static class NotificationBuilder {

        public final Context context;
        public int iconResId;
        public String iconUrl;
        public String title;
        public String content;
        public String titleLabel;
        public String positiveText;
        public String negativeText;
        public String replyText;
        public boolean draggable;
        public boolean onlineIndicator;
        public int durationMs;
        public OnNotificationClickListener clickListener;
        public OnNotificationDragListener dragListener;
        public OnNotificationClickListener positiveListener;
        public OnNotificationClickListener negativeListener;
        public OnNotificationClickListener replyListener;
        public OnNotificationCountdownDismissListener countdownDismissListener;

        public NotificationBuilder(Context context) {
            this.iconResId = R.drawable.widgets_message_icon;
            this.title = "示例客服:";
            this.content = "示例客服:";
            this.positiveText = "";
            this.negativeText = "";
            this.replyText = "";
            this.draggable = true;
            this.onlineIndicator = false;
            this.titleLabel = "";
            // Default auto-dismiss delay in milliseconds, passed to Handler.postDelayed by show().
            this.durationMs = 2800;
            this.clickListener = null;
            this.dragListener = null;
            this.positiveListener = null;
            this.negativeListener = null;
            this.replyListener = null;
            this.countdownDismissListener = null;
            this.context = context;
        }

        public NotificationBuilder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public NotificationBuilder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public NotificationBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NotificationBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public NotificationBuilder setOnlineIndicator(boolean onlineIndicator) {
            this.onlineIndicator = onlineIndicator;
            return this;
        }

        public NotificationBuilder setTitleLabel(String titleLabel) {
            this.titleLabel = titleLabel;
            return this;
        }

        public NotificationBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public NotificationBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public NotificationBuilder setReplyText(String replyText) {
            this.replyText = replyText;
            return this;
        }

        public NotificationBuilder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public NotificationBuilder setDurationMs(int durationMs) {
            this.durationMs = durationMs;
            return this;
        }

        public NotificationBuilder setClickListener(OnNotificationClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public NotificationBuilder setPositiveListener(OnNotificationClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public NotificationBuilder setNegativeListener(OnNotificationClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public NotificationBuilder setReplyListener(OnNotificationClickListener replyListener) {
            this.replyListener = replyListener;
            return this;
        }

        public NotificationBuilder setDragListener(OnNotificationDragListener dragListener) {
            this.dragListener = dragListener;
            return this;
        }

        public NotificationBuilder setCountdownDismissListener(OnNotificationCountdownDismissListener countdownDismissListener) {
            this.countdownDismissListener = countdownDismissListener;
            return this;
        }

        /**
         * Each call builds a new, independent view from the builder's current values.
         */
        public XYNotificationTipsView build() {
            return XYNotificationTipsView.buildView(this);
        }

    }

    /**
     * Five density-independent pixels converted to pixels once, when the class loads; at density 3
     * this is 15 px. onTouchEvent uses it both as the minimum upward drag distance and as the tap
     * tolerance.
     */
    public static final int dragThreshold = ResourceExtensionKt.getDpToPx(5f);
    /**
     * Raw screen coordinates recorded on ACTION_DOWN and compared against the ACTION_UP position
     * to tell a tap from a swipe.
     */
    public float tapStartX, tapStartY;
    public float dragStartY;
    /**
     * Set by cancel() and the drag path so that later MOVE events in the same gesture do not
     * cancel again; show() and closePreNotification() reset it to false.
     */
    public boolean isDismissed;// 是否已消失
    /**
     * Runs autoDismissTask and the forceCancelDelayed task; null after cancel() has removed the
     * window.
     */
    public Handler handler;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    /**
     * Holds the value returned by inflate with attachToRoot true, which is the root passed in,
     * i.e. this view; that object is what is added to and removed from the WindowManager.
     */
    public View rootView;
    public Context context;
    public int iconResId;
    public String iconUrl;
    public String title;
    public String content;
    public String titleLabel;
    public String positiveText;
    public String negativeText;
    public String replyText;
    public OnNotificationClickListener clickListener;
    public OnNotificationDragListener dragListener;
    public OnNotificationCountdownDismissListener countdownDismissListener;
    public boolean showOnlineIndicator;
    public boolean isDraggable;
    public OnNotificationClickListener positiveListener;
    public OnNotificationClickListener negativeListener;
    public OnNotificationClickListener replyListener;
    public int durationMs;

    public XYNotificationTipsView(@NonNull Context context) {
        this(context, null);
    }

    public XYNotificationTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XYNotificationTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Static factory used by NotificationBuilder.build(); the plain constructors leave every field
     * unset and do not prepare the window.
     */
    public static XYNotificationTipsView buildView(NotificationBuilder builder) {
        XYNotificationTipsView notificationTipsView = new XYNotificationTipsView(builder.context);
        notificationTipsView.applyBuilder(builder);
        return notificationTipsView;
    }

    /**
     * Registered only when positiveListener is non-null, so the call cannot hit null; the banner
     * is removed after the callback returns.
     */
    private void onPositiveClick(View view) {
        positiveListener.onClick(view);
        cancel();
    }

    /**
     * Like onPositiveClick, registered only when negativeListener is set.
     */
    private void onNegativeClick(View view) {
        negativeListener.onClick(view);
        cancel();
    }

    /**
     * Like onPositiveClick, registered only when replyListener is set.
     */
    private void onReplyClick(View view) {
        replyListener.onClick(view);
        cancel();
    }

    /**
     * 隐藏
     */
    @TryCatchReviewed
    public void cancel() {
        try {
            // Marks the banner dismissed and drops the pending timeout first, so autoDismissTask
            // cannot fire after a manual close and call the countdown listener.
            this.isDismissed = true;
            this.handler.removeCallbacks(this.autoDismissTask);
            if (rootView != null) {
                // Removes the window synchronously rather than on a later frame, and the fields
                // are nulled only after that succeeds; once they are null, show() and
                // forceCancelDelayed() cannot do anything with this instance.
                windowManager.removeViewImmediate(rootView);
                layoutParams = null;
                windowManager = null;
                rootView = null;
                handler = null;
                context = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            XHSLog.errorAppLogWithThrowable("XYNotificationTipsView","cancel error", e);
        }
    }

    /**
     * 将窗口尺寸置零，直接收起当前通知
     */
    @TryCatchReviewed
    public void closePreNotification() {
        try {
            // Clears the dismissed flag even when there is no window to shrink. After a successful
            // cancel() rootView is null, so the flag reset is the only effect.
            isDismissed = false;
            if (rootView != null && layoutParams != null) {
                // 直接改尺寸，不改位置
                layoutParams.width = 0;
                layoutParams.height = 0;
                layoutParams.windowAnimations = -1;
                windowManager.updateViewLayout(rootView, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            XHSLog.errorAppLogWithThrowable("XYNotificationTipsView", "closePreNotification error", e);
        }
    }

    /**
     * The result is truncated by the int cast; for example, 480 dp at density 2.625 gives exactly
     * 1260 px, and any fractional part is dropped.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // dragStartY and tapStartY take the same value here; the first measures upward
                // drag distance and the second tap movement.
                dragStartY = event.getRawY();
                tapStartX = event.getRawX();
                tapStartY = event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveY = event.getRawY();
                // The distance is positive only when the finger moved up. With a 15 px threshold,
                // a press at y=300 that moves to y=280 gives 20 > 15, so the drag listener runs
                // and the banner is cancelled; moving down never triggers this.
                if (this.isDraggable && dragStartY - moveY > dragThreshold && !this.isDismissed) {
                    // 拖动
                    if (this.dragListener != null) {
                        this.dragListener.onDrag(rootView);
                    }
                    cancel();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 判断是否还是 Notification 状态
                if (isDismissed) {
                    closePreNotification();
                }
                // 点击触发
                // 判断是否为点击事件而不是滑动事件（为了防滑动的时候触发点击触发）
                float dx = Math.abs(event.getRawX() - tapStartX);
                float dy = Math.abs(event.getRawY() - tapStartY);
                // The tap slop is dragThreshold, which is 5dp converted to pixels. A cancelled
                // gesture is never a tap.
                if (action == MotionEvent.ACTION_UP && clickListener != null && dx < dragThreshold && dy < dragThreshold) {
                    clickListener.onClick(rootView);
                    cancel();
                }
                break;
        }
        // Returning true for every action, ACTION_DOWN included, keeps the whole gesture coming to
        // this view, so MOVE and UP events arrive even though no child consumed the press.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Scheduled by show(); it notifies the countdown listener with the banner view before removing
     * it, and cancel() unschedules it whenever the banner closes some other way.
     */
    public final Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            if (countdownDismissListener != null) {
                countdownDismissListener.onCountdownDismiss(rootView);
            }
            cancel();
        }
    };

    /**
     * 延迟固定时长后强制关闭
     * @param delayMillis 延迟时长
     */
    public void forceCancelDelayed(int delayMillis) {
        // Nothing is scheduled once cancel() has nulled the handler.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @TryCatchReviewed
                @Override
                public void run() {
                    try {
                        // Shrinks the window to 0x0 first, then removes it with removeView, which
                        // unlike cancel() is not synchronous; context is not cleared on this path.
                        closePreNotification();
                        isDismissed = true;
                        if (rootView != null) {
                            // The timeout is removed so it cannot call the countdown listener
                            // after this forced close.
                            handler.removeCallbacks(autoDismissTask);
                            windowManager.removeView(rootView);
                            layoutParams = null;
                            windowManager = null;
                            rootView = null;
                            handler = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        XHSLog.errorAppLogWithThrowable("XYNotificationTipsView", "forceCancel error", e);
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * 构建一些view相关的控件属性
     */
    public final void applyBuilder(NotificationBuilder builder) {
        // context must be assigned first because the getSystemService and LayoutInflater calls
        // below read this field rather than the builder.
        this.context = builder.context;
        this.iconResId = builder.iconResId;
        this.iconUrl = builder.iconUrl;
        this.title = builder.title;
        this.content = builder.content;
        this.showOnlineIndicator = builder.onlineIndicator;
        this.titleLabel = builder.titleLabel;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
        this.replyText = builder.replyText;
        this.isDraggable = builder.draggable;
        this.durationMs = builder.durationMs;
        this.clickListener = builder.clickListener;
        this.dragListener = builder.dragListener;
        this.positiveListener = builder.positiveListener;
        this.negativeListener = builder.negativeListener;
        this.replyListener = builder.replyListener;
        this.countdownDismissListener = builder.countdownDismissListener;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root and attachToRoot true adds the layout's views as children of
        // this FrameLayout and returns this view itself.
        rootView = inflater.inflate(com.lorvodex.widgets.R.layout.widgets_notification_layout_v2, this, true);


        // Each skinned resource below picks a day or night variant through isLightTheme(), which
        // treats a missing SkinManager as light.
        Drawable notificationBgDrawable = SkinResourcesUtils.getSkinDrawable(isLightTheme() ? R.drawable.widgets_notification_bg : R.drawable.widgets_notification_bg_night);
        ViewCompat.setBackground(rootView.findViewById(R.id.notificationView), notificationBgDrawable);

        //适配平板宽度
        boolean isTablet = DeviceInfoUtils.INSTANCE.isTablet();
        int shadowColor = (isLightTheme() ? R.color.xhsTheme_colorBlack_alpha_15 : R.color.xhsTheme_colorBlack_alpha_35);
        NotificationDrawable notificationDrawable = new NotificationDrawable.Builder()
                .shadowRadius(UIUtil.getDimenPixelSize(getContext(), R.dimen.xhs_theme_dimension_16))
                .shadowColor(SkinResourcesUtils.getSkinColor(shadowColor))
                .offsetY(UIUtil.getDimenPixelSize(getContext(), R.dimen.xhs_theme_dimension_4))
                .shapeRadius(UIUtil.getDimenPixelSize(getContext(), R.dimen.xhs_theme_dimension_12))
                .build();

        View contentView = rootView.findViewById(R.id.contentView);
        // Tablets get a fixed 480 dp content width; at density 2 that is 960 px, and other devices
        // keep the width from the layout file.
        if (isTablet) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            lp.width = dpToPx(480);
            contentView.setLayoutParams(lp);
        }
        contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(contentView, notificationDrawable);

        TextView titleTextView = rootView.findViewById(R.id.xy_notification_title);
        TextView contentTextView = rootView.findViewById(R.id.xy_notification_content);
        XYImageView iconImageView = rootView.findViewById(R.id.xy_notification_icon);
        View onlineIndicatorView = rootView.findViewById(R.id.notification_onlineIndicator);
        TextView titleLabelView = rootView.findViewById(R.id.xy_notification_title_label);
        LinearLayout buttonGroup = rootView.findViewById(R.id.xy_notification_button_ll);
        TextView positiveButton = rootView.findViewById(R.id.xy_notification_positive_button);
        TextView negativeButton = rootView.findViewById(R.id.xy_notification_negative_button);
        TextView replyButton = rootView.findViewById(R.id.xy_notification_reply_button);

        Drawable indicatorDrawable = SkinResourcesUtils.getSkinDrawable(isLightTheme() ? R.drawable.widgets_green_bg_corner_9_stroke_gray_6 : R.drawable.widgets_green_bg_corner_9_stroke_gray_6_night);
        ViewCompat.setBackground(onlineIndicatorView, indicatorDrawable);

        Drawable titleLabelBgDrawable = SkinResourcesUtils.getSkinDrawable(isLightTheme() ? R.drawable.widgets_title_label_background : R.drawable.widgets_title_label_background_night);
        ViewCompat.setBackground(titleLabelView, titleLabelBgDrawable);

        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        replyButton.setText(replyText);
        // The button row starts hidden and is shown below only if at least one of the three button
        // texts is non-null and non-empty.
        buttonGroup.setVisibility(View.GONE);

        if (positiveText != null && !positiveText.equals("")) {
            // A button with text but no listener is still shown, but it has no click handler, so
            // pressing it does not close the banner.
            if (positiveListener != null) {
                positiveButton.setOnClickListener(this::onPositiveClick);
            }
            positiveButton.setVisibility(View.VISIBLE);
            buttonGroup.setVisibility(View.VISIBLE);
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        if (negativeText != null && !negativeText.equals("")) {
            if (negativeListener != null) {
                negativeButton.setOnClickListener(this::onNegativeClick);
            }
            negativeButton.setVisibility(View.VISIBLE);
            buttonGroup.setVisibility(View.VISIBLE);
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        if (replyText != null && !replyText.equals("")) {
            if (replyListener != null) {
                replyButton.setOnClickListener(this::onReplyClick);
            }
            replyButton.setVisibility(View.VISIBLE);
            buttonGroup.setVisibility(View.VISIBLE);
        } else {
            replyButton.setVisibility(View.GONE);
        }

        titleTextView.setText(this.title);
        contentTextView.setText(this.content);
        // INVISIBLE rather than GONE, so the indicator keeps its space in the layout when hidden.
        onlineIndicatorView.setVisibility(showOnlineIndicator ? View.VISIBLE : View.INVISIBLE);

        titleLabelView.setText(titleLabel);
        // Like the buttons, the label is shown only for a non-null, non-empty string; otherwise it
        // takes no space.
        titleLabelView.setVisibility(titleLabel != null && !titleLabel.isEmpty() ? View.VISIBLE : View.GONE);

        TypefaceUtils.applyTypeface(titleTextView);
        TypefaceUtils.applyTypeface(contentTextView);

        // A null or empty URL falls back to iconResId; otherwise the image is loaded from the URL
        // at 40 dp square in circle style.
        if (TextUtils.isEmpty(iconUrl)) {
            iconImageView.setImageResource(iconResId);
        } else {
            ImageInfo imageInfo = new ImageInfo(iconUrl, ResourceExtensionKt.getDpToPxInt(40), ResourceExtensionKt.getDpToPxInt(40), ImageStyle.CIRCLE,
                    0, R.drawable.widgets_message_icon,
                    null, 0, 0F);
            iconImageView.setImageInfo(imageInfo);
        }

        // 管理控制传递window的参数
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.layoutParams.windowAnimations = R.style.Widgets_tips_animation_new;
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

        // Must come after the rootView and layoutParams assignments because setPosition reads the
        // root's layout direction and writes into layoutParams.
        setPosition(Gravity.TOP, 0, 0);
        // The no-argument Handler binds to the calling thread's Looper, so applyBuilder must run
        // on a thread that has one, normally the main thread; the auto-dismiss and forced-cancel
        // tasks run there.
        this.handler = new Handler();

        if (SkinManager.getDefaultInstance() != null) {
            // Registered with the skin manager only when one exists; without one the resources
            // chosen above stay fixed.
            SkinManager.getDefaultInstance().trackView(this);
        }
    }

    public final boolean isLightTheme() {
        SkinManager skinManager = SkinManager.getDefaultInstance();
        if (skinManager == null) {
            return true;
        }
        // Any theme other than night, including an unknown one, counts as light.
        return skinManager.getSkinTheme() != SkinThemeIndex.SKIN_THEME_NIGHT;
    }

    public void setPosition(int gravity, int x, int y) {
        // Relative START and END gravity is resolved against the layout direction, so in a
        // right-to-left locale START becomes RIGHT; TOP, as used by applyBuilder, passes through
        // unchanged.
        gravity = Gravity.getAbsoluteGravity(gravity, this.rootView.getContext().getResources().getConfiguration().getLayoutDirection());
        this.layoutParams.gravity = gravity;
        // The weights take effect only for fill gravity, letting the window stretch along that
        // axis.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            this.layoutParams.horizontalWeight = 1.0F;
        }

        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            this.layoutParams.verticalWeight = 1.0F;
        }

        // Offsets in pixels from the edge that the gravity selects.
        this.layoutParams.x = x;
        this.layoutParams.y = y;
    }

    @TryCatchReviewed
    public void show() {
        try {
            this.isDismissed = false;
            // An already attached view is removed first, so calling show() twice re-adds the
            // window instead of failing on a second add.
            if (this.rootView.getParent() != null) {
                this.windowManager.removeView(this.rootView);
            }
            this.windowManager.addView(this.rootView, this.layoutParams);
            // Each show() schedules another timeout; cancel() removes every pending copy because
            // removeCallbacks matches all posts of the same Runnable.
            handler.postDelayed(autoDismissTask, durationMs);
        } catch (Exception e) {
            e.printStackTrace();
            XHSLog.errorAppLogWithThrowable("XYNotificationTipsView", "show error",e);
        }
    }

}
