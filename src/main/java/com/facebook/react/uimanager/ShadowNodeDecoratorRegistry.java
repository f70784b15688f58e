/*
 * Indexes decorators in a SparseArray by their shadow node's react tag; registering another
 * decorator with the same tag replaces the earlier one.
 */
package com.facebook.react.uimanager;

import android.util.SparseArray;

public class ShadowNodeDecoratorRegistry {
    public final SparseArray<ShadowNodeDecorator> decorators = new SparseArray<>();

    public void register(ShadowNodeDecorator shadowNodeDecorator) {
        final ReactShadowNode<?> shadowNode = shadowNodeDecorator.getShadowNode();
        decorators.put(shadowNode.getReactTag(), shadowNodeDecorator);
    }
}
