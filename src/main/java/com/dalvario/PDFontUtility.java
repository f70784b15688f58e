/*
 * Converts each PDFontBase into a FontInfo at the same index. allFonts must be at least as long as
 * the input list.
 */
package com.dalvario;

import android.graphics.Typeface;
import android.os.Build;

import androidx.annotation.Keep;

import com.dalvario.utils.PredyUtils;

import java.util.ArrayList;

/**
 * 处理Font相关的utils
 */
@Keep
public class PDFontUtility {
    public static void getFontArray(ArrayList<PDFontBase> input, FontInfo[] allFonts){
        int i;
        for(i = 0 ; i < input.size(); ++i) {
            PDFontBase font = input.get(i);
            String fontFace = font.family;
            // A null family becomes an empty string before it is passed to createTypeface.
            if (fontFace == null){
                fontFace = "";
            }

            int size = font.size;
            int style = font.style;
            int weight = font.weight;
            int letterSpace = font.letterSpace;

            boolean italic = (style == 1 || style == 2);

            // Typeface.create only accepts weights from 1 to 1000, so 0 becomes 1 and 1200 becomes
            // 1000.
            if (weight < 1) {
                weight = 1;
            } else if (weight > 1000) {
                weight = 1000;
            }

            Typeface typeface = PredyUtils.INSTANCE.createTypeface(fontFace, weight, style);
            // The weight-and-italic form of Typeface.create exists from API 28. Older devices keep
            // only what createTypeface produced.
            if (Build.VERSION.SDK_INT >= 28){
                typeface = Typeface.create(typeface, weight, italic);
            }

            allFonts[i] = new FontInfo();
            allFonts[i].typeface = typeface;
            allFonts[i].fontSize = size;
            // Letter spacing 2 with size 20 gives 0.1. A size of 0 or less gives 0 and avoids
            // dividing by zero.
            allFonts[i].fontLetterSpace = size > 0 ? (((float) letterSpace) / (float) size) : 0;
        }
    }
}
