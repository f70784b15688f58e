/*
 * Popup window that, on API 24 and above, places a drop-down itself rather than using the
 * platform's anchored placement. It acts only when it is not already showing and has a content
 * view. It falls back to the default drop-down on older API levels, or when the anchor's context
 * does not unwrap to an Activity.
 */
package com.lorvodex.widgets.commonpopu;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.utils.core.CUtils;

public class FixedPopupWindow extends PopupWindow {

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (!PatchProxy.proxyVoid4Para(anchor, new Integer(xoff), new Integer(yoff), new Integer(gravity), this, FixedPopupWindow.class, 58879) && !isShowing() && getContentView() != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24+ place the popup manually just below the anchor inside the activity's decor view
                int[] location = new int[2];
                // location[1] is the anchor's top in window coordinates. Adding yoff and the
                // anchor's height puts the popup just below it: a top of 200, yoff of 10 and
                // height of 48 give 258.
                anchor.getLocationInWindow(location);
                Context context = CUtils.unwrapContext(anchor.getContext());
                if (context instanceof Activity) {
                    // Gravity 0 is NO_GRAVITY, so xoff and y count from the decor view's top-left,
                    // and the gravity argument is not applied here.
                    showAtLocation(((Activity) context).getWindow().getDecorView(), 0, xoff, (location[1] + yoff) + anchor.getHeight());
                    return;
                } else {
                    super.showAsDropDown(anchor, xoff, yoff, gravity);
                    return;
                }
            }
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }
}
