/*
 * A FrameLayout that, while a listener is set, reports the vertical position of each touch-down to
 * it and then dispatches the event to its children as usual.
 */
package com.qualenex.diandian.nordador.agent.utils.keyboard;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class CloseKeyboardOnOutsideContainer extends FrameLayout {
    public InputMethodUtils.OnKeyboardInteractListener keyboardListener;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
PatchProxyResult __patchResult = PatchProxy.proxy1Para(ev, this, CloseKeyboardOnOutsideContainer.class, 89173);if (__patchResult.isSupported){return (boolean) __patchResult.result;} {
            if (keyboardListener == null) return super.dispatchTouchEvent(ev);
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Y is relative to this container's top and is truncated toward zero, so 312.8
                // becomes 312. Moves and ups are not reported.
                int touchY = (int) ev.getY();
                keyboardListener.onKeyboardHeightChanged(touchY);
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    protected CloseKeyboardOnOutsideContainer() {
        super(null);
    }
}
