/*
 * Builds a centered progress dialog from a fixed style and layout that does not close on an
 * outside touch, and shows it only when its context is a live Activity. The create factory must
 * call setupView, because the constructor alone sets no content view. showIfActive checks the
 * context and whether the dialog is already showing, and it discards any exception thrown by show.
 */
package com.lorvodex.xhstheme.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.R;

public class ProgressNormalDialog extends Dialog {
    public Context context;

    public ProgressNormalDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static ProgressNormalDialog create(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(context, null, ProgressNormalDialog.class, 43721);
        if (proxy.isSupported) return (ProgressNormalDialog) proxy.result;
        ProgressNormalDialog dialog = new ProgressNormalDialog(context,
                R.style.xhs_theme_progress_normal_dialog);
        dialog.setupView();
        return dialog;
    }

    /**
     * Sets the content, centers the window and blocks outside-touch cancel, then returns this so
     * it can be chained as create does.
     */
    public ProgressNormalDialog setupView() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ProgressNormalDialog.class, 43724);
        if (proxy.isSupported) return (ProgressNormalDialog) proxy.result;
        setContentView(R.layout.xhs_theme_progress_normal);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * The body is empty, so window focus changes trigger no work in this dialog.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void showIfActive() {
        if (PatchProxy.proxyVoid0Para(this, ProgressNormalDialog.class, 43729)) return;
        // Returns without showing when the context is an Application or other non-Activity
        // context, or an Activity that is already finishing.
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing())
            return;

        try {
            // The isShowing check makes repeated calls harmless, and any exception from show is
            // swallowed so callers never see it.
            if (!isShowing()) show();
        } catch (Exception ignored) {
        }

    }
}
