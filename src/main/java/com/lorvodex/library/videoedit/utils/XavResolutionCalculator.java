/*
 * Computes an encoder output size from a source size, a target aspect ratio and a pixel-area cap.
 * It first lengthens one side so the frame matches the target ratio, then shrinks both sides by
 * one factor if the area exceeds the cap, and finally forces both sides to be even and at least 2.
 */
package com.lorvodex.library.videoedit.utils;

import android.util.Size;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XavResolutionCalculator {

    /**
     * 定义输出比例的枚举
     */
    public enum AspectRatio {
        RATIO_ORIGINAL, // 原始比例
        RATIO_1_1,      // 1:1
        RATIO_3_4,      // 3:4
        RATIO_4_3,      // 4:3
        RATIO_9_16,     // 9:16
        RATIO_16_9      // 16:9
    }

    /**
     * 定义最大分辨率的枚举
     */
    public enum MaxResolution {
        /**
         * Only the product of the two numbers is used, as a pixel budget, so which one is called
         * width does not change the result.
         */
        P720(720, 1280),    // 720p: 1280x720
        P1080(1080, 1920),  // 1080p: 1920x1080
        P2K(1440, 2560);   // 2K: 2560x1440

        public final int width;
        public final int height;

        MaxResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * 根据原始尺寸、目标比例、最大分辨率，计算出不超边的输出尺寸。
     * 如果计算出的尺寸宽或高为奇数，会自动调整为偶数。
     *
     * @param originalSize 原始视频的宽度和高度
     * @param targetRatio  目标输出的比例 (例如 RATIO_9_16)
     * @param maxRes       限定的最大分辨率 (例如 P1080)
     * @return             包含输出宽度和高度的 Size 对象 (保证为偶数)
     */
    public static Size calculateResolution(Size originalSize, AspectRatio targetRatio, MaxResolution maxRes) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(originalSize, targetRatio, maxRes, null, XavResolutionCalculator.class, 66510);
        if (proxyResult.isSupported){
            return (Size)proxyResult.result;
        }
        // --- 参数校验 ---
        if (originalSize.getWidth() <= 0 || originalSize.getHeight() <= 0) {
            throw new IllegalArgumentException("Original width and height must be positive.");
        }
        if (maxRes == null) {
            throw new IllegalArgumentException("Max resolution cannot be null.");
        }

        // --- 步骤 1: 确定最终的目标输出宽高比 ---
        float finalRatio;
        // A null targetRatio throws NullPointerException here, since switching on a null enum
        // does; the checks above cover only the size and maxRes.
        switch (targetRatio) {
            case RATIO_1_1:
                finalRatio = 1.0f;
                break;
            case RATIO_3_4:
                finalRatio = 3.0f / 4.0f;
                break;
            case RATIO_4_3:
                finalRatio = 4.0f / 3.0f;
                break;
            case RATIO_9_16:
                finalRatio = 9.0f / 16.0f;
                break;
            case RATIO_16_9:
                finalRatio = 16.0f / 9.0f;
                break;
            case RATIO_ORIGINAL:
            default:
                finalRatio = (float) originalSize.getWidth() / originalSize.getHeight();
                break;
        }

        // --- 步骤 2.1: 计算分辨率面积 (基于纯宽高) ---
        int maxPixels = maxRes.width * maxRes.height;

        // --- 步骤 2.2: 计算基础输出尺寸 (尚未处理最大分辨率限制) ---
        int originalWidth = originalSize.getWidth();
        int originalHeight = originalSize.getHeight();
        int finalWidth = originalWidth;
        int finalHeight = originalHeight;

        // 如果原始尺寸的宽高比与目标比例相差超过 0.01，才调整尺寸
        if (Math.abs((float) originalWidth / originalHeight - finalRatio) > 0.01f) {
            // 分别计算保持原始宽度、保持原始高度时符合目标比例的另一边
            float heightForWidth = originalWidth / finalRatio;
            float widthForHeight = finalRatio * originalHeight;

            // 取面积更大的一种：保持宽度则调整高度，否则调整宽度
            if (originalWidth * heightForWidth > originalHeight * widthForHeight) {
                // Comparing the two areas reduces to comparing the source ratio with the target: a
                // source wider than the target keeps its width and grows its height, otherwise it
                // keeps its height and grows its width, so the frame always contains the source.
                // Example: 1920x1080 to 9:16 keeps 1920 and sets height to (int)3413.33 = 3413.
                finalHeight = (int) heightForWidth;
            } else {
                finalWidth = (int) widthForHeight;
            }
        }

        // --- 步骤 2.3: 检查分辨率面积是否超限 ---
        int currentPixels = finalWidth * finalHeight;
        // Continuing the example, 1920x3413 is 6552960 pixels against P1080's 2073600, so the
        // factor is sqrt(0.3164) ≈ 0.5625 and rounding gives 1080x1920.
        if (currentPixels > maxPixels) {
            // 需要等比例缩小以适应最大分辨率
            float scaleFactor = (float) Math.sqrt((double) maxPixels / currentPixels);
            finalWidth = Math.round(finalWidth * scaleFactor);
            finalHeight = Math.round(finalHeight * scaleFactor);
        }

        // --- 步骤 3: 调整为偶数，确保编码器兼容性 ---
        if (finalWidth % 2 != 0) {
            // Odd sides are decremented, never rounded up, e.g. 1081 becomes 1080.
            finalWidth--;
        }
        if (finalHeight % 2 != 0) {
            finalHeight--;
        }

        // A side of 1, reachable from a 1x1 source, becomes 0 in the even step and is raised back
        // to 2 here.
        finalWidth = Math.max(2, finalWidth);
        finalHeight = Math.max(2, finalHeight);

        return new Size(finalWidth, finalHeight);
    }
}
