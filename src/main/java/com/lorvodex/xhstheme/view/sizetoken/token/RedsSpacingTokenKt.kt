/*
 * Builds a fixed, nested JSON tree of border and typography values and exposes it as a top-level
 * property. Border, FontWeight, FontSize, Spacing and LineHeight hold the same keys and values as
 * englishSpacingTokens. The two trees differ only under Paragraph: here every entry is Int 0, and
 * B2LooseSwitchEmphasizedParagraph is absent. Code that reads either tree can therefore share
 * lookups for every group except Paragraph.
 */
package com.lorvodex.xhstheme.view.sizetoken.token

import org.json.JSONObject

/**
 * Initialised once, when the facade class loads. The object is mutable and shared, so a put by any
 * caller is visible to all readers.
 */
val spacingTokens: JSONObject = JSONObject().apply {
    put("Border", JSONObject().apply {
        put("Size", JSONObject().apply {
            // A Double, while Large is an Int. getDouble returns 0.5, but getInt returns 0.
            put("Default", 0.5)
            put("Large", 1)
        })
        put("Radius", JSONObject().apply {
            put("Mini", 4)
            put("Small", 6)
            put("Medium", 8)
            put("Large", 12)
            put("Pill", 999)
        })
    })
    put("Typography", JSONObject().apply {
        put("FontWeight", JSONObject().apply {
            // Int weights from 400 to 700. Emphasized variants are 100 above their base, for
            // example C4 at 400 and C4Emphasized at 500.
            put("H1FontWeight", 600)
            put("H2FontWeight", 600)
            put("H3FontWeight", 600)
            put("T1FontWeight", 600)
            put("T2FontWeight", 500)
            put("T3FontWeight", 500)
            put("B1FontWeight", 400)
            put("B1LooseFontWeight", 400)
            put("B2FontWeight", 400)
            put("B2LooseFontWeight", 400)
            put("B2LooseSwitchFontWeight", 400)
            put("B2LooseSwitchEmphasizedFontWeight", 500)
            put("C1FontWeight", 400)
            put("C1EmphasizedFontWeight", 500)
            put("C2FontWeight", 400)
            put("C2EmphasizedFontWeight", 500)
            put("C3FontWeight", 400)
            put("C3EmphasizedFontWeight", 500)
            put("C4FontWeight", 400)
            put("C4EmphasizedFontWeight", 500)
            put("NumberRegularFontWeight", 400)
            put("NumberFontWeight", 500)
            put("NumberEmphasizedFontWeight", 700)
        })
        put("FontSize", JSONObject().apply {
            // String paths, not numbers. getString returns them, while getInt and getDouble throw
            // JSONException because they cannot be parsed as numbers.
            put("H1FontSize", "Typography/FontSize/LDH1FontSize")
            put("H2FontSize", "Typography/FontSize/LDH2FontSize")
            put("H3FontSize", "Typography/FontSize/LDH3FontSize")
            put("T1FontSize", "Typography/FontSize/LDT1FontSize")
            put("T2FontSize", "Typography/FontSize/LDT2FontSize")
            put("T3FontSize", "Typography/FontSize/LDT3FontSize")
            put("B1FontSize", "Typography/FontSize/LDB1FontSize")
            put("B1LooseFontSize", "Typography/FontSize/LDB1LooseFontSize")
            put("B2FontSize", "Typography/FontSize/LDB2FontSize")
            put("B2LooseFontSize", "Typography/FontSize/LDB2LooseFontSize")
            put("B2LooseSwitchFontSize", "Typography/FontSize/LDB2LooseSwitchFontSize")
            put("B2LooseSwitchEmphasizedFontSize", "Typography/FontSize/LDB2LooseSwitchEmphasizedFontSize")
            put("C1FontSize", "Typography/FontSize/LDC1FontSize")
            put("C1EmphasizedFontSize", "Typography/FontSize/LDC1EmphasizedFontSize")
            put("C2FontSize", "Typography/FontSize/LDC2FontSize")
            put("C2EmphasizedFontSize", "Typography/FontSize/LDC2EmphasizedFontSize")
            put("C3FontSize", "Typography/FontSize/LDC3FontSize")
            put("C3EmphasizedFontSize", "Typography/FontSize/LDC3EmphasizedFontSize")
            put("C4FontSize", "Typography/FontSize/LDC4FontSize")
            put("C4EmphasizedFontSize", "Typography/FontSize/LDC4EmphasizedFontSize")
        })
        put("Spacing", JSONObject().apply {
            // 20 Int zeros, one for each style name in FontSize.
            put("H1Spacing", 0)
            put("H2Spacing", 0)
            put("H3Spacing", 0)
            put("T1Spacing", 0)
            put("T2Spacing", 0)
            put("T3Spacing", 0)
            put("B1Spacing", 0)
            put("B1LooseSpacing", 0)
            put("B2Spacing", 0)
            put("B2LooseSpacing", 0)
            put("B2LooseSwitchSpacing", 0)
            put("B2LooseSwitchEmphasizedSpacing", 0)
            put("C1Spacing", 0)
            put("C1EmphasizedSpacing", 0)
            put("C2Spacing", 0)
            put("C2EmphasizedSpacing", 0)
            put("C3Spacing", 0)
            put("C3EmphasizedSpacing", 0)
            put("C4Spacing", 0)
            put("C4EmphasizedSpacing", 0)
        })
        put("LineHeight", JSONObject().apply {
            // String paths under "Typography/LineHeight/", with the same 20 style names. Numeric
            // getters on them throw.
            put("H1LineHeight", "Typography/LineHeight/LDH1LineHeight")
            put("H2LineHeight", "Typography/LineHeight/LDH2LineHeight")
            put("H3LineHeight", "Typography/LineHeight/LDH3LineHeight")
            put("T1LineHeight", "Typography/LineHeight/LDT1LineHeight")
            put("T2LineHeight", "Typography/LineHeight/LDT2LineHeight")
            put("T3LineHeight", "Typography/LineHeight/LDT3LineHeight")
            put("B1LineHeight", "Typography/LineHeight/LDB1LineHeight")
            put("B1LooseLineHeight", "Typography/LineHeight/LDB1LooseLineHeight")
            put("B2LineHeight", "Typography/LineHeight/LDB2LineHeight")
            put("B2LooseLineHeight", "Typography/LineHeight/LDB2LooseLineHeight")
            put("B2LooseSwitchLineHeight", "Typography/LineHeight/LDB2LooseSwitchLineHeight")
            put("B2LooseSwitchEmphasizedLineHeight", "Typography/LineHeight/LDB2LooseSwitchEmphasizedLineHeight")
            put("C1LineHeight", "Typography/LineHeight/LDC1LineHeight")
            put("C1EmphasizedLineHeight", "Typography/LineHeight/LDC1EmphasizedLineHeight")
            put("C2LineHeight", "Typography/LineHeight/LDC2LineHeight")
            put("C2EmphasizedLineHeight", "Typography/LineHeight/LDC2EmphasizedLineHeight")
            put("C3LineHeight", "Typography/LineHeight/LDC3LineHeight")
            put("C3EmphasizedLineHeight", "Typography/LineHeight/LDC3EmphasizedLineHeight")
            put("C4LineHeight", "Typography/LineHeight/LDC4LineHeight")
            put("C4EmphasizedLineHeight", "Typography/LineHeight/LDC4EmphasizedLineHeight")
        })
        put("Paragraph", JSONObject().apply {
            // 17 keys, all Int 0, so getInt works for every present key here.
            // B2LooseSwitchEmphasizedParagraph and all C4 keys are absent: get throws
            // JSONException, and optInt returns 0.
            put("H1Paragraph", 0)
            put("H2Paragraph", 0)
            put("H3Paragraph", 0)
            put("T1Paragraph", 0)
            put("T2Paragraph", 0)
            put("T3Paragraph", 0)
            put("B1Paragraph", 0)
            put("B1LooseParagraph", 0)
            put("B2Paragraph", 0)
            put("B2LooseParagraph", 0)
            // Int 0 here, whereas the same key in englishSpacingTokens holds a String. A reader
            // serving both trees must handle both types.
            put("B2LooseSwitchParagraph", 0)
            put("C1Paragraph", 0)
            put("C1EmphasizedParagraph", 0)
            put("C2Paragraph", 0)
            put("C2EmphasizedParagraph", 0)
            put("C3Paragraph", 0)
            put("C3EmphasizedParagraph", 0)
        })
    })
}
