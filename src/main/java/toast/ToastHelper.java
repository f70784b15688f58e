/*
 * applyDuration has an empty body, so the toast is left unchanged.
 */
package toast;

import com.lorvodex.widgets.toast.ToastUtils;

public final class ToastHelper
{
    public static void applyDuration(ToastUtils.IToast toast, long duration) {
    }
}
