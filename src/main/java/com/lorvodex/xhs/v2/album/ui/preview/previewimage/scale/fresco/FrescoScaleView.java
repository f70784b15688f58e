/*
 * Shows a Fresco-loaded image that can be zoomed and panned by keeping its own Matrix and applying
 * it to the canvas around the normal drawee drawing. The CustomerScaleType installed in the
 * constructor reports the fit-center layout, which layoutContent stores as contentRect and as the
 * anchor. Until that report arrives, drawing is untransformed and the image size reads as 0.
 * Gesture updates from the base class arrive in updateTouchViewPoint and are replayed onto
 * transform, and finishScaleChange pulls oversized images back so no gap shows at the edges.
 * offset is shared state: getViewAnchor recomputes it from transform on every call and returns the
 * same object for callers to write.
 */
package com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.fresco;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.ScaleViewAbs;

public class FrescoScaleView extends ScaleViewAbs {
    public PointF offset = new PointF();
    public Matrix transform = new Matrix(); //图片相对于原始layout当前展示的transform
    public RectF contentRect; //当前实际的图片内容大小
    public FrescoControllerListener controllerListener = new FrescoControllerListener(); //图片加载的回掉

    private void layoutContent(float scale, int imageWidth, int imageHeight,
                               float dx, float dy) {
        if (PatchProxy.proxyVoid5Para(new Float(scale), new Integer(imageWidth), new Integer(imageHeight),
                new Float(dx), new Float(dy), this, FrescoScaleView.class, 8098)) {
            return;
        }

        // Records the laid-out image in view coordinates. For a 1000x500 image fitted at scale 0.5
        // with left 10 and top 20, the rect is (10, 20, 510, 270).
        contentRect = new RectF(dx, dy, dx + scale * imageWidth, dy + scale * imageHeight);
        // getViewAnchor first recomputes offset from transform, then set overwrites it, so the
        // anchor ends up at the layout's top-left corner.
        getViewAnchor().set(dx, dy); //更新anchor点
        invalidate();
    }

    public FrescoScaleView(Context context) {
        this(context, null);
    }

    public FrescoScaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        FrescoScaleView THIS = this;
        CustomerScaleType customerScaleType = new CustomerScaleType();
        getHierarchy().setActualImageScaleType(customerScaleType);
        // Invoked from getTransformImpl each time Fresco computes the image matrix, so contentRect
        // follows every relayout.
        customerScaleType.setTransformListener((scale, width, height, left, top) -> {
            THIS.layoutContent(scale, width, height, left, top);
        });
    }

    /**
     * 得到图片加载的contoller构造器
     */
    @Override
    public PipelineDraweeControllerBuilder getControllerBuilder() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, FrescoScaleView.class, 8076);
        if (result.isSupported) {
            return (PipelineDraweeControllerBuilder) result.result;
        }

        // Reuses the inherited builder when it is a pipeline builder; otherwise a fresh one from
        // Fresco is returned.
        AbstractDraweeControllerBuilder draweeControllerBuilder = super.getControllerBuilder();
        if (draweeControllerBuilder instanceof PipelineDraweeControllerBuilder) {
            return (PipelineDraweeControllerBuilder) draweeControllerBuilder;
        }
        return Fresco.newDraweeControllerBuilder();
    }

    /**
     * 构建请求，view 尚无尺寸时返回 null
     */
    public final ImageRequest buildImageRequest(Uri uri) {
        PatchProxyResult result = PatchProxy.proxy1Para(uri, this, FrescoScaleView.class, 8078);
        if (result.isSupported) {
            return (ImageRequest) result.result;
        }

        int width = getWidth();
        int height = getHeight();
        // A zero width or height means the view has not been measured yet, so no resize can be
        // requested.
        if (width == 0||height == 0)
            return null;
        // Resizing to the view's size lets the pipeline decode a smaller bitmap for large sources.
        ResizeOptions resizeOptions = new ResizeOptions(width, height);
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions);
        return requestBuilder.build();
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        if (PatchProxy.proxyVoid2Para(uri, callerContext, this, FrescoScaleView.class, 8077)) {
            return;
        }
        PipelineDraweeControllerBuilder builder = getControllerBuilder()
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .setAutoPlayAnimations(true); //自动播放动图
        ImageRequest imageRequest = buildImageRequest(uri);
        // Without a request, the builder loads the plain URI without resize options, which is what
        // happens when this is called before layout.
        if (imageRequest != null) {
            //将缩放比例带入请求！！！！
            builder.setImageRequest(imageRequest);
        }
        builder.setControllerListener(controllerListener);
        setController(builder.build());
    }

    @Override
    public float getMaxScale() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, FrescoScaleView.class, 8079);
        if (result.isSupported) {
            return (Float) result.result;
        }

        // With a minimum of 1, this caps zoom at 4.
        return getMinScale() + 3;
    }

    @Override
    public float getMinScale() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, FrescoScaleView.class, 8080);
        if (result.isSupported) {
            return (Float) result.result;
        }

        return 1;
    }

    @Override
    public float getInitialScale() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, FrescoScaleView.class, 8081);
        if (result.isSupported) {
            return (Float) result.result;
        }

        return getMinScale();
    }

    @Override
    public float getImageWidth() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, FrescoScaleView.class, 8083);
        if (result.isSupported) {
            return (Float) result.result;
        }

        if (contentRect == null)
            return 0;
        // contentRect holds the fitted size at scale 1, so the displayed width is that times the
        // current scale, e.g. 500 * 2 = 1000. Before layout it is 0.
        return scale * contentRect.width();
    }

    @Override
    public float getImageHeight() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, FrescoScaleView.class, 8082);
        if (result.isSupported) {
            return (Float) result.result;
        }

        if (contentRect == null)
            return 0;
        return scale * contentRect.height();
    }

    @Override
    public void reset() {
        if (PatchProxy.proxyVoid0Para(this, FrescoScaleView.class, 8094)) {
            return;
        }
        // The zoom matrix is cleared along with the base state, so drawing returns to the fitted
        // layout.
        transform.reset();
        super.reset();
    }

    @Override
    public PointF getViewAnchor() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, FrescoScaleView.class, 8093);
        if (result.isSupported) {
            return (PointF) result.result;
        }

        // Recomputed on every call, so anything written into offset directly is replaced by the
        // value derived from transform.
        updateOffset(transform);
        return offset;
    }

    public final void updateOffset(Matrix matrix) {
        if (PatchProxy.proxyVoid1Para(matrix, this, FrescoScaleView.class, 8092)) {
            return;
        }

        // View-local bounds, so the result does not depend on the view's position in its
        // parent.
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // Maps the view box through the zoom matrix; offset becomes the top-left of an image-sized
        // box centred on the mapped centre. With an identity matrix, a 1000x2000 view and a
        // 1000x500 image, the centre is (500, 1000) and the offset is (0, 750).
        matrix.mapRect(rectF);
        float centerX = rectF.left + rectF.width()/2;
        float centerY = rectF.top + rectF.height()/2;
        offset.x = centerX - getImageWidth()/2;
        offset.y = centerY - getImageHeight()/2;
    }

    @Override
    public void updateTouchViewPoint(PointF pfPointF, PointF newAnchor, float lastScale, float newScale, PointF boundsPoint) {
        if (PatchProxy.proxyVoid5Para(pfPointF, newAnchor, new Float(lastScale), new Float(newScale), boundsPoint,
                this, FrescoScaleView.class, 8085)) {
            return;
        }

        // offset and scale are read before the super call so the change it makes can be
        // measured.
        float scaleFactor = 1;
        float dx = offset.x;
        float dy = offset.y;
        float oldScale = scale;
        super.updateTouchViewPoint(pfPointF, newAnchor, lastScale, newScale, boundsPoint);
        // The factor uses the scale read before the super call, not lastScale. Going from 1 to 2
        // doubles transform around the touch point.
        if (lastScale != newScale) {
             scaleFactor = newScale/oldScale;
             transform.postScale(scaleFactor, scaleFactor, pfPointF.x, pfPointF.y);
        }
        // Replays whatever shift the super call made to offset, so the drawn image follows the
        // pan.
        transform.postTranslate(offset.x - dx, offset.y - dy);
    }

    @Override
    public boolean contain(PointF point) {
        PatchProxyResult result = PatchProxy.proxy1Para(point, this, FrescoScaleView.class, 8087);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Reports no point as contained.
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, FrescoScaleView.class, 8095)) {
            return;
        }
        // Before the first layout report there is no contentRect, so the image is drawn without
        // the zoom matrix. save and restoreToCount keep the matrix from affecting later drawing.
        if (contentRect != null) {
            final int save = canvas.save();
            canvas.concat(transform);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean isScrollAtTop() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, FrescoScaleView.class, 8090);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Exact float comparison: true only when scale equals the initial scale exactly.
        return scale == getInitialScale();
    }

    @Override
    public boolean finishScaleChange() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, FrescoScaleView.class, 8088);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        float offsetX = 0;
        float offsetY = 0;
        PointF viewAnchor = getViewAnchor();
        float currentX = viewAnchor.x;
        float currentY = viewAnchor.y;

        // Clamps only on axes where the image is at least as wide as the view. With a view 1000
        // wide and an image 1500 wide, the boundary is -500. An anchor x of 100 gets offsetX -100,
        // one of -700 gets +200, and anything in between is left as it is.
        if (getImageWidth() >= getWidth()) {
            float positiveXBoundary = getWidth() - getImageWidth();
            if (currentX > 0.0f) { // 移动后最左侧不能离开屏幕左侧
                offsetX += 0.0f - currentX;
            } else if (currentX < positiveXBoundary) { // 移动后最右侧不能离开屏幕右侧
                offsetX += positiveXBoundary - currentX;
            }
        }
        // The vertical axis follows the same rule, so an image shorter than the view keeps its
        // position.
        if (getImageHeight() >= getHeight()) {
            float positiveYBoundary = getHeight() - getImageHeight();
            if (currentY > 0.0f) { // 移动后最上端不能离开屏幕顶部
                offsetY += 0.0f - currentY;
            } else if (currentY < positiveYBoundary) { // 移动后最下端不能离开屏幕底部
                offsetY += positiveYBoundary - currentY;
            }
        }

        // The correction goes into both offset and transform so the two stay consistent, and the
        // method returns true in every case.
        offset.x += offsetX;
        offset.y += offsetY;
        transform.postTranslate(offsetX, offsetY);
        return true;
    }
}
