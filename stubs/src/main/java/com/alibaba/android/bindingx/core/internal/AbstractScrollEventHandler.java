/*
 * Stand-in: BindingX's scroll event handler base (the library is served by no registry). A
 * subclass listens to its anchor's scrolling and calls handleScrollEvent; the offsets are turned into the
 * web's units and bound as x, y, dx, dy, tdx and tdy.
 */
package com.alibaba.android.bindingx.core.internal;

import android.content.Context;

import com.alibaba.android.bindingx.core.PlatformManager;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractScrollEventHandler extends AbstractEventHandler {

    public AbstractScrollEventHandler(Context context, PlatformManager manager, Object... extension) {
        super(context, manager, extension);
    }

    protected void handleScrollEvent(int contentOffsetX, int contentOffsetY, int dx, int dy, int tdx, int tdy) {
        Map<String, Object> scope = new HashMap<>();
        scope.put("x", toWeb(contentOffsetX));
        scope.put("y", toWeb(contentOffsetY));
        scope.put("dx", toWeb(dx));
        scope.put("dy", toWeb(dy));
        scope.put("tdx", toWeb(tdx));
        scope.put("tdy", toWeb(tdy));
        if (!evaluateExitExpression(scope)) {
            consumeExpression(scope);
        }
    }
}
