/*
 * Static image helpers: drawing emoji glyphs into a bitmap with per-glyph baseline ratios,
 * encoding a raw RGBA buffer as a base64 PNG, JPEG or WEBP string, and capturing a view's
 * background. renderEmojisResult calls renderEmojis, which writes baselines4 into the options
 * object it receives; the result keeps a copy of that array. encodeImageToBase64 packs the bytes
 * into ARGB ints, builds a bitmap and passes it to compressAndEncode.
 */
package com.dalvario;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.Base64;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.dalvario.utils.PredyScreenCaptureUtil;

import java.io.ByteArrayOutputStream;

@Keep
public class PDImageRenderer {
    private static final boolean debug = false;

    @Keep
    public static class EmojiResult {
        public Bitmap bitmap;
        public float[] baselines4; // [topRatio, centerRatio, bottomRatio, abRatio]
    }

    @Keep
    public static class ImageToDataURLOptions {
        public byte[] image_data;
        public int type;
        public float quality = 1;
        public int image_width;
        public int image_height;
        public int image_size;
        public boolean flipY;
    }
    @Keep
    public static class EmojiCharOptions {
        public String c = "";
        public float x = 0.0f;
        public float y = 0.0f;
        public float size = 0.0f;
    }

    @Keep
    public static class EmojiImageOptions {
        public int width = 0;
        public int height = 0;
        public float scale = 1.0f;
        public EmojiCharOptions[] chars;
        public float[] baselines4 = null;
    }

    @Keep
    public static EmojiResult renderEmojisResult(EmojiImageOptions options) {
        // bmp is null when there are no chars. The baselines in the result then come from whatever
        // array options already held.
        Bitmap bmp = renderEmojis(options);
        EmojiResult result = new EmojiResult();
        result.bitmap = bmp;
        // Cloned so that later reuse of options cannot change the result's array.
        result.baselines4 = (options != null && options.baselines4 != null) ? options.baselines4.clone() : null;
        return result;
    }

    /**
     * The type must be one of the three ImageDataType constants; any other value throws
     * IllegalArgumentException.
     */
    private static String compressAndEncode(Bitmap bitmap, int type, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap.CompressFormat format;

        switch (type) {
            case ImageDataTypePNG: // PNG
                format = Bitmap.CompressFormat.PNG;
                // PNG is lossless, so quality is fixed at 100.
                quality = 100;
                break;
            case ImageDataTypeJPEG: // JPEG
                format = Bitmap.CompressFormat.JPEG;
                break;
            case ImageDataTypeWEBP: // WEBP
                // From API 30, quality 100 selects lossless WEBP and anything lower selects lossy.
                // Older devices use the single WEBP format.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    format = quality == 100 ?
                            Bitmap.CompressFormat.WEBP_LOSSLESS :
                            Bitmap.CompressFormat.WEBP_LOSSY;
                } else {
                    format = Bitmap.CompressFormat.WEBP;
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported format: " + type);
        }

        bitmap.compress(format, quality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // NO_WRAP keeps the output on one line with no newline characters.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    private static final int ImageDataTypePNG = 0;  // PNG
    private static final int ImageDataTypeJPEG = 1; // JPEG
    private static final int ImageDataTypeWEBP = 2; // WEBP

    @Keep
    public static String encodeImageToBase64(ImageToDataURLOptions options) {
        byte[] imageData = options.image_data;
        int imageWidth = options.image_width;
        int imageHeight = options.image_height;

        int normalizedWidth = imageWidth;
        int normalizedHeight = imageHeight;
        // If image_data is shorter than width * height * 4 bytes, the reads below throw
        // ArrayIndexOutOfBoundsException.
        int[] pixels = new int[normalizedWidth * normalizedHeight];
        if (options.flipY) {
            for (int i = 0; i < pixels.length; i++) {
                int x = i % normalizedWidth;
                int y = i / normalizedWidth;
                // Rows are read bottom-up. With width 4 and height 3, output pixel 1 (x=1, y=0)
                // reads source row 2: (2*4+1)*4 = byte 36.
                int srcIndex = ((normalizedHeight - 1 - y) * normalizedWidth + x) * 4; // RGBA

                // Masking with 0xFF reads each byte as unsigned, so byte -1 becomes 255 instead of
                // sign-extending into the upper bits.
                int r = imageData[srcIndex] & 0xFF;
                int g = imageData[srcIndex + 1] & 0xFF;
                int b = imageData[srcIndex + 2] & 0xFF;
                int a = imageData[srcIndex + 3] & 0xFF;

                // Bitmap int pixels use 0xAARRGGBB, so the RGBA bytes are reordered into that
                // layout.
                pixels[i] = (a << 24) | (r << 16) | (g << 8) | b; // ARGB
            }
        } else {
            for (int i = 0; i < pixels.length; i++) {
                int srcIndex = i * 4; // RGBA

                int r = imageData[srcIndex] & 0xFF;
                int g = imageData[srcIndex + 1] & 0xFF;
                int b = imageData[srcIndex + 2] & 0xFF;
                int a = imageData[srcIndex + 3] & 0xFF;

                pixels[i] = (a << 24) | (r << 16) | (g << 8) | b; // ARGB
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(pixels, normalizedWidth, normalizedHeight, Bitmap.Config.ARGB_8888);

        // The cast truncates: 0.85 gives 85, and 0.999 gives 99, not 100.
        int quality = (int) (options.quality * 100);
        return compressAndEncode(bitmap, options.type, quality);
    }


    @Keep
    public static void snapshotViewBackground(View view, @NonNull PredyScreenCaptureUtil.CaptureCallback callback) {
        // Below API 26 the callback gets a failure at once and no capture is attempted.
        if (Build.VERSION.SDK_INT >= 26){
            PredyScreenCaptureUtil.captureView(view, callback);
        }else {
            callback.onCaptureFailed("Android 8 以下不支持截取 View 背景");
        }
    }

    @Keep
    public static Bitmap renderEmojis(EmojiImageOptions options) {
        // Nothing is drawn and baselines4 is left untouched when there is nothing to render.
        if (options == null || options.chars == null || options.chars.length <= 0) {
            return null;
        }

        float scale = options.scale;
        // Width 101 at scale 1.5 gives 151.5, which rounds up to 152 pixels. A zero-sized result
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(options.width * scale), (int) Math.ceil(options.height * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        // Scaling the canvas lets every char position and size be given in unscaled units.
        canvas.scale(scale, scale);

        // 准备 baseline 比例输出数组（每个 emoji4 个 float）
        options.baselines4 = new float[options.chars.length * 4];
        int charIndex = 0;
        for (EmojiCharOptions charOptions : options.chars) {
            // The box size is truncated, so 24.7 becomes 24.
            int targetFontSize = (int)charOptions.size;
            float x = charOptions.x;
            float y = charOptions.y;
            String text = charOptions.c;

            // Set initial text size and get text bounds
            paint.setTextSize(targetFontSize);
            Rect bounds = new Rect();
            // Bounds are measured from the baseline origin, so bounds.top is negative for ink
            // above the baseline.
            paint.getTextBounds(text, 0, text.length(), bounds);
            float textWidth = bounds.width();
            float textHeight = bounds.height();

            // Calculate ratio needed for text to fit targetFontSize
            float fitScale = Math.min(targetFontSize / Math.max(1f, textWidth),
                    targetFontSize / Math.max(1f, textHeight));

            // Adjust text size to ensure the text fits within targetFontSize
            while (textWidth > targetFontSize || textHeight > targetFontSize) {
                paint.setTextSize(targetFontSize * fitScale);
                paint.getTextBounds(text, 0, text.length(), bounds);
                textWidth = bounds.width();
                textHeight = bounds.height();
                fitScale *= 0.95f; // Further reduce the text size for finer adjustments
            }
            // Recalculate bounds after adjustments
            paint.getTextBounds(text, 0, text.length(), bounds);
            textWidth = bounds.width();
            textHeight = bounds.height();

            // Center the glyph inside the targetFontSize box
            float xPos = (targetFontSize - textWidth) / 2f;
            float yPos = (targetFontSize - textHeight) / 2f;

            // 计算 baseline 相关比例（相对 1.0 画布）
            float topOffset = Math.max(0, yPos); // 字形顶部到格子顶部的距离
            float topRatio = clamp01(topOffset / targetFontSize);
            // With topOffset 2, height 20 and target 24, top, center and bottom come to about
            // 0.083, 0.5 and 0.917.
            float centerRatio = clamp01((topOffset + 0.5f * textHeight) / targetFontSize);
            float bottomRatio = clamp01((topOffset + textHeight) / targetFontSize);
            float ascent = Math.abs(bounds.top); // baseline 以上的高度
            float glyphSpan = Math.abs(bounds.bottom) + ascent;
            // Bounds top -18 and bottom 2 give 18/20 = 0.9. An empty glyph span falls back to 0.8.
            float abRatio = glyphSpan > 0f ? clamp01(ascent / glyphSpan) : 0.8f; // baseline 以上部分占字形高度的比例

            // Ratios for char n occupy slots 4n to 4n+3, in the same order as chars.
            int o = charIndex * 4;
            options.baselines4[o] = topRatio;
            options.baselines4[o + 1] = centerRatio;
            options.baselines4[o + 2] = bottomRatio;
            options.baselines4[o + 3] = abRatio;

            charIndex++;

            // drawText places the baseline-left origin, so subtracting bounds.left and bounds.top
            // moves the glyph's top-left corner to the centred point. yPos 2 with top -18 puts the
            // baseline at y + 20.
            xPos = xPos - bounds.left; // Adjust final horizontal position
            yPos = yPos - bounds.top; // Adjust final vertical position
            // Drawing the text at the position adjusted for the text's bounding box
            canvas.drawText(text, x + xPos, y + yPos, paint);
        }

        return bitmap;
    }

    /**
     * NaN becomes 0, for example 0/0 when the box size is 0.
     */
    private static float clamp01(float v) {
        if (Float.isNaN(v)) return 0f;
        if (v < 0f) return 0f;
        if (v > 1f) return 1f;
        return v;
    }


}
