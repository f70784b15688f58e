/*
 * Shows an image as a grid of decoded tiles at several power-of-two sample sizes, on top of the
 * pan, zoom and drag handling inherited from ScaleViewAbs. setImage recycles any old tiles and
 * starts a TilesInitTask. setImageDimensions supplies the image size and orientation and marks the
 * image ready. The first ready onDraw builds the tile map and queues decoding of the coarsest
 * layer. Later draws and touch updates call refreshRequiredTiles, which loads visible tiles at the
 * sample size matching the current scale and recycles the rest. scale and translation2 together
 * map source coordinates to view coordinates for layout, hit tests and drawing; in drag-down mode
 * sizes come from the screen rather than the view.
 */
package com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.ScaleViewAbs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 一个可滚动和缩放的图片视图.<br>
 * 支持手势与缩放动画、旋转展示图片<br>
 */

public class SubsamplingScaleImageView extends ScaleViewAbs {

    /**
     * Image bounds set by setImageDimensions; only its width and height are read elsewhere. While
     * it is null, the sizing methods return 0 and centerImage does nothing.
     */
    public RectF imageRect;

    //渲染
    public Paint tileBackgroundPaint;
    /**
     * Created lazily in createPaints with filtering and dithering, because tile bitmaps are drawn
     * scaled and possibly rotated.
     */
    public Paint bitmapPaint;
    public Paint debugPaint;

    /**
     * Holds one of the ORIENTATION_ constants; 90 and 270 swap width and height in sizing, tiling
     * and the tile matrix.
     */
    public int orientation = SubsamplingScaleImageView.ORIENTATION_0;

    /**
     * Coarsest sample size, derived from the minimum scale. Its tiles are always kept visible as a
     * fallback layer, and it caps the sample size used for drawing.
     */
    public int fullImageSampleSize;
    /**
     * Maps each sample size to its tile grid. Being a LinkedHashMap, it iterates from the coarsest
     * to the finest layer, so onDraw paints finer tiles over coarser ones. It stays null until the
     * first ready draw, and setImage sets it back to null.
     */
    public Map<Integer, List<Tile>> tileMap;
    public boolean imageReady;
    /**
     * Acts as a floor in calculateSampleSize once the scale drops below one half.
     */
    public int minimumTileDpi = 2;
    /**
     * executeTask runs every TilesInitTask and TileLoadTask on this executor.
     */
    public Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
    public final ReadWriteLock decoderLock = new ReentrantReadWriteLock(true);
    //图片及其区域解码器
    public Uri uri;
    /**
     * The same decoder instance is handed to every task this view starts.
     */
    public ImageRegionDecoder regionDecoder = new ImageRegionDecoder();


    //图片控制
    public float displayScaleRatio = 0f;
    /**
     * Filled from the default display in drag-down mode. It is then used as the tile size limit
     * and as the full-width reference for the scale animation.
     */
    public final Point maxDisplaySize = new Point(); // 屏幕尺寸，用于计算图片展示的比例
    /**
     * Scratch buffers of four x,y corner pairs, reused by every getTileMatrix call.
     */
    public final float[] sourcePoints = new float[8];
    public final float[] destPoints = new float[8];
    /**
     * View position of the image's top-left corner. A view x is computed as source x * scale +
     * translation2.x, and likewise for y.
     */
    public PointF translation2 = new PointF();
    /**
     * Written by setAnimationFlags and read during drawing by applyScaleAnimation; volatile so the
     * draw sees writes made on other threads.
     */
    public volatile Boolean animating = false, smoothScale  = false;

    //旋转，0为正常
    public static final int ORIENTATION_0 = 0;
    //旋转90度
    public static final int ORIENTATION_90 = 90;
    //旋转180度
    public static final int ORIENTATION_180 = 180;
    //旋转270度
    public static final int ORIENTATION_270 = 270;

    /**
     * 用来在view上绘制tile的变换矩阵，tile为图片切割后的小图
     */
    public Matrix matrix = new Matrix();

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
    }

    /**
     * 根据view开始和结束的中点、伸缩比、view的移动更新view的位置
     */
    @Override
    public void updateTouchViewPoint(PointF sTarget, PointF vStart, float xScaleStart,
                                    float xScaleEnd, PointF vTarget) {
        // After the base class moves or scales the image, new tiles are requested for the new
        // position and scale.
        super.updateTouchViewPoint(sTarget, vStart, xScaleStart, xScaleEnd, vTarget);
        refreshRequiredTiles();//更新需要显示的图片
    }


    /**
     * 在view上绘制内容
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Paints are created before the readiness check, so they exist as soon as any draw runs.
        createPaints();

        // Nothing is drawn until setImageDimensions has supplied a size.
        if(!imageReady) {
            return;
        }

        super.onDraw(canvas);
        // Builds the tile map only on the first ready draw; after that the call returns at once.
        loadRequiredTiles(canvas);
        // 更新区域图像的渲染
        if (tileMap != null) {
            // 判断是否绘制原始图
            int sampleSize = Math.min(fullImageSampleSize, calculateSampleSize(scale));
            // Updates visibility and queues missing tiles before the gap check below.
            refreshRequiredTiles();
            // Becomes true when a visible tile at the target sample size is still loading or has
            // no bitmap, or when that size has no tiles at all. In that case every layer is drawn,
            // so coarser tiles fill the gaps. Example: fullImageSampleSize 8 and scale 0.2 give
            // 1/scale 5 and a target size of 4. If one size-4 tile is still loading, the size-8
            // tiles are drawn underneath.
            boolean hasMissingTiles = false;
            List<Tile> tiles = tileMap.get(sampleSize);
            if(tiles != null && tiles.size() > 0) {
                for (Tile tile : tiles) {
                    if(tile.isVisible() && (tile.isLoading() || tile.getBitmap() == null)) {
                        hasMissingTiles = true;
                        break;
                    }
                }
            } else {
                hasMissingTiles = true;
            }
            // Runs before tile rects are computed, so the animated scale and translation2 already
            // apply to this frame.
            applyScaleAnimation(canvas);
            //从tileMap根据sampleSize获取需要绘制的表格并依次绘制
            for (Map.Entry<Integer, List<Tile>> tileMapEntry : tileMap.entrySet()) {
                //key为当前采样率，或者存在未加载完成的tile时绘制
                if(tileMapEntry.getKey() == sampleSize || hasMissingTiles) {
                    // Tiles that are loading or have no bitmap are skipped. Each drawn tile gets a
                    // gray fill behind it, then its bitmap.
                    for (Tile tile : tileMapEntry.getValue()) {
                        if(!tile.isLoading() && tile.getBitmap() != null) {
                            //计算tile在view上的区域
                            sourceToViewRect(tile.getSourceRect(), tile.getViewRect());
                            //绘制tile的矩形区域画布
                            canvas.drawRect(tile.getViewRect(), tileBackgroundPaint);
                            //绘制bitmap
                            Matrix matrix = getTileMatrix(tile);
                            // The matrix maps the bitmap corners onto the tile's view rect,
                            // including any rotation.
                            canvas.drawBitmap(tile.getBitmap(), matrix, bitmapPaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * 缩放动画更新
     */
    public final void applyScaleAnimation(Canvas canvas) {
        // Acts only in drag-down mode while animating. xScaleEnd works out to viewWidth /
        // imageWidth, because displayScaleRatio is screenWidth / imageWidth. fraction is 2 *
        // viewWidth / screenWidth - 1, clamped at 0. Example: screen 1080 and view 810 give a
        // fraction of 0.5; at half the screen width or less it is 0.
        if(!dragDownResult) return;
        if(animating) {
            //最终缩放比
            float xScaleEnd = getWidth() /(float)maxDisplaySize.x *displayScaleRatio;
            //动画进行百分比
            float scaleRatio = ((float)getWidth() / (float)maxDisplaySize.x) * 2 -1;
            //计算平滑出入场景中的比值
            float fraction = Math.max(scaleRatio, 0f);
            //如果是平滑过渡的模式处理view移动和缩放
            if(smoothScale) {
                //处理目前目标效果
                if(scale > xScaleEnd) {
                    // Eases the scale toward the target: at fraction 1 it is unchanged, at 0 it
                    // equals xScaleEnd. A scale already below the target is capped at the target.
                    scale = xScaleEnd + (scale - xScaleEnd) *fraction;
                }else {
                    scale = Math.min(scale, xScaleEnd);
                }
            }else{//直接过渡的模式只需要取得最后的伸缩比
                scale = xScaleEnd;
            }
            // Direct mode forces fraction 0, so the translation snaps straight to the centering
            // padding below.
            fraction = smoothScale ? fraction : 0f;
            float paddingX, paddingY, sw, sh;
            // At 90 or 270 degrees the displayed width is the rect height.
            if(ORIENTATION_90 == orientation || ORIENTATION_270 == orientation) {
                sh = imageRect.width() * scale;
                sw = imageRect.height() * scale;
            }else{
                sh = imageRect.height() * scale;
                sw = imageRect.width() * scale;
            }
            // Padding centers an axis that fits inside the view; an axis larger than the view is
            // aligned to 0.
            if(sw > getWidth()) {//长于控件区域
                paddingX = 0;
            }else{
                paddingX = (getWidth() -sw) / 2;
            }
            if(sh > getHeight()) {//高于控件区域
                paddingY = 0;
            }else{
                paddingY = (getHeight() -sh) / 2;
            }
            //缩放完成后的偏移坐标
            translation2.x = (translation2.x - paddingX) *fraction + paddingX;
            // Blends the translation toward the padding: fraction 1 keeps the current position, 0
            // centers fully.
            translation2.y = (translation2.y - paddingY) *fraction + paddingY;
        }
    }

    /**
     * 根据配置修改视图内容，刷新对象
     */
    public void refresh() {
        refreshRequiredTiles();
        invalidate();
    }

    /**
     * 用于适配从外部设置图片尺寸
     */
    public void setImageDimensions(int sWidth, int sHeight, int orientation) {
        // The rect is placed around the view center, but only its size matters to the rest of the
        // class.
        PointF viewAnchor = getViewCenter();

        imageRect = new RectF(
                viewAnchor.x -sWidth/2f,
                viewAnchor.y - sHeight/2f,
                viewAnchor.x +sWidth/2f,
                viewAnchor.y + sHeight/2f);
        this.orientation = orientation;
        // Marks the image ready so onDraw proceeds, then resets scale and position for the new
        // size.
        imageReady = true;
        scale = getInitialScale();
        centerImage();
    }

    public void setAnimationFlags(Boolean animating, Boolean smoothMode) {
        this.animating = animating;
        this.smoothScale = smoothMode;
    }

    /**
     * 设置图片来源并开始初始化tile
     */
    public final void setImage(ImageSource imageSource, int minimumTileDpi) {
        // Throws NullPointerException on a null source.
        Objects.requireNonNull(imageSource, "imageSource must not be null");
        // Recycles every old bitmap before the map is dropped, and the next ready draw builds a
        // new map.
        if (tileMap != null) {
            for (List<Tile> tiles : tileMap.values()) {
                for (Tile tile : tiles) {
                    if (tile.getBitmap() != null) {
                        tile.getBitmap().recycle();
                        tile.setBitmap(null);
                    }
                }
            }
            tileMap = null;
        }
        // The view stays blank until setImageDimensions runs again.
        imageReady = false;
        reset();
        this.minimumTileDpi = minimumTileDpi;
        // Without a Uri, it builds an android.resource URI from the package name and the source's
        // resource value.
        if ((uri = imageSource.getUri()) == null) {
            uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + imageSource.getResource());
        }
        executeTask(new TilesInitTask(this, getContext(), regionDecoder, uri));
    }

    @Override
    public PointF getViewAnchor() {
        // Returns the live translation2 object, so a caller that changes it moves the image.
        return translation2;
    }

    @Override
    public void reset() {
        // Scale and centering are recomputed before the base class reset runs.
        scale = getInitialScale();
        centerImage();
        super.reset();
    }

    /**
     * 处理下拉拖动手势
     */
    @Override
    public Boolean handlePageDown(MotionEvent ev, Boolean dragDown, Float dragY, Float slope) {
        // Outside drag-down mode, the base class handles the gesture.
        if(!dragDownResult) {
            return super.handlePageDown(ev, dragDown, dragY, slope);
        }
        // A non-positive dragY zeroes the drag offset and redraws at the start transform.
        if(dragY <= 0) {
            //手势未结束之前的显示
            translate_touch_event2.set(0, 0);
            applyTransform(translate_touch_event1_start, start, startScale, scale, translate_touch_event2, false);
        }else if (dragDownListener != null){
            // The listener receives the horizontal distance since touch start, the slope and
            // dragDown, and returns a code. 1 resets the view, 2 zeroes the offset, and any other
            // value follows the finger, with the x distance and slope used as the offset.
            int motionEvent = dragDownListener.onDragOffset(ev.getX() -translate_touch_event1_start.x, slope, dragDown);
            switch (motionEvent) {
                case 1://操作结束
                    isHasDragDownListener = true;
                    reset();
                    break;
                case 2://处理松手相关的事务
                    isHasDragDownListener = true;
                    //恢复初始状态
                    translate_touch_event2.set(0f, 0f);
                    applyTransform(translate_touch_event1_start, start, startScale, scale, translate_touch_event2, false);
                    break;
                default ://手势未结束之前的显示
                    translate_touch_event2.set(ev.getX() -translate_touch_event1_start.x, slope);
                    applyTransform(translate_touch_event1_start, start, startScale, scale, translate_touch_event2, false);
                    break;
            }
            // The event is consumed whenever the listener exists; without a listener, dragY > 0
            // returns false.
            return true;
        }
        return false;
    }

    // 将translation和其他值恢复到中心
    public final void centerImage() {
        // Nothing can be centered before the size is known.
        if(imageRect == null) return;
        // In drag-down mode the image is centered against the screen. It is always centered
        // horizontally, which goes negative when wider, for example a 1200 px image on a 1080 px
        // screen gives x = -60. An image taller than the screen is pinned to the top.
        if(dragDownResult) {//使用屏幕尺寸居中
            if(getImageHeight() > maxDisplaySize.y) {
                translation2.set(
                        (maxDisplaySize.x -getImageWidth())/2,
                        0f
                );
            } else {
                translation2.set(
                        (maxDisplaySize.x -getImageWidth())/2,
                        (maxDisplaySize.y - getImageHeight())/2
                );
            }
            invalidate();
        }else{//在view中居中展示
            // Same rule as above, but against the view's own center and height.
            PointF viewAnchor = getViewCenter();
            if(getImageHeight() > getHeight()) {
                translation2.set(
                        viewAnchor.x -getImageWidth()/2,
                        0f
                );
            }else {
                translation2.set(
                        viewAnchor.x -getImageWidth()/2,
                        viewAnchor.y - getImageHeight()/2
                );
            }
            invalidate();
        }
    }

    /**
     * 创建渲染用画笔对象
     */
    public final void createPaints() {
        // Each paint is built only once and reused on later draws.
        if (tileBackgroundPaint == null) {
            tileBackgroundPaint = new Paint();
            tileBackgroundPaint.setStyle(Paint.Style.FILL);
            tileBackgroundPaint.setColor(Color.GRAY);
        }
        if(bitmapPaint == null) {
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setDither(true);
        }
        if (debugPaint == null) {
            debugPaint = new Paint();
            debugPaint.setColor(Color.MAGENTA);
            debugPaint.setStyle(Paint.Style.STROKE);
            debugPaint.setStrokeWidth(dipToPx(1));
        }
    }

    /**
     * Truncates: density 2.75 turns 1 dp into 2 px.
     */
    public final int dipToPx(int dp) {
        return (int) (density * dp);
    }


    // 按当前旋转角度转换源区域
    @AnyThread
    public void rotateSourceRect(Rect source, Rect target) {
        // Maps a rect between the unrotated and displayed image coordinates using the imageRect
        // size. Example at 90 degrees with height 1000: (0,0,200,100) becomes (0,800,100,1000).
        // Any orientation value not matched earlier takes the 270 branch.
        int sHeight = (int) imageRect.height();
        int sWidth = (int) imageRect.width();
        if (orientation == ORIENTATION_0) {
            target.set(source);
        } else if (orientation == ORIENTATION_90) {
            target.set(source.top, sHeight -source.right,
                    source.bottom, sHeight -source.left);
        } else if (orientation == ORIENTATION_180) {
            target.set(sWidth -source.right, sHeight -source.bottom,
                    sWidth -source.left, sHeight -source.top);
        } else {
            target.set(sWidth -source.bottom, source.left,
                    sWidth -source.top, source.right);
        }
    }


    /**
     * Returns the shared matrix field, which is overwritten by the next call, so it must be used
     * before the next tile is processed.
     */
    public final Matrix getTileMatrix(Tile tile) {
        if(matrix == null) {
            matrix = new Matrix();
        }
        matrix.reset();
        float tileImgWidth = tile.getBitmap().getWidth();
        float tileImgHeight = tile.getBitmap().getHeight();
        Rect vRect = tile.getViewRect();
        // The source quad runs clockwise from the bitmap's top-left corner.
        setQuad(sourcePoints, 0, 0, tileImgWidth, 0, tileImgWidth,
                tileImgHeight, 0, tileImgHeight);
        if (orientation == SubsamplingScaleImageView.ORIENTATION_0) {
            setQuad(destPoints, vRect.left, vRect.top, vRect.right, vRect.top,
                    vRect.right, vRect.bottom, vRect.left, vRect.bottom);
        } else if (orientation == SubsamplingScaleImageView.ORIENTATION_90) {
            // At 90 degrees the bitmap's top-left corner lands on the view rect's top-right,
            // rotating the content clockwise.
            setQuad(destPoints, vRect.right, vRect.top, vRect.right,
                    vRect.bottom, vRect.left, vRect.bottom, vRect.left,
                    vRect.top);
        } else if (orientation == SubsamplingScaleImageView.ORIENTATION_180) {
            setQuad(destPoints, vRect.right, vRect.bottom, vRect.left,
                    vRect.bottom, vRect.left, vRect.top, vRect.right, vRect.top);
        } else if (orientation == SubsamplingScaleImageView.ORIENTATION_270) {
            setQuad(destPoints, vRect.left, vRect.bottom, vRect.left, vRect.top,
                    vRect.right, vRect.top, vRect.right, vRect.bottom);
        }
        // Mapping four point pairs yields the full transform, scaling plus rotation, in one
        // matrix.
        matrix.setPolyToPoly(sourcePoints, 0, destPoints, 0, 4);
        return matrix;
    }

    // 初始化tile并加载基础采样率的tile
    public final void loadRequiredTiles(Canvas canvas) {
        // Runs once per tile map; later draws return at once.
        if(tileMap != null) return;
        if(dragDownResult) {
            // Drag-down mode uses the screen size as the tile limit and records displayScaleRatio
            // for the animation.
            Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getSize(maxDisplaySize);
            fullImageSampleSize = calculateSampleSize(getMinScale());//根据最小缩放比计算采样率
            initialiseTileMap(maxDisplaySize);
            //屏幕宽度与图片宽度的比例
            displayScaleRatio = maxDisplaySize.x /imageRect.width();
            // Only the coarsest layer is queued here; finer layers are loaded on demand by
            // refreshRequiredTiles.
            for (Tile tile: tileMap.get(fullImageSampleSize)) {//加载tile
                executeTask(new TileLoadTask(this, regionDecoder, tile));
            }
        } else {
            // This local variable shadows the field and takes the view's size as the tile limit.
            Point maxDisplaySize = new Point(getWidth(), getHeight());//使用view的大小
            fullImageSampleSize = calculateSampleSize(getMinScale());//根据最小缩放比计算采样率
            initialiseTileMap(maxDisplaySize);
            for (Tile tile: tileMap.get(fullImageSampleSize)) {//加载tile
                executeTask(new TileLoadTask(this, regionDecoder, tile));
            }
        }
    }

    /**
     * Builds one layer per sample size, halving from fullImageSampleSize until the value reaches
     * 0. For example, 8 gives layers 8, 4, 2 and 1, and 3 gives layers 3 and 1. xTiles and yTiles
     * carry over between layers and only grow.
     */
    public final void initialiseTileMap(Point maxPixels) {
        if (tileMap != null) return;
        tileMap = new LinkedHashMap<>();
        int sampleSize = fullImageSampleSize;
        int xTiles = 1;
        int yTiles = 1;
        while (true) {
            if(sampleSize <= 0) {
                break;
            }
            /*
             * 为图像和采样大小生成网格
             */
            int sWidth, sHeight;
            // At 90 or 270 degrees the grid is cut over the swapped dimensions.
            if(orientation == ORIENTATION_90 || orientation == ORIENTATION_270) {
                sWidth = (int)imageRect.height();
                sHeight = (int)imageRect.width();
            } else {
                sWidth = (int)imageRect.width();
                sHeight = (int)imageRect.height();
            }
            int sTileWidth = sWidth /xTiles;
            int sTileHeight = sHeight / yTiles;
            /*
             * 如果超出规定大小则切割
             */
            while ((sTileWidth/sampleSize) > maxPixels.x) {
                xTiles++;
                sTileWidth = sWidth /xTiles;
            }
            while ((sTileHeight/sampleSize) > maxPixels.y) {
                yTiles++;
                sTileHeight = sHeight /yTiles;
            }
            //基础瓦片队列
            List<Tile> tileGrid = new ArrayList<>(xTiles *yTiles);
            for (int x = 0; x<xTiles; x++) {
                for (int y=0; y<yTiles; y++) {
                    // The last column and row extend to the full size, absorbing the
                    // integer-division remainder.
                    Tile tile = new Tile(sampleSize, new Rect(
                            x * sTileWidth,
                            y * sTileHeight,
                            (x+1 == xTiles) ? sWidth : (x+1) *sTileWidth,
                            (y+1 == yTiles) ? sHeight : (y+1) * sTileHeight
                    ));
                    // Only the coarsest layer starts out visible.
                    tile.setVisible(sampleSize == fullImageSampleSize);
                    tileGrid.add(tile);
                }
            }
            tileMap.put(sampleSize, tileGrid);
            // 采样率减半，直到小于1
            sampleSize = sampleSize /2;
        }
    }

    /**
     * 刷新对象属性中的瓦片对象
     */
    public final void refreshRequiredTiles() {
        // The target sample size is capped at the coarsest layer.
        int sampleSize = Math.min(fullImageSampleSize, calculateSampleSize(scale));
        if(tileMap == null) return;

        for (Map.Entry<Integer, List<Tile>> tileMapEntry : tileMap.entrySet()) {
            for (Tile tile : tileMapEntry.getValue()){
                // The coarsest layer is always visible and is never recycled here.
                if(tile.getSampleSize() == fullImageSampleSize) {//最小清晰度的图为始终保持展示的图片
                    tile.setVisible(true);
                } else if(tile.getSampleSize() != sampleSize) {//非当前采样率的渲染区域都不显示
                    tile.setVisible(false);
                    if(tile.getBitmap() != null) {
                        tile.getBitmap().recycle();
                        tile.setBitmap(null);
                    }
                } else if(isTileVisible(tile)) {//处理需要显示的tile
                    tile.setVisible(true);
                    if(!tile.isLoading() && tile.getBitmap() == null) {
                        executeTask(new TileLoadTask(this, regionDecoder, tile));
                    }
                } else {//隐藏滑动到不可见范围的tile
                    tile.setVisible(false);
                    if(tile.getBitmap() != null) {
                        tile.getBitmap().recycle();
                        tile.setBitmap(null);
                    }
                }

            }
        }
    }

    /**
     * A non-positive scale yields 1.
     */
    public final int calculateSampleSize(float scale) {
        if(scale <= 0) {
            return 1;
        }
        float reciprocalScale = 1 / scale;
        int sampleSize = 1;
        // When 1/scale is above 2, this takes the largest power of two strictly below it, then
        // raises it to minimumTileDpi. Example: scale 0.1 gives 1/scale 10, which yields 8. Scale
        // 0.5 gives exactly 2 and yields 1.
        if (2 < reciprocalScale) {
            while (sampleSize * 2 < reciprocalScale) {
                sampleSize = sampleSize * 2;
            }
            if (sampleSize < minimumTileDpi) {
                sampleSize = minimumTileDpi;
            }
        }
        return sampleSize;
    }

    // 判断tile是否在view的可见范围内
    public final boolean isTileVisible(Tile tile) {
        // As a side effect this refreshes the tile's viewRect. The comparisons are inclusive, so a
        // tile touching an edge counts as visible.
        sourceToViewRect(tile.getSourceRect(), tile.getViewRect());
        Rect vRect = tile.getViewRect();
        return vRect.left <= getWidth() &&
                vRect.right >= 0 &&
                vRect.top <= getHeight() &&
                vRect.bottom >= 0;
    }

    /**
     * Writes the four x,y pairs from index 0, so the array needs at least 8 slots.
     */
    public final void setQuad(float[] points, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        points[0] = x0;
        points[1] = y0;
        points[2] = x1;
        points[3] = y1;
        points[4] = x2;
        points[5] = y2;
        points[6] = x3;
        points[7] = y3;
    }

    // 将源坐标转换为当前缩放和平移的view坐标
    public final void sourceToViewRect(Rect sRect, Rect vTarget) {
        // Each coordinate is truncated toward zero when cast to int.
        vTarget.set(
                (int)sourceXToViewX(sRect.left),
                (int)sourceYToViewY(sRect.top),
                (int)sourceXToViewX(sRect.right),
                (int)sourceYToViewY(sRect.bottom)
        );
    }

    /**
     * Each task is started on the executor field with no parameters.
     */
    public final void executeTask(AsyncTask<Void,Void,?> task) {
        task.executeOnExecutor(executor, new Void[0]);
    }


    /**
     * Returns NaN when translation2 is null.
     */
    public final float sourceXToViewX(float sx) {
        PointF translation21 = translation2;
        if (translation21 == null) {
            return Float.NaN;
        }
        return sx * scale + translation21.x;
    }

    public final float sourceYToViewY(float sy) {
        PointF translation21 = translation2;
        if (translation21 == null) {
            return Float.NaN;
        }
        return sy * scale + translation21.y;
    }

    @Override
    public boolean finishScaleChange() {
        // Clamps translation2 in place. An axis smaller than the view stays inside it, in the
        // range 0 to view - image. An axis larger than the view must keep the view covered, in the
        // range view - image to 0. It returns true only when nothing moved. Example: view 1080,
        // image 2000, x 100 clamps to 0 and returns false.
        float currentX = translation2.x;
        float currentY = translation2.y;
        //缩放后的图片长宽
        float sWidth = getImageWidth();
        float sHeight = getImageHeight();

        // Check horizontal view limits
        if(getWidth() > sWidth) {
            translation2.x = Math.max(translation2.x, 0f);
            // Check horizontal move
            translation2.x = Math.min(translation2.x, getWidth()-sWidth);
        }else{
            translation2.x = Math.max(translation2.x, getWidth() -sWidth);
            translation2.x = Math.min(translation2.x, 0f);
        }

        if(getHeight() > sHeight) {
            translation2.y = Math.max(translation2.y, 0f);
            translation2.y = Math.min(translation2.y, getHeight() -sHeight);
        }else{
            translation2.y = Math.max(translation2.y, getHeight() - sHeight);
            translation2.y = Math.min(translation2.y, 0f);
        }
        return currentX == translation2.x && currentY == translation2.y;
    }


    //完整显示图片时的最小缩放比
    @Override
    public float getMinScale() {
        // Returns the scale that fits the whole rect into the view. Example: view 1080x1920 with
        // image 4000x3000 gives min(0.27, 0.64) = 0.27.
        if(imageRect == null) return 0f;
        float viewHeight = getHeight();
        float rectHeight = imageRect.height();
        float viewWidth = getWidth();
        float rectWidth = imageRect.width();
        return Math.min(viewWidth / rectWidth, viewHeight / rectHeight);
    }

    //执行双击事件时的伸缩尺寸比
    @Override
    public float getMaxScale() {
        if(imageRect == null) return 0f;
        // Returns the width-fit scale plus 3. Example: 1080 / 4000 plus 3 gives 3.27.
        return (getWidth() / imageRect.width()) + 3;
    }

    @Override
    public float getInitialScale() {
        // Returns the width-fit scale; in drag-down mode it refreshes maxDisplaySize and fits to
        // the screen width.
        if(imageRect == null) return 0f;
        float width = getWidth();
        if(dragDownResult) {
            Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getSize(maxDisplaySize);
            width = maxDisplaySize.x;
        }
        return width / imageRect.width();
    }

    @Override
    public float getImageHeight() {
        // Gives the displayed height after rotation and scale.
        if(imageRect == null) return 0f;
        if(orientation != ORIENTATION_90 && orientation != ORIENTATION_270) {
            return imageRect.height() * scale;
        }else {
            return imageRect.width() * scale;
        }
    }

    @Override
    public float getImageWidth() {
        if(imageRect == null) return 0f;
        if(orientation != ORIENTATION_90 && orientation != ORIENTATION_270) {
            return imageRect.width() * scale;
        }else {
            return imageRect.height() * scale;
        }
    }

    @Override
    public boolean contain(PointF sCoord) {
        // The point is in view coordinates, and the bounds are inclusive.
        if (
                sCoord.x >= translation2.x &&
                        sCoord.x <= translation2.x + getImageWidth() &&

                        sCoord.y >= translation2.y &&
                        sCoord.y <= translation2.y + getImageHeight()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isScrollAtTop() {
        float imageHeight = getImageHeight();
        float viewHeight = getHeight();
        // An image shorter than the view always counts as at the top; otherwise only an exact y of
        // 0 does.
        if(!(viewHeight <= imageHeight)) return true;
        //相等则已经到达顶部
        return translation2.y == 0;
    }

}
