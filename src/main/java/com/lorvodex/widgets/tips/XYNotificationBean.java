/*
 * Plain holder for one notification's text, icon, animation asset names, timing, flags and
 * listener callbacks. XYNotification reads it through the getters when it builds a tips view.
 * Fields get only Java defaults, so unset strings are null and showTime is 0.
 */
package com.lorvodex.widgets.tips;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XYNotificationBean {

    /**
     * 0 when never set.
     */
    public int iconId;
    public String iconUrl;
    public String title;
    public String content;
    public String subtitle;
    public String buttonText;
    /**
     * Passed to the builder as the reply text.
     */
    public String buttonUrl;
    public boolean canDrag;
    /**
     * animFolder and assetName must be non-null; playAnimation calls isEmpty on both, and an empty
     * value skips the animation.
     */
    public String animFolder;
    public String assetName;
    /**
     * Forwarded to the builder's setOnlineIndicator.
     */
    public boolean autoDismiss;
    /**
     * Forwarded to setDurationMs.
     */
    public int showTime;
    public String tag;

    public OnNotificationClickListener clickListener;
    public OnNotificationClickListener positiveClickListener;
    public OnNotificationClickListener negativeClickListener;
    public OnNotificationDragListener dragListener;
    public OnNotificationCountdownDismissListener countdownDismissListener;
    /**
     * Becomes the reply listener when the view is built.
     */
    public OnNotificationClickListener closeClickListener;

    public String getAnimFolder() {
        return animFolder;
    }

    public String getAssetName() {
        return assetName;
    }

    public OnNotificationClickListener getClickListener() {
        return clickListener;
    }

    public String getContent() {
        return content;
    }

    public OnNotificationCountdownDismissListener getCountdownDismissListener() {
        return countdownDismissListener;
    }

    public OnNotificationDragListener getDragListener() {
        return dragListener;
    }

    public int getIconId() {
        return iconId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public OnNotificationClickListener getNegativeClickListener() {
        return negativeClickListener;
    }

    public String getButtonText() {
        return buttonText;
    }

    public OnNotificationClickListener getPositiveClickListener() {
        return positiveClickListener;
    }
    public String getSubtitle() {
        return subtitle;
    }

    public OnNotificationClickListener getCloseClickListener() {
        return closeClickListener;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Unlike the plain getters, the two boolean accessors first ask the proxy and return its boxed
     * Boolean when it reports the call as supported.
     */
    public boolean isCanDrag() {

        PatchProxyResult result = PatchProxy.proxy0Para(this, XYNotificationBean.class, 66402);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return canDrag;
    }

    public boolean isAutoDismiss() {

        PatchProxyResult result = PatchProxy.proxy0Para(this, XYNotificationBean.class, 66398);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return autoDismiss;
    }

    /**
     * Leaves out subtitle, buttonText, buttonUrl, autoDismiss, tag and closeClickListener.
     */
    @Override
    public String toString() {
        return "XYNotificationBean{" +
                "iconId=" + iconId +
                ", iconUrl='" + iconUrl + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", canDrag=" + canDrag +
                ", showTime=" + showTime +
                ", animFolder='" + animFolder + '\'' +
                ", assetName='" + assetName + '\'' +
                ", clickListener=" + clickListener +
                ", positiveClickListener=" + positiveClickListener +
                ", negativeClickListener=" + negativeClickListener +
                ", dragListener=" + dragListener +
                ", countdownDismissListener=" + countdownDismissListener +
                '}';
    }
}
