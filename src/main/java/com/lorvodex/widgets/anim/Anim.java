package com.lorvodex.widgets.anim;

import android.view.View;

/**
 * The animation files of one toggle plus an extra click listener, as read by AhriAnimationClickListener.
 */
public class Anim {
    public AnimRes res;
    public View.OnClickListener onClickListener;
}
