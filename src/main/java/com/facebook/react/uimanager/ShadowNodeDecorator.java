/*
 * Wraps a ReactShadowNode and, when TurboUIOperationHook reports debug enabled, copies its tag,
 * styles, screen rectangle, view class and text into public fields at construction. Decorators
 * nest through addChild to mirror a tree, and toString prints the snapshot with the whole child
 * list. With debug off, the copied fields keep their defaults of zero and null.
 */
package com.facebook.react.uimanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.uimanager.turbolist.TurboUIOperationHook;
import com.facebook.react.views.text.ReactTextShadowNode;
import com.facebook.react.views.text.ReactTextUpdate;

import java.util.ArrayList;
import java.util.Map;

public class ShadowNodeDecorator {
    @NonNull
    public final ReactShadowNode<?> shadowNode;

    // children, inserted at a given index
    public @Nullable
    ArrayList<ShadowNodeDecorator> childNodes = null;

    // snapshot of the node, filled in by captureState
    public Map reactProps;
    public String viewClass;

    public int screenX;
    public int screenY;
    public int screenWidth;
    public int screenHeight;
    public int reactTag;
    public String text;

    /**
     * The snapshot is taken once here; later changes to the node appear only if captureState is
     * called again.
     */
    public ShadowNodeDecorator(ReactShadowNode<?> shadowNode) {
        this.shadowNode = shadowNode;
        this.captureState(shadowNode);
    }

    /**
     * The list is created on first use, and idx must lie between 0 and the current size, so the
     * first child must go at index 0; otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public void addChild(ShadowNodeDecorator child, int idx) {
        if (childNodes==null) childNodes = new ArrayList<>();

        childNodes.add(idx, child);
    }

    public final void captureState(ReactShadowNode<?> node) {
        if (!TurboUIOperationHook.Companion.isDebugEnabled()) return;
        this.reactTag = node.getReactTag();
        // A null styles map leaves reactProps null.
        this.reactProps = node.getStylesMap()!=null? node.getStylesMap().h():null;
        this.screenX = node.getScreenX();
        this.screenY = node.getScreenY();
        this.screenWidth = node.getScreenWidth();
        this.screenHeight = node.getScreenHeight();
        this.viewClass = node.getViewClass();
        this.text = extractText(node);
    }

    public final String extractText(ReactShadowNode<?> node) {
        // Non-text nodes, and text nodes whose h() result or its i() value is null, yield null.
        if (!(node instanceof ReactTextShadowNode)) return null;
        ReactTextUpdate spannableMap = ((ReactTextShadowNode) node).h();
        if (spannableMap!=null && spannableMap.i()!=null) {
            return spannableMap.i().toString();
        }
        return null;
    }

    public final ReactShadowNode<?> getShadowNode() {
        return shadowNode;
    }

    @Override
    public String toString() {
        return "ShadowNodeDecorator{" +
                "mShadowNode=" + shadowNode +
                ", mChildNodes=" + childNodes +
                ", reactTag=" + reactTag +
                ", reactProps=" + reactProps +
                ", x=" + screenX +
                ", y=" + screenY +
                ", w=" + screenWidth +
                ", h=" + screenHeight +
                ", viewClazz='" + viewClass + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
