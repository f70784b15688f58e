/*
 * Describes one animation pair as four values: a Lottie asset path to play, a cancel asset path,
 * and drawable ids for the normal and selected icons. The public presets are built by chaining the
 * setters, each of which stores one field and returns the same object. Presets with icon ids of 0
 * carry no icon drawable, since 0 is never a valid Android resource id. The video presets use one
 * file for both play and cancel, so both directions load the same animation, and some presets
 * share asset files and differ only in their icons.
 */
package com.lorvodex.widgets.anim;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.widgets.R;

/**
 * Presets are static final references to objects with public, writable fields, so calling a setter
 * on a preset or assigning one of its fields changes it for every caller that uses that preset.
 */
public class AnimRes {

    /** 点赞 -- 小 */
    public static final AnimRes LIKE_SMALL = new AnimRes()
            .setLottieFile("anim/view/like_small.json")
            .setSelectedIconRes(R.drawable.xhs_theme_icon_liked_red_15)
            .setCancelFile("anim/view/like_small_cancel.json")
            .setIconRes(R.drawable.xhs_theme_icon_like_grey_15);
    /** 点赞 -- 大 */
    public static final AnimRes LIKE_BIG = new AnimRes()
            .setLottieFile("anim/view/like_big.json")
            .setSelectedIconRes(R.drawable.xhs_theme_icon_liked_red_20)
            .setCancelFile("anim/view/like_big_cancel.json")
            .setIconRes(R.drawable.xhs_theme_icon_like_grey_20);
    /** 点赞 -- 大 -- 夜间 */
    public static final AnimRes LIKE_BIG_DARK = new AnimRes()
            .setLottieFile("anim/view/like_big_dark.json")
            .setSelectedIconRes(R.drawable.xhs_theme_icon_liked_red_20_darkmode)
            .setCancelFile("anim/view/like_big_cancel_dark.json")
            .setIconRes(R.drawable.xhs_theme_icon_like_grey_20_darkmode);
    /** 点赞 -- Fills */
    public static final AnimRes LIKE_FILLS = new AnimRes()
            .setLottieFile("anim/view/like_fills.json")
            .setSelectedIconRes(0)
            .setCancelFile("anim/view/like_fills_cancel.json")
            .setIconRes(0);

    /** 点赞 -- videoView */
    public static final AnimRes LIKE_VIDEO = new AnimRes()
            .setLottieFile("anim/view/like_video.json")
            .setSelectedIconRes(0)
            .setCancelFile("anim/view/like_video.json")
            .setIconRes(0);

    /** 收藏 -- 大 */
    public static final AnimRes STAR_BIG = new AnimRes()
            .setLottieFile("anim/view/star_big.json")
            .setSelectedIconRes(R.drawable.xhs_theme_icon_collected_yellow_20)
            .setCancelFile("anim/view/star_big_cancel.json")
            .setIconRes(R.drawable.xhs_theme_icon_collect_grey_20);
    /** 收藏 -- Fills */
    public static final AnimRes STAR_FILLS = new AnimRes()
            .setLottieFile("anim/view/star_fills.json")
            .setSelectedIconRes(0)
            .setCancelFile("anim/view/star_fills_cancel.json")
            .setIconRes(0);
    /** 收藏 -- 小 */
    public static final AnimRes STAR_SMALL = new AnimRes()
            .setLottieFile("anim/view/star_small.json")
            .setSelectedIconRes(R.drawable.xhs_theme_icon_collected_yellow_15)
            .setCancelFile("anim/view/star_small_cancel.json")
            .setIconRes(R.drawable.xhs_theme_icon_collect_grey_15);

    /** 收藏 -- videoView */
    public static final AnimRes STAR_VIDEO = new AnimRes()
            .setLottieFile("anim/view/star_video.json")
            .setSelectedIconRes(0)
            .setCancelFile("anim/view/star_video.json")
            .setIconRes(0);

    /** 点赞 -- tap */
    public static final AnimRes ZAN_TAP = new AnimRes()
            .setLottieFile("anim/view/zan_tap.json")
            .setSelectedIconRes(R.drawable.xhs_theme_icon_commentliked_red_15)
            .setCancelFile("anim/view/zan_cancel.json")
            .setIconRes(R.drawable.xhs_theme_icon_commentlike_grey_15);


    /** 热点推荐页点赞ICON */
    public static final AnimRes EXPLORE_LIKE_SMALL = new AnimRes()
            .setLottieFile("anim/view/like_small.json")
            .setSelectedIconRes(R.drawable.xhs_theme_icon_like_red_90)
            .setCancelFile("anim/view/explore_like_smallcancel.json")
            .setIconRes(R.drawable.xhs_theme_icon_like_grey_90);

    /* ------------------ 首页动画 ------------------*/
    /** 点赞 -- 大 -- 首页 FeedView*/
    public static final AnimRes LIKE_BIG_FEED = new AnimRes()
            .setLottieFile("anim/view/like_big.json")
            .setSelectedIconRes(R.drawable.widgets_xhs_home_feed_liked_f)
            .setCancelFile("anim/view/like_big_cancel.json")
            .setIconRes(R.drawable.widgets_xhs_home_feed_like);

    /** 点赞 -- 大 -- 首页 FeedView -- 夜间*/
    public static final AnimRes LIKE_BIG_FEED_NIGHT = new AnimRes()
            .setLottieFile("anim/view/like_big_dark.json")
            .setSelectedIconRes(R.drawable.widgets_xhs_home_feed_liked_f_night)
            .setCancelFile("anim/view/like_big_cancel_dark.json")
            .setIconRes(R.drawable.widgets_xhs_home_feed_like_night);


    /**
     * lottie 文件路径
     */
    public String lottieFile;
    /**
     * selected 状态下 icon 资源文件
     */
    public int selectedIconRes;
    /**
     * 取消动画 lottie 文件路径
     */
    public String cancelFile;

    /**
     * 正常状态下icon 资源文件
     */
    public int iconRes;

    /**
     * Paths are relative to the assets folder, the form AhriAnimation.loadAnimation hands to
     * LottieComposition.Factory.fromAssetFileName; a null or empty value is stored unchanged and
     * makes loadAnimation return without playing.
     */
    public AnimRes setLottieFile(String lottieFile) {
        // When PatchProxy reports isSupported, its result is returned in place of this and the
        // field is not set, so the rest of a preset chain continues on that returned object.
        PatchProxyResult result = PatchProxy.proxy1Para(lottieFile, this, AnimRes.class, 58143);
        if (result.isSupported) {
            return (AnimRes) result.result;
        }
        this.lottieFile = lottieFile;
        return this;
    }

    /**
     * Selected and normal icons are independent fields; a preset may set one without the other,
     * and chain order does not matter because each setter writes a different field.
     */
    public AnimRes setSelectedIconRes(int selectedIconRes) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(selectedIconRes), this, AnimRes.class, 58147);
        if (result.isSupported) {
            return (AnimRes) result.result;
        }
        this.selectedIconRes = selectedIconRes;
        return this;
    }

    /**
     * A cancel path that is null or empty makes AhriAnimation.loadAnimation return early, so no
     * animation plays and, because selection only flips on load, the view stays selected.
     */
    public AnimRes setCancelFile(String cancelFile) {
        PatchProxyResult result = PatchProxy.proxy1Para(cancelFile, this, AnimRes.class, 58149);
        if (result.isSupported) {
            return (AnimRes) result.result;
        }
        this.cancelFile = cancelFile;
        return this;
    }

    /**
     * Like the other setters it performs no validation, so any int, including 0, is stored and
     * returned through the chain.
     */
    public AnimRes setIconRes(int iconRes) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(iconRes), this, AnimRes.class, 58151);
        if (result.isSupported) {
            return (AnimRes) result.result;
        }
        this.iconRes = iconRes;
        return this;
    }
}
