package com.lorvodex.widgets.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Base of the widget dialogs: subclasses fill their fields and set dialogView in setupViews, which
 * runs when the dialog is created; maxWidth is the screen width in dp.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    public View dialogView;
    public float maxWidth;

    public BaseDialog(Context context) {
        super(context);
    }

    public abstract void setupViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        maxWidth = metrics.widthPixels / metrics.density;
        setupViews();
        if (dialogView != null) {
            setContentView(dialogView);
        }
    }

    /** Dismisses without the subclass's exit animation. */
    public void superDismiss() {
        super.dismiss();
    }
}
