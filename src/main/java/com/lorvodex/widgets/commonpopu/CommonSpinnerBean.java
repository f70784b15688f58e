package com.lorvodex.widgets.commonpopu;

/**
 * One dropdown row of CommonSpinnerAdapter; resource ids of 0 or below are not applied.
 */
public class CommonSpinnerBean {
    public String title;
    public int iconResId;
    public int titleColorResId;
    public int backgroundResId;
}
