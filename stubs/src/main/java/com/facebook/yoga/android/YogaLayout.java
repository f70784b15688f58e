/*
 * Stand-in: the ViewGroup of Yoga's Android layout library (yoga-layout), which no registry serves
 * beside the yoga Java classes in the react-android AAR. It keeps a yoga node for itself and one for each
 * child (a child YogaLayout brings its own), measures plain children through a measure function, and lays
 * the children out at the positions the last yoga calculation gave.
 */
package com.facebook.yoga.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;

import java.util.HashMap;
import java.util.Map;

public class YogaLayout extends ViewGroup {
    private final Map<View, YogaNode> yogaNodes = new HashMap<>();
    private final YogaNode yogaNode;

    public YogaLayout(Context context) {
        this(context, null, 0);
    }

    public YogaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Style attributes in attrs are not read into this layout's yoga node here, unlike the yoga
     * Android library, whose constructor applies its yoga XML attributes to the node.
     */
    public YogaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        yogaNode = YogaNodeFactory.create();
        yogaNode.setData(this);
        yogaNode.setMeasureFunction(new ViewMeasureFunction());
    }

    public YogaNode getYogaNode() {
        return yogaNode;
    }

    public YogaNode getYogaNodeForView(View view) {
        return yogaNodes.get(view);
    }

    public void addView(View child, YogaNode node) {
        yogaNodes.put(child, node);
        addView(child);
    }

    /**
     * The params reach only ViewGroup and no style from them is set on the child's yoga node,
     * unlike the library, whose addView copies YogaLayout.LayoutParams values onto that node.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // a node with children can't carry a measure function
        yogaNode.setMeasureFunction(null);
        YogaNode childNode;
        if (child instanceof YogaLayout) {
            childNode = ((YogaLayout) child).getYogaNode();
        } else {
            childNode = yogaNodes.containsKey(child) ? yogaNodes.get(child) : YogaNodeFactory.create();
            childNode.setData(child);
            childNode.setMeasureFunction(new ViewMeasureFunction());
        }
        yogaNodes.put(child, childNode);
        yogaNode.addChildAt(childNode, yogaNode.getChildCount());
        super.addView(child, index, params);
    }

    @Override
    public void removeView(View view) {
        removeViewFromYogaTree(view);
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        removeViewFromYogaTree(getChildAt(index));
        super.removeViewAt(index);
    }

    @Override
    public void removeAllViews() {
        for (int i = 0; i < getChildCount(); i++) {
            removeViewFromYogaTree(getChildAt(i));
        }
        super.removeAllViews();
    }

    private void removeViewFromYogaTree(View view) {
        YogaNode node = yogaNodes.remove(view);
        if (node == null) {
            return;
        }
        YogaNode owner = node.getOwner();
        if (owner != null) {
            for (int i = 0; i < owner.getChildCount(); i++) {
                if (owner.getChildAt(i) == node) {
                    owner.removeChildAt(i);
                    break;
                }
            }
        }
        node.setData(null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!(getParent() instanceof YogaLayout)) {
            calculate(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        for (int i = 0; i < yogaNode.getChildCount(); i++) {
            YogaNode child = yogaNode.getChildAt(i);
            Object data = child.getData();
            if (data instanceof View) {
                View view = (View) data;
                int left = Math.round(child.getLayoutX());
                int top = Math.round(child.getLayoutY());
                view.measure(MeasureSpec.makeMeasureSpec(Math.round(child.getLayoutWidth()), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.round(child.getLayoutHeight()), MeasureSpec.EXACTLY));
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!(getParent() instanceof YogaLayout)) {
            calculate(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(Math.round(yogaNode.getLayoutWidth()), Math.round(yogaNode.getLayoutHeight()));
    }

    private void calculate(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            yogaNode.setWidth(width);
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            yogaNode.setMaxWidth(width);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            yogaNode.setHeight(height);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            yogaNode.setMaxHeight(height);
        }
        yogaNode.calculateLayout(Float.NaN, Float.NaN);
    }

    /** Measures the view a yoga node holds with the size yoga offers. */
    public static class ViewMeasureFunction implements YogaMeasureFunction {
        @Override
        public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
            Object data = node.getData();
            if (!(data instanceof View) || data instanceof YogaLayout) {
                return YogaMeasureOutput.make(0, 0);
            }
            View view = (View) data;
            view.measure(MeasureSpec.makeMeasureSpec((int) width, specMode(widthMode)),
                    MeasureSpec.makeMeasureSpec((int) height, specMode(heightMode)));
            return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        private static int specMode(YogaMeasureMode mode) {
            if (mode == YogaMeasureMode.AT_MOST) {
                return MeasureSpec.AT_MOST;
            } else if (mode == YogaMeasureMode.EXACTLY) {
                return MeasureSpec.EXACTLY;
            }
            return MeasureSpec.UNSPECIFIED;
        }
    }
}
