/*
 * Builds one atlas bitmap that holds several lines of text, and returns each line's rectangle
 * inside it. The static generateSDFImage copies the option objects into parallel arrays and passes
 * them to setLines, setFonts and setOptions. The instance generateSDFImage then measures every
 * line with updateLineDetail, turns the font metrics into baseline ratios, packs the padded line
 * boxes with rowBasedBinPacking, optionally rounds the atlas size up to powers of two, and draws
 * each line into its box. The measurement arrays, the shared TextPaint and the resolved fonts in
 * sdfLineDetail are written by updateLineDetail and read later by drawing and baseline code. Lines
 * and fonts must therefore be set before generation, and version decides both the height formula
 * and whether baselines are reported.
 */
package com.dalvario;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * SDF 图集生成器 — 负责将 PDSDFTemplate 模板描述转换为 SDF 图集 Bitmap。
 * <p>
 * 主要职责：
 * 1. 根据 PDSDFTemplate 中的行内容（PDSDFString）和字体（PDFontBase）信息，
 *    计算每行文字的测量尺寸（宽/高/偏移）。
 * 2. 使用行式 bin packing 算法为所有文字行分配紧凑的 UV 区域。
 * 3. 在 Bitmap 上按 UV 区域逐行绘制文字。
 * 4. 输出 SDFImageData（图集 Bitmap + UV 坐标数组）。
 */
@Keep
public class SDFImage {

    /**
     * 调试模式开关。开启后会在 SDF 图像上绘制彩色线条标注关键位置：
     * - 红线：基线位置
     * - 绿线：字体上边界（ascent）
     * - 绿线：字体下边界（descent）
     * 注意：开启 debug 后图集背景为白色，updateLineDetail 中绘制颜色会改为黑色字体，
     * 以便在白色背景上可见。
     */
    private static boolean debug = false;

    // SDF 格式版本。1 = 旧版度量；2 = 以 ascent/descent 计算行高，并输出基线偏移
    private int version = 1;

    // ==================== 核心数据结构 ====================

    // SDF 模板：包含行列表（PDSDFString）、字体列表（PDFontBase）、打包选项（pot/offset）
    private final PDSDFTemplate pdSDFTemplate = new PDSDFTemplate();

    // 行度量计算结果：每行的宽、高、偏移、字体度量等
    private final PDSDFLineDetail sdfLineDetail = new PDSDFLineDetail();

    // UV 坐标数组：图集中每行文字的 u（水平起始）、v（垂直起始）、w（宽）、h（高）
    private float[] uvX;  // 各行在图集中的水平起始坐标 u
    private float[] uvY;  // 各行在图集中的垂直起始坐标 v
    private float[] uvZ;  // 各行在图集中的宽度 w
    private float[] uvW;  // 各行在图集中的高度 h

    // 按行索引的打包矩形数组：[x, y, width, height]，为包含间距在内的矩形
    private float[] packRects;

    // 每行文字基线相对于行高的归一化偏移量（0=顶部, 1=底部, 基线应绘制在 顶部 + 偏移*行高 处）
    private float[] lineBaseline;

    // 图集最终尺寸（经过 POT 对齐后），由 generateSDFImage 填充
    public int realWidth;
    public int realHeight;

    // ==================== 内部类 ====================

    /** 内容矩形打包结果：打包后的图集 width/height + 各行的 [x, y, w, h] */
    public static class PackResult {
        /**
         * Indexed by the caller's line index (item.index), not by the sorted order used while
         * packing, so rects[j] always belongs to template line j.
         */
        public float[][] rects;  // 各行的 [x, y, width, height]，x/y 为内容矩形左上角（含间距偏移）
        public int width;        // 打包后图集总宽度
        public int height;       // 打包后图集总高度

        /**
         * The private constructor means instances are only made by SDFImage itself, inside
         * rowBasedBinPacking.
         */
        private PackResult() {}
    }

    /** 单行文字的打包项。height/width 为原始内容尺寸，paddedHeight/paddedWidth 包含间距 */
    public static class PackRectItem {
        public float width;       // 行文字内容原始宽度
        public float height;      // 行文字内容原始高度
        /**
         * A "column" here is a horizontal band of height rowH stacked down the atlas; for example,
         * height 40 with offsetY 4 and rowH 24 gives ceil(48 / 24) = 2 bands.
         */
        public int columnSpan;    // 需占用的列数 = ceil((height + offsetY*2) / rowH)
        public float paddedWidth; // width + offsetX*2（含水平间距）
        /**
         * Filled at the start of rowBasedBinPacking, while paddedWidth and columnSpan are filled
         * only after rowH is chosen; all three are zero straight after construction.
         */
        public float paddedHeight;// height + offsetY*2（含垂直间距，用于排序和打包）
        public int index;         // 行索引

        public PackRectItem(float width, float height, int index) {
            this.width = width;
            this.height = height;
            this.index = index;
        }
    }

    // ==================== 公共属性访问 ====================

    /**
     * 用于渲染字体的 SDF 颜色通道数。
     * 当前固定为 1（灰度单通道 SDF）。
     */
    public int getChannel() {
        // A constant; nothing in this class reads it, so changing it does not change how the atlas
        // is drawn.
        return 1;
    }

    public float[] getLineHeight() {
        // Returns the array from the most recent updateLineDetail call directly, or null if no
        // measurement has run; a line with an invalid font index reports 0.
        return sdfLineDetail.sizeYArray;
    }

    public float[] getLineWidth() {
        // Widths are the possibly truncated, ceil-rounded values, so they match what is actually
        // drawn, not the full string.
        return sdfLineDetail.sizeXArray;
    }

    public float[] getUVX() {
        // Null until generateSDFImage has run; afterwards it holds one entry per line, and skipped
        // lines keep the array default 0.
        return uvX;
    }

    public float[] getUVY() {
        return uvY;
    }

    public float[] getUVZ() {
        return uvZ;
    }

    public float[] getUVW() {
        return uvW;
    }

    /** 获取打包矩形数组 [x, y, w, h, ...]，矩形包含四周间距 */
    public float[] getPackRects() {
        // Four floats per line in original line order: the content rectangle grown by offsetX on
        // the left and right and by offsetY on the top and bottom.
        return packRects;
    }

    /** 获取各行基线归一化偏移量数组。version != 2 时返回空数组 */
    public float[] getLineBaseline() {
        // Version 1 callers get an empty array even though generateSDFImage fills lineBaseline in
        // every version.
        if (version != 2) {
            return new float[0];
        }
        return lineBaseline == null ? new float[0] : lineBaseline;
    }

    // ==================== SDF 图集生成核心 ====================

    /**
     * SDF 图集生成的主要入口。完整流程：
     * 1. 测量各行尺寸并计算每行基线偏移
     * 2. 为每行创建 PackRectItem 并调用 rowBasedBinPacking 计算紧凑图集布局
     * 3. 若 pot=true，将图集尺寸对齐到 2 的幂次方
     * 4. 将各行文字逐一绘制到 Bitmap 上（使用模板中指定的字体和样式）
     *
     * @param canvas 外部画布，仅在复用 sdfBitmap 时用于绘制
     * @param sdfBitmap 可选的预分配 SDF Bitmap（若传 null 或尺寸不够则自行创建 Bitmap + Canvas）
     * @return 包含所有文字内容的 ARGB 图集 Bitmap
     */
    @Keep
    public Bitmap generateSDFImage(Canvas canvas, Bitmap sdfBitmap) {
        // 从模板中获取待渲染的行数
        int sdfStrLen = pdSDFTemplate.lines.size();

        // 测量所有行的宽/高（含字体字距、基线偏移等）
        updateLineDetail();
        // 计算各行基线在归一化行区域中的偏移量
        lineBaseline = computeBaselineOffsets();

        // 初始化 UV 坐标数组（每行 4 个值：u, v, w, h）
        uvX = new float[sdfStrLen];
        uvY = new float[sdfStrLen];
        uvZ = new float[sdfStrLen];
        uvW = new float[sdfStrLen];

        // A flat layout, [x0, y0, w0, h0, x1, ...], so line j starts at index j * 4.
        this.packRects = new float[sdfStrLen * 4];

        // 创建行式打包输入列表：PackRectItem 使用文字内容的原始宽高
        ArrayList<PackRectItem> packRectItems = new ArrayList<>(sdfStrLen);
        // Items are created in template order so that item.index equals the line index;
        // rowBasedBinPacking writes its results by that index.
        for (int i = 0; i < sdfStrLen; i++) {
            packRectItems.add(new PackRectItem(
                    sdfLineDetail.sizeXArray[i],
                    sdfLineDetail.sizeYArray[i],
                    i
            ));
        }

        // 运行行式 bin packing，获取紧凑布局
        PackResult result = rowBasedBinPacking(packRectItems, pdSDFTemplate.offsetX, pdSDFTemplate.offsetY);
        // These are the packed extents before any power-of-two rounding; the width includes the
        // padding on both sides of the rightmost box.
        int sdfWidth = result.width;
        int sdfHeight = result.height;

        // 可选 POT 对齐：将尺寸向上取到最近的 2^n
        if (pdSDFTemplate.pot) {
            // 对齐到最近的 2 的幂次方
            sdfWidth = (int) Math.pow(2, Math.ceil(Math.log((double) Math.max(1, sdfWidth)) / Math.log(2)));
            // Rounds up to the next power of two: width 300 gives log2 about 8.23, ceil 9, so 512.
            // Math.max(1, …) turns a zero size into log(1) = 0, which gives 1.
            sdfHeight = (int) Math.pow(2, Math.ceil(Math.log((double) Math.max(1, sdfHeight)) / Math.log(2)));
        }

        // 兜底：尺寸不少于 1
        if (sdfWidth <= 0) {
            // With no lines the packer reports 0 × 0; when pot is off, these guards turn that into
            // a 1 × 1 bitmap so createBitmap gets valid sizes.
            sdfWidth = 1;
        }
        if (sdfHeight <= 0) {
            sdfHeight = 1;
        }

        // 保存最终图集真实尺寸（供外部查询）
        realWidth = sdfWidth;
        // These are the logical atlas sizes; when a larger caller bitmap is reused, the returned
        // bitmap can be bigger than realWidth × realHeight.
        realHeight = sdfHeight;

        // 复用外部传入的 Bitmap/Canvas（若尺寸足够），否则自行创建
        int bmpWidth = sdfBitmap != null ? sdfBitmap.getWidth() : 0;
        int bmpHeight = sdfBitmap != null ? sdfBitmap.getHeight() : 0;
        Canvas paintCanvas = null;
        Bitmap canvasBitmap = null;

        // The caller's bitmap is reused only when both dimensions are large enough; in that case
        // the caller's canvas is drawn into, so it must be backed by sdfBitmap for the text to
        // land there.
        if (sdfBitmap == null || bmpWidth < sdfWidth || bmpHeight < sdfHeight) {
            canvasBitmap = Bitmap.createBitmap(sdfWidth, sdfHeight, Bitmap.Config.ARGB_8888);
            paintCanvas = new Canvas(canvasBitmap);
        } else {
            canvasBitmap = sdfBitmap;
            paintCanvas = canvas;
        }

        // 清除整个图集为全透明
        canvasBitmap.eraseColor(Color.TRANSPARENT);
        if (debug) {
            canvasBitmap.eraseColor(Color.WHITE); // 调试模式：白色背景便于查看
        }

        // 调试用画笔：基线红线、字体上下边界绿线
        Paint baselinePaint = null;
        Paint boundaryPaint = null;
        if (debug) {
            // Debug paints are only created when needed; they stay null otherwise, and they are
            // only used inside the matching debug branch below.
            baselinePaint = new Paint();
            baselinePaint.setAntiAlias(true);
            baselinePaint.setStyle(Paint.Style.STROKE);
            baselinePaint.setColor(Color.RED);
            baselinePaint.setStrokeWidth(1);

            boundaryPaint = new Paint(baselinePaint);
            boundaryPaint.setColor(Color.GREEN);
        }

        // 逐行绘制：按各列堆叠放置文字
        PDSDFString line = null;
        for (int j = 0; j < sdfStrLen; j++) {
            line = pdSDFTemplate.lines.get(j);
            // 跳过无效字体索引
            if (line.f < 0 || line.f >= sdfLineDetail.fontList.length) {
                continue;
            }

            // 设置当前行的字体属性到画笔
            FontInfo fontInfo = sdfLineDetail.fontList[line.f];
            // The TextPaint is the one configured in updateLineDetail and is shared by all lines,
            // so each line's font must be set again here or the previous line's typeface, size and
            // spacing would be used.
            sdfLineDetail.paint.setTypeface(fontInfo.typeface);
            sdfLineDetail.paint.setTextSize(fontInfo.fontSize);
            sdfLineDetail.paint.setLetterSpacing(fontInfo.fontLetterSpace);

            // 从打包结果读取该行的矩形 [x, y, w, h]
            float rectX = result.rects[j][0];  // 包含 offsetX 的内容矩形左边界
            float rectY = result.rects[j][1];  // 包含 offsetY 的内容矩形上边界
            float rectW = result.rects[j][2];  // 内容矩形宽度
            float rectH = result.rects[j][3];  // 内容矩形高度

            // 记录该行的 UV 矩形（供外部渲染引擎使用）
            uvX[j] = rectX;
            uvY[j] = rectY;
            uvZ[j] = rectW;
            uvW[j] = rectH;

            // 同样记录到 packRects 中（包含间距偏移，供外部渲染引擎使用）[x, y, w, h]
            packRects[j * 4 + 0] = rectX - pdSDFTemplate.offsetX;
            packRects[j * 4 + 1] = rectY - pdSDFTemplate.offsetY;
            packRects[j * 4 + 2] = rectW + pdSDFTemplate.offsetX * 2;
            packRects[j * 4 + 3] = rectH + pdSDFTemplate.offsetY * 2;

            // 计算文字绘制基线位置
            float lineTop = rectY + sdfLineDetail.sizeYOffset[j];
            // These metrics come from the font just applied, which gives the same values
            // updateLineDetail used to size and offset this line.
            Paint.FontMetrics fm = sdfLineDetail.paint.getFontMetrics();
            float y = lineTop - fm.top; // Android Canvas.drawText 以基线为 y 参考

            // 在内容矩形左边界处绘制文字
            paintCanvas.drawText(line.c, 0, line.c.length(), rectX, y, sdfLineDetail.paint);

            if (debug) {
                // 调试：绘制基线（红线）+ 上下边界（绿线）
                float sx = uvX[j];           // 文字左起始 x
                float ex = uvX[j] + uvZ[j];  // 文字右结束 x
                // 注意：调试标注按逻辑行区域绘制，使用当前行的基线比例
                int debugBold = line.b >= 0 && line.b <= 3 ? line.b : 3;
                float baselineRatio = computeBaselineOffsetForLine(j, debugBold);
                // The ratio is applied to bottom - top, measured from lineTop, so the red line
                // marks where the reported baseline ratio falls within the drawn line.
                float baselineY = lineTop + (fm.bottom - fm.top) * baselineRatio;
                paintCanvas.drawLine(sx, baselineY, ex, baselineY, baselinePaint);
                // 字体上边界（ascent）+ 下边界（descent）
                float fontTopY = y + fm.ascent;
                float fontBottomY = y + fm.descent;
                paintCanvas.drawLine(sx, fontTopY, ex, fontTopY, boundaryPaint);
                paintCanvas.drawLine(sx, fontBottomY, ex, fontBottomY, boundaryPaint);
            }
        }

        // Android Canvas save/restore 操作
        paintCanvas.save();
        paintCanvas.restore();

        // This is either a newly created bitmap of exactly realWidth × realHeight or the caller's
        // own bitmap, drawn in place.
        return canvasBitmap;
    }

    /**
     * 设置字体列表。与 setLines 中的字体索引对应。
     * 接受字体原始属性数组并创建 PDFontBase 对象列表。
     */
    public void setFonts(String[] fontFamilyArr, int[] fontSizeArr, int[] fontWeightArr, int[] fontExtends, String[] fontFileArr, int[] fontStyleArr, int[] letterSpacingArr) {
        // 检查所有属性数组长度一致
        if (!(fontFamilyArr.length == fontSizeArr.length && fontSizeArr.length == fontWeightArr.length && fontWeightArr.length == fontExtends.length && fontExtends.length == fontFileArr.length && fontFileArr.length == fontStyleArr.length && fontStyleArr.length == letterSpacingArr.length)) {
            // If the lengths differ, nothing is changed, so lines keep pointing into whatever font
            // list was set before.
            return;
        }

        int fontSdfStrLen = fontFamilyArr.length;
        // The whole list is replaced, and line font indices refer to positions in this list.
        pdSDFTemplate.fonts = new ArrayList<PDFontBase>(fontSdfStrLen);
        for (int i = 0; i < fontSdfStrLen; i++) {
            PDFontBase pdFont = new PDFontBase();
            pdFont.family = fontFamilyArr[i];
            pdFont.size = fontSizeArr[i];
            pdFont.weight = fontWeightArr[i];
            pdFont.style = fontStyleArr[i];
            pdFont.letterSpace = letterSpacingArr[i];

            pdFont._extends = fontExtends[i];
            pdFont.url = fontFileArr[i];

            pdSDFTemplate.fonts.add(pdFont);
        }
    }

    /** 设置文字行列表。contents/fontIndices/widths/bolds 按行一一对应。bolds 为各行对齐模式，可为 null（默认 3） */
    @Keep
    public void setLines(String[] contents, int[] fontIndices, int[] widths, int[] bolds) {
        // contents 与 fontIndices/widths 长度必须一致之一
        if (!(contents.length == fontIndices.length || fontIndices.length == widths.length)) {
            return;
        }

        // 逐行构造 PDSDFString 并添加到模板中
        int sdfLineLen = contents.length;
        pdSDFTemplate.lines = new ArrayList<PDSDFString>(sdfLineLen);
        for (int i = 0; i < sdfLineLen; i++) {
            PDSDFString line = new PDSDFString();
            line.c = contents[i];
            line.f = fontIndices[i];
            line.w = widths[i];
            // A null or short bolds array gives mode 3 (alphabetic baseline) for the remaining
            // lines.
            line.b = bolds != null && i < bolds.length ? bolds[i] : 3;
            pdSDFTemplate.lines.add(line);
        }
    }

    /** 设置打包选项：pot（是否 POT 对齐）、offsetX/offsetY（文字四周内边距像素） */
    public void setOptions(boolean pot, int offsetX, int offsetY) {
        // 更新模板的三个选项字段，影响后续 generateSDFImage 的布局与输出尺寸计算
        pdSDFTemplate.pot = pot;
        // Offsets are in pixels and are applied on both sides of each line, so each box grows by 2
        // × offsetX and 2 × offsetY.
        pdSDFTemplate.offsetX = offsetX;
        pdSDFTemplate.offsetY = offsetY;
    }

    /** 从已有 PDSDFTemplate 复制 lines/fonts/pot/offset 到内部模板。传 null 静默忽略 */
    @Keep
    public void setTemplate(final PDSDFTemplate pdTemplate) {
        if (pdTemplate == null) {
            return;
        }
        // 整体替换内部模板的各个字段
        pdSDFTemplate.lines = pdTemplate.lines;
        pdSDFTemplate.fonts = pdTemplate.fonts;
        pdSDFTemplate.pot = pdTemplate.pot;
        pdSDFTemplate.offsetX = pdTemplate.offsetX;
        pdSDFTemplate.offsetY = pdTemplate.offsetY;
    }

    // ==================== 字体度量测量 ====================

    /**
     * 测量所有行文字的宽度和高度，填充 sdfLineDetail。
     * 这是布局计算的基础，后续的打包（rowBasedBinPacking）和绘制均依赖此方法的输出。
     * <p>
     * 测量内容：
     * - sizeXArray：每行文字的最终宽度（可能因行宽上限 w 而被裁切）
     * - sizeYArray：每行行高（version 2 为 ceil(descent - ascent)，否则为 ceil((bottom - top) * 1.11)）
     * - sizeYOffset：文字在行内的垂直偏移量（version 2 为 top - ascent，否则为 (行高 - (bottom - top)) / 2）
     */
    public void updateLineDetail() {
        // ===== 步骤 1：将模板中的 PDFontBase 转换为 FontInfo（含 Typeface 等 Android 资源） =====
        int tempFontCount = pdSDFTemplate.fonts.size();
        // The array is sized to the font count and passed to PDFontUtility.getFontArray; each
        // line's font index is checked against this same count below.
        FontInfo[] fonts = new FontInfo[tempFontCount];
        PDFontUtility.getFontArray(pdSDFTemplate.fonts, fonts);

        // ===== 步骤 2：配置测量画笔（与生成图集时的绘制参数保持一致） =====
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        if (debug) { // 调试模式下使用黑色，与白色背景区分
            paint.setColor(Color.BLACK);
        }
        paint.setTextAlign(Paint.Align.LEFT); // 生成器使用左对齐
        paint.setLinearText(true);
        paint.setAlpha(255);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setElegantTextHeight(false);

        // ===== 步骤 3：逐行测量 =====
        int sdfStrLen = pdSDFTemplate.lines.size();
        PDSDFString line;
        float x, y;
        // Width and height totals across all lines; they end up in sdfLineDetail.maxLength and
        // sumHeight.
        float x_sizef = 0; // 追踪所有行中的最大宽度（供外部使用）
        float y_sizef = 0; // 累计所有行高之和
        // All per-line arrays are allocated again on every call, so results from an earlier call
        // with a different line count never remain.
        sdfLineDetail.sizeXArray = new float[sdfStrLen];
        sdfLineDetail.sizeYArray = new float[sdfStrLen];
        sdfLineDetail.sizeYOffset = new float[sdfStrLen];
        sdfLineDetail.fontAscent = new float[sdfStrLen];
        sdfLineDetail.topExtra = new float[sdfStrLen];
        sdfLineDetail.bottomExtra = new float[sdfStrLen];
        sdfLineDetail.glyphHeight = new float[sdfStrLen];
        for (int i = 0; i < sdfStrLen; i++) {
            line = pdSDFTemplate.lines.get(i);
            // 跳过无效字体索引对应行，填 0 尺寸
            if (line.f < 0 || line.f >= tempFontCount) {
                // sizeYOffset is not written here and stays at the default 0 from the new array.
                sdfLineDetail.sizeXArray[i] = 0.0f;
                sdfLineDetail.sizeYArray[i] = 0.0f;
                sdfLineDetail.fontAscent[i] = 0.0f;
                sdfLineDetail.topExtra[i] = 0.0f;
                sdfLineDetail.bottomExtra[i] = 0.0f;
                sdfLineDetail.glyphHeight[i] = 0.0f;
                continue;
            }

            // 应用该行指定的字体到测量画笔
            paint.setTypeface(fonts[line.f].typeface);
            paint.setTextSize(fonts[line.f].fontSize);
            paint.setLetterSpacing(fonts[line.f].fontLetterSpace);

            // 测量文字实际渲染宽度（ceil 向上取整确保不裁切亚像素）
            x = (float) Math.ceil(paint.measureText(line.c));
            // 若配置了自定义宽度上限且小于文字宽度，则在截断位置处裁剪文本内容
            if (line.w > 0 && line.w < x) {
                x = (float) line.w;
                for (int j = 0; j < line.c.length(); j++) {
                    if (paint.measureText(line.c.substring(0, j + 1)) > x) {
                        line.c = line.c.substring(0, j);
                        x = (float) Math.ceil(paint.measureText(line.c));
                        break;
                    }
                }
            }
            if (x > x_sizef) {
                x_sizef = x;
            }

            // 测量行高（基于 Paint.FontMetrics）
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative in Android font metrics, so this is descent - ascent, the
            // distance from ascent line to descent line.
            float glyphHeight = -fm.ascent + fm.descent;
            if (version == 2) {
                // With ascent -40 and descent 10, version 2 gives 50; with top -50 and bottom 13,
                // version 1 gives ceil(63 × 1.11) = 70.
                y = (float) Math.ceil(glyphHeight);
            } else {
                y = (float) Math.ceil((fm.bottom - fm.top) * 1.11f);
            }

            y_sizef += y;

            // 记录该行的行宽和行高
            sdfLineDetail.sizeXArray[i] = x;
            sdfLineDetail.sizeYArray[i] = y;
            // 计算文字在行高范围内的垂直偏移
            if (version == 2) {
                // 新版度量：top 与 ascent 之差
                sdfLineDetail.sizeYOffset[i] = -fm.ascent + fm.top;
            } else {
                sdfLineDetail.sizeYOffset[i] = (y - (fm.bottom - fm.top)) / 2;
            }
            // With top -50 and ascent -40, topExtra is 10; with bottom 13 and descent 10,
            // bottomExtra is 3. Both are clamped at 0 in case a font reports top below ascent or
            // bottom above descent.
            float topExtra = Math.max(0.0f, -fm.top - (-fm.ascent));
            float bottomExtra = Math.max(0.0f, fm.bottom - fm.descent);
            sdfLineDetail.fontAscent[i] = -fm.ascent;
            sdfLineDetail.topExtra[i] = topExtra;
            sdfLineDetail.bottomExtra[i] = bottomExtra;
            sdfLineDetail.glyphHeight[i] = glyphHeight;
        }

        // ===== 步骤 4：保存最大宽度、总高度、画笔和字体列表 =====
        sdfLineDetail.maxLength = x_sizef;
        sdfLineDetail.sumHeight = y_sizef;
        // generateSDFImage reads paint and fontList from here, which is why it always calls
        // updateLineDetail before drawing.
        sdfLineDetail.paint = paint;
        sdfLineDetail.fontList = fonts;
    }

    // ==================== 打包算法 ====================

    /**
     * 行式 bin packing 算法，分阶段为各行文字分配图集中的矩形：
     * <p>
     * 阶段 1 — 行分组（Row Grouping）：
     * 按含间距高度升序排列文字项，与当前组最大高度相差不超过 16px 的归为同一组，
     * 每组的高度 = 组内最大高度。
     * <p>
     * 阶段 2 — 单位行高评估（最小化死区）：
     * 以最低组高度除以 n（n = 1..3）为基准，计算每组需要的条带数 round(组高度 / 基准)，
     * 取各组 ceil(组高度 / 条带数) 的最大值作为候选行高；
     * 死区比率 = (总条带高度 - 总组高度) / 总条带高度，选取比率最小的候选行高。
     * <p>
     * 阶段 3 — Skyline 列分配：
     * 按 columnSpan 降序（同 span 按宽度降序）排列文字项，在 skyline 上寻找占用最小、
     * 且放置后不超过 1024 的连续列组；多列占位时取列范围的最大占用值。
     * <p>
     * 阶段 4 — 纵向压紧：
     * 依次将每项的 y 设为低于之前所有在 x 方向（含间距）重叠项的最小位置。
     *
     * @param items 文字项列表，每个项含原始宽/高和行索引
     * @param offsetX 水平间距（两侧各加 offsetX）
     * @param offsetY 垂直间距（顶部/底部各加 offsetY）
     * @return 内容矩形打包结果，包含图集尺寸和 [x, y, w, h] 数组，x/y 为内容矩形位置
     */
    private PackResult rowBasedBinPacking(ArrayList<PackRectItem> items, int offsetX, int offsetY) {
        // ===== 阶段 0：为每项计算含间距的高度（用于排序和打包决策） =====
        for (PackRectItem item : items) {
            // Padding is added on top and bottom, so an item 40 high with offsetY 4 has a
            // paddedHeight of 48.
            item.paddedHeight = item.height + offsetY * 2;
        }

        // 按含间距高度升序排列
        Collections.sort(items, new Comparator<PackRectItem>() {
            @Override
            public int compare(PackRectItem a, PackRectItem b) {
                return Float.compare(a.paddedHeight, b.paddedHeight);
            }
        });

        // ===== 阶段 1：行分组 — 高度相近的文字项归入同一行组 =====
        ArrayList<Float> rowGroups = new ArrayList<>();
        if (!items.isEmpty()) {
            // Example: padded heights 20, 30, 40, 70. 30 and 40 each stay within 16 of the running
            // maximum, so they join the first group; 70 is 30 above 40 and starts a new group. The
            // result is [40, 70]. Because the comparison is against the running maximum, one group
            // can span more than 16 px overall.
            float groupMaxHeight = items.get(0).paddedHeight;
            for (int i = 1; i < items.size(); i++) {
                // 高度差超过 16px 则开启新组，否则合并到当前组（取组内最大高度）
                if (items.get(i).paddedHeight - groupMaxHeight > 16) {
                    rowGroups.add(groupMaxHeight);
                    groupMaxHeight = items.get(i).paddedHeight;
                } else {
                    groupMaxHeight = Math.max(groupMaxHeight, items.get(i).paddedHeight);
                }
            }
            rowGroups.add(groupMaxHeight);  // 最后一组
        }

        // 若没有分组则使用默认行高 64
        float rowH = !rowGroups.isEmpty() ? rowGroups.get(0) : 64;

        // ===== 阶段 2：最优行高评估 — 最小化死区 =====
        // 尝试 1..3 种不同的条带划分方案，选择死区比率最小的
        if (!rowGroups.isEmpty()) {
            rowH = rowGroups.get(0);  // 初始为最小组高度
            float bestWasteRatio = Float.POSITIVE_INFINITY;
            // For groups [40, 70]: n = 1 gives a strip of 40 and a waste of 10 / 120. n = 2 gives
            // a strip of 20 with the same waste. n = 3 gives a base of 13.33, band counts 3 and 5,
            // and a strip of 14, with a waste of 2 / 112 ≈ 0.018. So rowH becomes 14.
            for (int numRowsPerBand = 1; numRowsPerBand <= 3; numRowsPerBand++) {
                float eBase = rowGroups.get(0) / numRowsPerBand;
                // 每组计算需要多少行条带
                int[] numRowsPerGroup = new int[rowGroups.size()];
                for (int i = 0; i < rowGroups.size(); i++) {
                    // At least one band per group, even if a group is much smaller than the base
                    // height.
                    numRowsPerGroup[i] = Math.max(1, Math.round(rowGroups.get(i) / eBase));
                }
                // 取各组单条带高度的最大值作为候选行高
                float maxStripH = 0;
                for (int i = 0; i < rowGroups.size(); i++) {
                    float rh = (float) Math.ceil(rowGroups.get(i) / numRowsPerGroup[i]);
                    maxStripH = Math.max(maxStripH, rh);
                }
                // 统计每组条带高度与实际组高度的差距（死区）
                float totalStripArea = 0, totalActualArea = 0;
                for (int i = 0; i < rowGroups.size(); i++) {
                    float stripH = numRowsPerGroup[i] * maxStripH;
                    totalStripArea += stripH - rowGroups.get(i);  // 条带高于实际文字的面积差
                    totalActualArea += stripH;
                }
                // 死区比率 = 未利用面积 / 条带总面积
                float wasteRatio = totalActualArea > 0 ? totalStripArea / totalActualArea : Float.POSITIVE_INFINITY;
                // A new candidate must be better by more than 0.001, so on near-ties the smaller
                // numRowsPerBand tried first is kept.
                if (wasteRatio < bestWasteRatio - 0.001f) {
                    bestWasteRatio = wasteRatio;
                    rowH = maxStripH;
                }
            }
        }

        // ===== 阶段 3：计算各项的 columnSpan =====
        // columnSpan = 该文字项需要占用几列（由高度决定；高度越大跨列越多）
        for (PackRectItem item : items) {
            item.paddedWidth = item.width + offsetX * 2;
            // This uses the padded height; with rowH 14, a padded 40 spans ceil(40 / 14) = 3 bands
            // and a padded 70 spans 5.
            item.columnSpan = (int) Math.ceil((item.height + offsetY * 2) / rowH);
        }

        // 按 columnSpan 降序排列（大项优先布局，减少碎片化）
        Collections.sort(items, new Comparator<PackRectItem>() {
            @Override
            public int compare(PackRectItem a, PackRectItem b) {
                // The subtraction only decides whether the spans differ; the ordering itself is
                // descending span, then descending raw width.
                int cmp = a.columnSpan - b.columnSpan;
                if (cmp != 0) {
                    return b.columnSpan - a.columnSpan;  // 降序：大 span 优先
                }
                return Float.compare(b.width, a.width);  // 同 span 则宽度降序
            }
        });

        // ===== Skyline 放置 — 核心列分配算法 =====
        // skyline 记录每列当前被占用的最大 x 值，新文字放在占用最小的连续列组
        ArrayList<Float> skyline = new ArrayList<>();
        float[][] rects = new float[items.size()][4]; // [x, y, w, h] 各项坐标
        float maxRight = 0;

        // 遍历每一项，在 skyline 上寻找最佳放置位置
        for (PackRectItem item : items) {
            // 寻找占用最小的连续列组
            float bestX = Float.POSITIVE_INFINITY;
            int bestColStart = -1;
            // Only windows that fit entirely inside the existing skyline are tried; an empty or
            // too-short skyline yields no candidate.
            for (int s = 0; s <= skyline.size() - item.columnSpan; s++) {
                // 计算候选列组（从 s 开始 columnSpan 列）的最大占用值
                float maxCol = 0;
                for (int c = 0; c < item.columnSpan; c++) {
                    maxCol = Math.max(maxCol, skyline.get(s + c));
                }
                // 宽度未超出 1024 且比当前最优更优则更新
                if (maxCol + item.paddedWidth <= 1024 && maxCol < bestX) {
                    bestX = maxCol;
                    bestColStart = s;
                    if (bestX == 0) break;  // 发现 0 占用的空列组，直接选中
                }
            }
            // 未找到合适位置则放到 skyline 末尾
            if (bestColStart == -1) {
                bestColStart = skyline.size();
                bestX = 0;
            }
            // 扩展 skyline（不足部分补 0）并更新占用值
            while (skyline.size() < bestColStart + item.columnSpan) {
                skyline.add(0f);
            }
            // 这里用 item.paddedWidth（而非原始 width），确保占用空间包含间距
            for (int c = 0; c < item.columnSpan; c++) {
                skyline.set(bestColStart + c, bestX + item.paddedWidth);
            }

            // 记录矩形坐标 [x, y, width, height]（x = bestX + offsetX 即内容矩形左边界，y 暂时为列起始偏移）
            rects[item.index] = new float[]{
                bestX + offsetX,
                bestColStart * rowH + offsetY,
                item.width,
                item.height
            };
            // maxRight includes offsetX on both sides, so the final width leaves right-hand
            // padding after the widest row.
            maxRight = Math.max(maxRight, bestX + item.paddedWidth);
        }

        // ===== 阶段 4：保存当前放置顺序 =====
        ArrayList<PackRectItem> reArrangeInput = new ArrayList<PackRectItem>(items.size());
        for (PackRectItem item : items) {
            reArrangeInput.add(item);
        }
        // 将输入列表按 y、x 坐标排序
        Collections.sort(items, new Comparator<PackRectItem>() {
            @Override
            public int compare(PackRectItem a, PackRectItem b) {
                if (rects[a.index][1] != rects[b.index][1]) {
                    return Float.compare(rects[a.index][1], rects[b.index][1]);
                }
                return Float.compare(rects[a.index][0], rects[b.index][0]);
            }
        });

        // ===== 阶段 5：重新分配 Y 坐标 =====
        // 按放置顺序，将每项放到与之前 x 方向重叠的各项下方，消除不必要的行间距
        float maxBottom = 0;
        // Each item drops to just below every earlier-placed item whose padded x range overlaps
        // its own, which takes about n² / 2 overlap tests for n items.
        for (int i = 0; i < reArrangeInput.size(); i++) {
            PackRectItem a = reArrangeInput.get(i);
            float ax = rects[a.index][0];       // 当前项的 x 位置
            float aw = rects[a.index][2];       // 当前项的宽度
            float ah = rects[a.index][3];       // 当前项的高度
            float topY = offsetY;               // 该项最小可能的 Y 位置（至少离顶部 offsetY）
            for (int j = 0; j < i; j++) {
                PackRectItem b = reArrangeInput.get(j);
                float bx = rects[b.index][0];   // 前序项的 x 位置
                float bw = rects[b.index][2];   // 前序项的宽度
                // 如果两个项在 x 轴上有重叠（含间距），则当前项的 Y 必须在此项下方
                if (ax < bx + bw + offsetX * 2 && bx < ax + aw + offsetX * 2) {
                    // b's content bottom plus its bottom padding plus a's top padding, so two
                    // stacked boxes are separated by exactly 2 × offsetY.
                    topY = Math.max(topY, rects[b.index][1] + rects[b.index][3] + offsetY * 2);
                }
            }
            rects[a.index][1] = topY;  // 更新该项 Y 位置
            // Adds the bottom padding, so the atlas height covers the last box's padded bottom.
            maxBottom = Math.max(maxBottom, topY + ah + offsetY);
        }

        // ===== 封装打包结果 =====
        PackResult result = new PackResult();
        result.rects = rects;
        // 图集尺寸向上取整，保证所有文字像素完整包含在内
        result.width = (int) Math.ceil(Math.max(maxRight, maxRight));
        result.height = (int) Math.ceil(maxBottom);
        return result;
    }
    // ==================== 基线计算 ====================

    /**
     * 基于字体度量计算某一行文字的 alphabetic 基线比例。
     * 返回值是基线在「topExtra + glyphHeight + bottomExtra」整个行区域中的归一化位置。
     * <p>
     * 各字段含义：
     * - fontAscent：基线到 ascent 的距离（-ascent）
     * - topExtra：top 超出 ascent 的部分
     * - glyphHeight：ascent 到 descent 的高度
     * - bottomExtra：bottom 超出 descent 的部分
     * <p>
     * 当行区域总高度不大于 0 时，返回 0.8 作为默认估计值。
     *
     * @param i 行索引
     * @return 基线比例 [0, 1]
     */
    private float computeAlphabeticBaselineRatio(int i) {
        // getArrayValue returns 0 for a missing array or index, so an unmeasured line ends up in
        // the rowHeight <= 0 fallback.
        float topExtra = getArrayValue(sdfLineDetail.topExtra, i);
        float glyphHeight = getArrayValue(sdfLineDetail.glyphHeight, i);
        float bottomExtra = getArrayValue(sdfLineDetail.bottomExtra, i);
        float fontAscent = getArrayValue(sdfLineDetail.fontAscent, i);
        float rowHeight = topExtra + glyphHeight + bottomExtra;
        if (rowHeight <= 0) {
            return 0.8f; // 未初始化时的默认基线位置
        }
        // With topExtra 10, ascent 40, glyph height 50 and bottomExtra 3, the ratio is 50 / 63 ≈
        // 0.794.
        return clampRatio((topExtra + fontAscent) / rowHeight);
    }

    /**
     * 根据行的对齐模式（PDSDFString.b）计算基线偏移量。
     * 对齐模式语义：
     * <ul>
     *   <li>{@code 0} — 顶部对齐：ascent 位置</li>
     *   <li>{@code 1} — 居中对齐：ascent 与 descent 的中点</li>
     *   <li>{@code 2} — 底部对齐：descent 位置</li>
     *   <li>{@code 3} — 基线对齐：alphabetic 基线位置</li>
     * </ul>
     *
     * @param lineIndex 行索引
     * @param bold      对齐模式（0-3）
     * @return 基线归一化偏移量 [0..1]
     */
    private float computeBaselineOffsetForLine(int lineIndex, int bold) {
        // The alphabetic ratio doubles as the result for mode 3, for a zero-height row, and for
        // any mode outside 0..2.
        float r = computeAlphabeticBaselineRatio(lineIndex);
        if (bold == 3) {
            return r; // 基线对齐
        }
        float topExtra = getArrayValue(sdfLineDetail.topExtra, lineIndex);
        float glyphHeight = getArrayValue(sdfLineDetail.glyphHeight, lineIndex);
        float bottomExtra = getArrayValue(sdfLineDetail.bottomExtra, lineIndex);
        float vis = topExtra + glyphHeight + bottomExtra;
        if (vis <= 0) {
            return r;
        }
        // Using the same example (topExtra 10, glyph height 50, row height 63): mode 0 gives 10 /
        // 63 ≈ 0.159, mode 1 gives 35 / 63 ≈ 0.556, and mode 2 gives 60 / 63 ≈ 0.952.
        switch (bold) {
            case 0:
                r = topExtra / vis;
                break;
            case 1:
                r = (topExtra + glyphHeight / 2f) / vis;
                break;
            case 2:
                r = (topExtra + glyphHeight) / vis;
                break;
        }
        return clampRatio(r);
    }

    /**
     * 计算整个模板全部行的基线归一化偏移数组。
     */
    private float[] computeBaselineOffsets() {
        // Measurement runs here only if this is called before any updateLineDetail;
        // generateSDFImage measures first, so it never triggers this path.
        if (sdfLineDetail.topExtra == null || sdfLineDetail.glyphHeight == null) {
            updateLineDetail();
        }

        // Null or empty lines give an empty array rather than one of length zero allocated per
        // line.
        int count = pdSDFTemplate.lines != null ? pdSDFTemplate.lines.size() : 0;
        if (count <= 0) {
            return new float[0];
        }
        float[] result = new float[count];
        for (int i = 0; i < count; i++) {
            PDSDFString line = pdSDFTemplate.lines.get(i);
            // 对齐模式合法范围是 0..3，越界默认用基线对齐
            int bold = line != null ? line.b : 3;
            if (bold < 0 || bold > 3) {
                bold = 3;
            }
            result[i] = computeBaselineOffsetForLine(i, bold);
        }

        return result;
    }

    /**
     * Treats a null array or an out-of-range index as 0 instead of throwing.
     */
    private static float getArrayValue(float[] values, int index) {
        if (values == null || index < 0 || index >= values.length) {
            return 0.0f;
        }
        return values[index];
    }

    /**
     * NaN or infinity gets the same 0.8 default used for unmeasured lines; other values are
     * clamped to [0, 1].
     */
    private static float clampRatio(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return 0.8f;
        }
        if (value < 0.0f) {
            return 0.0f;
        }
        if (value > 1.0f) {
            return 1.0f;
        }
        return value;
    }

    // ==================== Factory Methods ====================

    @Keep
    public static SDFImage createSDFImage() {
        return new SDFImage();
    }

    /**
     * Measures only, with no packing or drawing, and returns [w0, h0, w1, h1, …] in line order. A
     * version of 0 keeps the default of 1.
     */
    @Keep
    public static float[] getTextLineSize(final SDFImageOptions imageOptions) {
        SDFImage image = createSDFImage();
        if (imageOptions != null && imageOptions.version != 0) {
            image.version = imageOptions.version;
        }

        // 设置文本行
        int sdfLineLen = imageOptions.lines.length;
        String[] content = new String[sdfLineLen];
        int[] fontIndices = new int[sdfLineLen];
        int[] width = new int[sdfLineLen];
        int[] bolds = new int[sdfLineLen];
        // The line objects are unpacked into parallel arrays because setLines takes one array per
        // field.
        for (int i = 0; i < sdfLineLen; i++) {
            fontIndices[i] = imageOptions.lines[i].f;
            width[i] = imageOptions.lines[i].w;
            content[i] = imageOptions.lines[i].c;
            bolds[i] = imageOptions.lines[i].b;
        }
        image.setLines(content, fontIndices, width, bolds);

        //字体
        int fontLen = imageOptions.fonts.length;
        String[] family = new String[fontLen];
        String[] url = new String[fontLen];
        int[] size = new int[fontLen];
        int[] weight = new int[fontLen];
        int[] extend = new int[fontLen];
        int[] style = new int[fontLen];
        int[] letterSpace = new int[fontLen];
        // Each font field goes into its own array at the same index, so the font order (and
        // therefore the line font indices) is preserved.
        for (int i = 0; i < fontLen; i++) {
            family[i] = imageOptions.fonts[i].family;
            url[i] = imageOptions.fonts[i].url;
            size[i] = imageOptions.fonts[i].size;
            weight[i] = imageOptions.fonts[i].weight;
            extend[i] = imageOptions.fonts[i]._extends;
            style[i] = imageOptions.fonts[i].style;
            letterSpace[i] = imageOptions.fonts[i].letterSpace;
        }
        image.setFonts(family, size, weight, extend, url, style, letterSpace);
        // Widths reflect truncation to each line's w limit, and heights use the formula chosen by
        // version.
        image.updateLineDetail();
        float[] x = image.getLineWidth();
        float[] y = image.getLineHeight();

        // Two lines measuring 120 × 50 and 80 × 50 give [120, 50, 80, 50].
        float[] result = new float[x.length * 2];
        for (int i = 0; i < x.length; i++) {
            result[i * 2] = x[i];
            result[i * 2 + 1] = y[i];
        }

        return result;
    }

    @Keep
    public static SDFImageData generateSDFImage(final SDFImageOptions imageOptions, Canvas canvas, Bitmap sdfBitmap) {
        // A fresh instance per call means no lines, fonts or uv arrays carry over between calls.
        SDFImage image = createSDFImage();
        if (imageOptions != null && imageOptions.version != 0) {
            image.version = imageOptions.version;
        }

        // 设置文本行
        int sdfLineLen = imageOptions.lines.length;
        String[] content = new String[sdfLineLen];
        int[] fontIndices = new int[sdfLineLen];
        int[] width = new int[sdfLineLen];
        int[] bolds = new int[sdfLineLen];
        for (int i = 0; i < sdfLineLen; i++) {
            fontIndices[i] = imageOptions.lines[i].f;
            width[i] = imageOptions.lines[i].w;
            content[i] = imageOptions.lines[i].c;
            bolds[i] = imageOptions.lines[i].b;
        }
        image.setLines(content, fontIndices, width, bolds);

        //字体
        int fontLen = imageOptions.fonts.length;
        String[] family = new String[fontLen];
        String[] url = new String[fontLen];
        int[] size = new int[fontLen];
        int[] weight = new int[fontLen];
        int[] extend = new int[fontLen];
        int[] style = new int[fontLen];
        int[] letterSpace = new int[fontLen];
        for (int i = 0; i < fontLen; i++) {
            family[i] = imageOptions.fonts[i].family;
            url[i] = imageOptions.fonts[i].url;
            size[i] = imageOptions.fonts[i].size;
            weight[i] = imageOptions.fonts[i].weight;
            extend[i] = imageOptions.fonts[i]._extends;
            style[i] = imageOptions.fonts[i].style;
            letterSpace[i] = imageOptions.fonts[i].letterSpace;
        }
        image.setFonts(family, size, weight, extend, url, style, letterSpace);

        // 执行生成字体
        final boolean pot = imageOptions.pot;
        final int[] offset = imageOptions.offset;
        // offset must hold at least two entries: horizontal padding first, then vertical.
        image.setOptions(pot, offset[0], offset[1]);
        SDFImageData resultObj = new SDFImageData();
        resultObj.bitmap = image.generateSDFImage(canvas, sdfBitmap);
        float[] uvx = image.getUVX();
        float[] uvy = image.getUVY();
        float[] uvz = image.getUVZ();
        float[] uvw = image.getUVW();
        // With version 1 this is empty, so every uv entry below gets a baseline ratio of 0.
        float[] baseline = image.getLineBaseline();
        resultObj.uvs = new float[uvx.length][];
        for (int i = 0; i < uvx.length; i++) {
            float ratio = baseline != null && i < baseline.length ? baseline[i] : 0f;
            // Each entry is [u, v, w, h, baselineRatio], in content-rectangle pixels and in
            // template line order.
            resultObj.uvs[i] = new float[]{uvx[i], uvy[i], uvz[i], uvw[i], ratio};
        }
        // This is the instance's own array, four floats per line including padding.
        resultObj.packRects = image.getPackRects();
        // These are the logical atlas sizes; the returned bitmap can be larger when the caller's
        // bitmap was reused.
        resultObj.realWidth = image.realWidth;
        resultObj.realHeight = image.realHeight;
        return resultObj;
    }

}
