/*
 * Queues notification beans and shows them one at a time as tip views, driven by a 100 ms RxJava
 * interval whose ticks run showNext on the main thread. Each tick polls the next bean, schedules
 * the previous view's removal, builds and shows a new view, and may start a Lottie animation. An
 * empty queue or a background app stops the timer. Once the lifecycle callbacks are registered, a
 * resume starts the timer, a pause dismisses the current view, and a start cancels the timer and
 * re-queues a bean shown less than 200 ms earlier.
 */
package com.lorvodex.widgets.tips;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.utils.core.AppUtils;
import com.lorvodex.widgets.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class XYNotification {
    /**
     * playAnimation reads currentTipsView through this static field, so it must be the same object
     * that runs showNext, or playAnimation throws or uses the wrong view.
     */
    public static XYNotification instance;
    /**
     * Two threads shared by every instance; the timer subscribes on this pool, and its ticks are
     * observed on the main thread.
     */
    public final static Executor executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        public AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {

            PatchProxyResult result = PatchProxy.proxy1Para(r, this, getClass(), 66224);
            if (result.isSupported) {
                return (Thread) result.result;
            }
            // Threads are numbered from 1 upward, e.g. "#1", then "#2".
            return new Thread(r, "XYNotification-pool-AsyncTask #" + threadCounter.getAndIncrement());
        }
    });

    /**
     * Non-null and not disposed only while the interval runs; startTimer checks it so that only
     * one interval exists at a time.
     */
    public Disposable timerDisposable;
    public XYNotificationTipsView currentTipsView;
    public XYNotificationBean currentBean;
    public boolean active = false;

    /**
     * Holds defaults: 3000 ms show time, draggable, empty strings and null listeners.
     */
    public static class XYNotificationBuilder {

        public int iconId = R.drawable.widgets_message_icon;
        public String title = "示例应用客服:";
        public String fallbackTitle = "示例应用客服:";
        public String content = "";
        public String animFolder = "";
        public String assetName = "";
        public boolean canDrag = true;
        public int showTime = 3000;
        public String iconUrl = "";
        public String linkUrl = "";
        public OnNotificationClickListener clickListener = null;
        public OnNotificationClickListener positiveClickListener = null;
        public OnNotificationClickListener negativeClickListener = null;
        public OnNotificationDragListener dragListener = null;
        public OnNotificationCountdownDismissListener countdownDismissListener = null;
        public String tag = "";
        public OnNotificationClickListener closeClickListener = null;
    }

    /**
     * A concurrent queue; showNext polls one bean per tick, and cancelTimer and onError clear it.
     */
    public final ConcurrentLinkedQueue<XYNotificationBean> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Starts at 0, so before the first show the elapsed time is huge and onActivityStarted
     * re-queues nothing.
     */
    public long lastShowTime = 0;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {

            if (PatchProxy.proxyVoid1Para(activity, this, getClass(), 66242)) {
                return;
            }
            // If the timer was running, cancelling it also clears the queue, so a bean re-added
            // below is the only one left.
            cancelTimer();
            long delta = System.currentTimeMillis() - lastShowTime;
            // a notification shown right before the switch is queued again
            if (delta < 200) {
                pendingQueue.add(currentBean);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

            if (PatchProxy.proxyVoid1Para(activity, this, getClass(), 66243)) {
                return;
            }
            // On a screen switch the old activity pauses before the new one starts and resumes, so
            // the view is dismissed, the bean re-queued and then shown again on the first tick,
            // which fires at once.
            startTimer();
        }

        @Override
        public void onActivityPaused(Activity activity) {

            if (PatchProxy.proxyVoid1Para(activity, this, getClass(), 66244)) {
                return;
            }
            // The timer keeps running after the view is dismissed; it stops at the next
            // onActivityStarted or when the queue empties.
            dismissTips();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public final void startTimer() {

        if (PatchProxy.proxyVoid0Para(this, XYNotification.class, 66354)) {
            return;
        }
        if (timerDisposable == null || timerDisposable.isDisposed()) {
            // Ticks at 0, 100, 200 ms and so on, so while beans remain, each one replaces the
            // previous view about 100 ms later.
            timerDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.from(executor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pos -> onTick(pos), throwable -> onError(throwable));
        }
    }

    private void onError(Throwable throwable) throws Exception {

        if (PatchProxy.proxyVoid1Para(throwable, this, XYNotification.class, 66361)) {
            return;
        }
        // Logs the error and drops every pending bean, so nothing queued before the failure is
        // shown.
        throwable.printStackTrace();
        pendingQueue.clear();
    }

    private void onTick(Long pos) throws Exception {

        if (PatchProxy.proxyVoid1Para(pos, this, XYNotification.class, 66362)) {
            return;
        }
        showNext();
    }

    public final void cancelTimer() {

        if (PatchProxy.proxyVoid0Para(this, XYNotification.class, 66355)) {
            return;
        }
        // Calling it again is harmless; the queue is cleared only when a timer was actually
        // running.
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
            pendingQueue.clear();
        }
    }


    public void dismissTips() {

        if (PatchProxy.proxyVoid0Para(this, XYNotification.class, 66359)) {
            return;
        }
        if (currentTipsView != null) {
            currentTipsView.closePreNotification();
            currentTipsView.cancel();
            // Clearing the field stops the next showNext from calling forceCancelDelayed on a view
            // already cancelled here.
            currentTipsView = null;
        }
    }

    public final void showNext() {

        if (PatchProxy.proxyVoid0Para(this, XYNotification.class, 66351)) {
            return;
        }
        // Either case ends ticking, and cancelTimer also discards the queue; this class only
        // restarts the timer through startTimer.
        if (pendingQueue.isEmpty() || !AppUtils.isAppForeground()) {
            cancelTimer();
            return;
        }
        if (currentTipsView != null) {
            // The old view is cancelled 200 ms later, not at once, so it stays up while the new
            // one is shown.
            currentTipsView.forceCancelDelayed(200);
        }
        currentBean = pendingQueue.poll();
        // poll can still return null if the queue was drained between the isEmpty check and this
        // call.
        if (currentBean == null) {
            return;
        }
        // Some bean fields feed setters with other names: subtitle sets the positive text,
        // buttonText the negative text, autoDismiss the online indicator, buttonUrl the reply text
        // and closeClickListener the reply listener.
        currentTipsView = new XYNotificationTipsView.NotificationBuilder(XYUtilsCenter.getApp())
                .setContent(currentBean.getContent())
                .setPositiveText(currentBean.getSubtitle())
                .setNegativeText(currentBean.getButtonText())
                .setTitle(currentBean.getTitle())
                .setOnlineIndicator(currentBean.isAutoDismiss())
                .setTitleLabel(currentBean.getTag())
                .setIconResId(currentBean.getIconId())
                .setIconUrl(currentBean.getIconUrl())
                .setDurationMs(currentBean.getShowTime())
                .setDraggable(currentBean.isCanDrag())
                .setClickListener(currentBean.getClickListener())
                .setPositiveListener(currentBean.getPositiveClickListener())
                .setNegativeListener(currentBean.getNegativeClickListener())
                .setDragListener(currentBean.getDragListener())
                .setCountdownDismissListener(currentBean.getCountdownDismissListener())
                .setReplyText(currentBean.getButtonUrl())
                .setReplyListener(currentBean.getCloseClickListener())
                .build();

        // Must run after currentTipsView is assigned, because playAnimation looks the animation
        // view up through it.
        playAnimation(currentBean.getAnimFolder(), currentBean.getAssetName());

        // Stamped just before show, so onActivityStarted measures the time from this show.
        lastShowTime = System.currentTimeMillis();
        currentTipsView.show();
    }

    public final void playAnimation(String animFolder, String assetName) {

        if (PatchProxy.proxyVoid2Para(animFolder, assetName, this, XYNotification.class, 66357)) {
            return;
        }
        // If either name is empty, the decoration view is left untouched; a null name throws here
        // instead.
        if (assetName.isEmpty() || animFolder.isEmpty()) {
            return;
        }
        LottieAnimationView mNotificationLottieAnimationView = (LottieAnimationView) instance.currentTipsView.findViewById(R.id.notification_icon_Decoration);
        mNotificationLottieAnimationView.setImageAssetsFolder(animFolder);
        mNotificationLottieAnimationView.setAnimation(assetName);
        // The animation repeats indefinitely and is made visible only after playback starts.
        mNotificationLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        mNotificationLottieAnimationView.playAnimation();
        mNotificationLottieAnimationView.setVisibility(View.VISIBLE);
    }
}
