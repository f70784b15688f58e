/*
 * Builds one JSONObject that maps typography style names, such as "Headline/H1" or
 * "Number/Caption/C4 Number Emphasized", to nested JSONObjects whose values are path strings into
 * a "Typography/..." token tree rather than concrete sizes or weights. Each nested object uses
 * property keys drawn from FontWeight, FontSize, Spacing, LineHeight and Paragraph, so a lookup by
 * style name and then by property yields a path that still has to be resolved elsewhere. Nothing
 * here resolves or checks those paths. The "Number/" entries reuse the size and line height paths
 * of the matching text style and change only the weight path.
 */
package com.lorvodex.xhstheme.view.sizetoken.token

import org.json.JSONObject

/**
 * As a Kotlin top-level property, this is initialized once, when the file's generated class is
 * first loaded. JSONObject is mutable, so any caller can put or remove entries, and every other
 * reader sees the change. Inside apply, put replaces an existing key, so if a style name were
 * listed twice only the later entry would remain.
 */
val fontTokens: JSONObject = JSONObject().apply {
    // JSONObject(Map) copies the pairs into a new nested object. For example, looking up
    // "Headline/H1" and then "FontSize" gives the string "Typography/FontSize/H1FontSize", not a
    // number.
    put("Headline/H1", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/H1FontWeight",
        "FontSize" to "Typography/FontSize/H1FontSize",
        "Spacing" to "Typography/Spacing/H1Spacing",
        "LineHeight" to "Typography/LineHeight/H1LineHeight",
        "Paragraph" to "Typography/Paragraph/H1Paragraph",
    )))

    // The headline, title and plain body entries all use the same five keys. Only the style prefix
    // inside each path changes, for example H1 becomes H2.
    put("Headline/H2", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/H2FontWeight",
        "FontSize" to "Typography/FontSize/H2FontSize",
        "Spacing" to "Typography/Spacing/H2Spacing",
        "LineHeight" to "Typography/LineHeight/H2LineHeight",
        "Paragraph" to "Typography/Paragraph/H2Paragraph",
    )))

    put("Headline/H3", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/H3FontWeight",
        "FontSize" to "Typography/FontSize/H3FontSize",
        "Spacing" to "Typography/Spacing/H3Spacing",
        "LineHeight" to "Typography/LineHeight/H3LineHeight",
        "Paragraph" to "Typography/Paragraph/H3Paragraph",
    )))

    // Title entries follow the same layout as headlines, with T1 to T3 in place of H1 to H3 inside
    // every path.
    put("Title/T1", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/T1FontWeight",
        "FontSize" to "Typography/FontSize/T1FontSize",
        "Spacing" to "Typography/Spacing/T1Spacing",
        "LineHeight" to "Typography/LineHeight/T1LineHeight",
        "Paragraph" to "Typography/Paragraph/T1Paragraph",
    )))

    put("Title/T2", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/T2FontWeight",
        "FontSize" to "Typography/FontSize/T2FontSize",
        "Spacing" to "Typography/Spacing/T2Spacing",
        "LineHeight" to "Typography/LineHeight/T2LineHeight",
        "Paragraph" to "Typography/Paragraph/T2Paragraph",
    )))

    put("Title/T3", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/T3FontWeight",
        "FontSize" to "Typography/FontSize/T3FontSize",
        "Spacing" to "Typography/Spacing/T3Spacing",
        "LineHeight" to "Typography/LineHeight/T3LineHeight",
        "Paragraph" to "Typography/Paragraph/T3Paragraph",
    )))

    put("Body/B1", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/B1FontWeight",
        "FontSize" to "Typography/FontSize/B1FontSize",
        "Spacing" to "Typography/Spacing/B1Spacing",
        "LineHeight" to "Typography/LineHeight/B1LineHeight",
        "Paragraph" to "Typography/Paragraph/B1Paragraph",
    )))

    // Style keys may contain spaces, and a lookup must match the whole key exactly, space
    // included. The path segments drop the space, so "B1 Loose" becomes "B1LooseFontWeight".
    put("Body/B1 Loose", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/B1LooseFontWeight",
        "FontSize" to "Typography/FontSize/B1LooseFontSize",
        "Spacing" to "Typography/Spacing/B1LooseSpacing",
        "LineHeight" to "Typography/LineHeight/B1LooseLineHeight",
        "Paragraph" to "Typography/Paragraph/B1LooseParagraph",
    )))

    put("Body/B2", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/B2FontWeight",
        "FontSize" to "Typography/FontSize/B2FontSize",
        "Spacing" to "Typography/Spacing/B2Spacing",
        "LineHeight" to "Typography/LineHeight/B2LineHeight",
        "Paragraph" to "Typography/Paragraph/B2Paragraph",
    )))

    put("Body/B2 Loose", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/B2LooseFontWeight",
        "FontSize" to "Typography/FontSize/B2LooseFontSize",
        "Spacing" to "Typography/Spacing/B2LooseSpacing",
        "LineHeight" to "Typography/LineHeight/B2LooseLineHeight",
        "Paragraph" to "Typography/Paragraph/B2LooseParagraph",
    )))

    // Adds a third word to the key, "B2 Loose Switch". Its path segments join all the words, as in
    // "B2LooseSwitchSpacing".
    put("Body/B2 Loose Switch", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/B2LooseSwitchFontWeight",
        "FontSize" to "Typography/FontSize/B2LooseSwitchFontSize",
        "Spacing" to "Typography/Spacing/B2LooseSwitchSpacing",
        "LineHeight" to "Typography/LineHeight/B2LooseSwitchLineHeight",
        "Paragraph" to "Typography/Paragraph/B2LooseSwitchParagraph",
    )))

    // This key has no spaces, unlike "Body/B2 Loose Switch", so a lookup must spell it exactly
    // this way. It has only four properties and no Paragraph. JSONObject.getString("Paragraph") on
    // this object throws JSONException, while the opt methods return their fallback.
    put("Body/B2LooseSwitchEmphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/B2LooseSwitchEmphasizedFontWeight",
        "FontSize" to "Typography/FontSize/B2LooseSwitchEmphasizedFontSize",
        "Spacing" to "Typography/Spacing/B2LooseSwitchEmphasizedSpacing",
        "LineHeight" to "Typography/LineHeight/B2LooseSwitchEmphasizedLineHeight",
    )))

    // Caption entries C1 to C3 carry all five properties, like the body styles.
    put("Caption/C1", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/C1FontWeight",
        "FontSize" to "Typography/FontSize/C1FontSize",
        "Spacing" to "Typography/Spacing/C1Spacing",
        "LineHeight" to "Typography/LineHeight/C1LineHeight",
        "Paragraph" to "Typography/Paragraph/C1Paragraph",
    )))

    // Emphasized caption variants point at their own paths, such as C1EmphasizedFontSize, rather
    // than reusing the plain C1 paths. The number variants further down behave differently.
    put("Caption/C1 Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/C1EmphasizedFontWeight",
        "FontSize" to "Typography/FontSize/C1EmphasizedFontSize",
        "Spacing" to "Typography/Spacing/C1EmphasizedSpacing",
        "LineHeight" to "Typography/LineHeight/C1EmphasizedLineHeight",
        "Paragraph" to "Typography/Paragraph/C1EmphasizedParagraph",
    )))

    put("Caption/C2", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/C2FontWeight",
        "FontSize" to "Typography/FontSize/C2FontSize",
        "Spacing" to "Typography/Spacing/C2Spacing",
        "LineHeight" to "Typography/LineHeight/C2LineHeight",
        "Paragraph" to "Typography/Paragraph/C2Paragraph",
    )))

    put("Caption/C2 Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/C2EmphasizedFontWeight",
        "FontSize" to "Typography/FontSize/C2EmphasizedFontSize",
        "Spacing" to "Typography/Spacing/C2EmphasizedSpacing",
        "LineHeight" to "Typography/LineHeight/C2EmphasizedLineHeight",
        "Paragraph" to "Typography/Paragraph/C2EmphasizedParagraph",
    )))

    put("Caption/C3", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/C3FontWeight",
        "FontSize" to "Typography/FontSize/C3FontSize",
        "Spacing" to "Typography/Spacing/C3Spacing",
        "LineHeight" to "Typography/LineHeight/C3LineHeight",
        "Paragraph" to "Typography/Paragraph/C3Paragraph",
    )))

    put("Caption/C3 Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/C3EmphasizedFontWeight",
        "FontSize" to "Typography/FontSize/C3EmphasizedFontSize",
        "Spacing" to "Typography/Spacing/C3EmphasizedSpacing",
        "LineHeight" to "Typography/LineHeight/C3EmphasizedLineHeight",
        "Paragraph" to "Typography/Paragraph/C3EmphasizedParagraph",
    )))

    // C4 and its emphasized form stop at LineHeight and have no Paragraph key, so code that reads
    // Paragraph must handle it being absent here.
    put("Caption/C4", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/C4FontWeight",
        "FontSize" to "Typography/FontSize/C4FontSize",
        "Spacing" to "Typography/Spacing/C4Spacing",
        "LineHeight" to "Typography/LineHeight/C4LineHeight",
    )))

    // Uses the same four keys as the plain C4 entry, but every path is the emphasized one.
    put("Caption/C4 Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/C4EmphasizedFontWeight",
        "FontSize" to "Typography/FontSize/C4EmphasizedFontSize",
        "Spacing" to "Typography/Spacing/C4EmphasizedSpacing",
        "LineHeight" to "Typography/LineHeight/C4EmphasizedLineHeight",
    )))

    // 下面是数字相关的
    put("Number/Headline/H1 Number", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberFontWeight",
        "FontSize" to "Typography/FontSize/H1FontSize",
        "LineHeight" to "Typography/LineHeight/H1LineHeight",
    )))

    // Number entries have only FontWeight, FontSize and LineHeight, with no Spacing or Paragraph.
    // This emphasized H1 number entry differs from the plain one only in its weight path:
    // NumberEmphasizedFontWeight instead of NumberFontWeight.
    put("Number/Headline/H1 Number Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberEmphasizedFontWeight",
        "FontSize" to "Typography/FontSize/H1FontSize",
        "LineHeight" to "Typography/LineHeight/H1LineHeight",
    )))

    // Every number entry points FontSize and LineHeight at the same paths as the text style it is
    // named after. Here, for example, that is H2FontSize and H2LineHeight, so changing those text
    // tokens also changes the number styles.
    put("Number/Headline/H2 Number", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberFontWeight",
        "FontSize" to "Typography/FontSize/H2FontSize",
        "LineHeight" to "Typography/LineHeight/H2LineHeight",
    )))

    put("Number/Headline/H2 Number Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberEmphasizedFontWeight",
        "FontSize" to "Typography/FontSize/H2FontSize",
        "LineHeight" to "Typography/LineHeight/H2LineHeight",
    )))

    put("Number/Headline/H3 Number", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberFontWeight",
        "FontSize" to "Typography/FontSize/H3FontSize",
        "LineHeight" to "Typography/LineHeight/H3LineHeight",
    )))

    put("Number/Headline/H3 Number Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberEmphasizedFontWeight",
        "FontSize" to "Typography/FontSize/H3FontSize",
        "LineHeight" to "Typography/LineHeight/H3LineHeight",
    )))

    // Title number entries use the same weight pairing as the headline ones: NumberFontWeight for
    // the plain form and NumberEmphasizedFontWeight for the emphasized form.
    put("Number/Title/T1 Number", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberFontWeight",
        "FontSize" to "Typography/FontSize/T1FontSize",
        "LineHeight" to "Typography/LineHeight/T1LineHeight",
    )))

    put("Number/Title/T1 Number Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberEmphasizedFontWeight",
        "FontSize" to "Typography/FontSize/T1FontSize",
        "LineHeight" to "Typography/LineHeight/T1LineHeight",
    )))

    put("Number/Title/T2 Number", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberFontWeight",
        "FontSize" to "Typography/FontSize/T2FontSize",
        "LineHeight" to "Typography/LineHeight/T2LineHeight",
    )))

    put("Number/Title/T2 Number Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberEmphasizedFontWeight",
        "FontSize" to "Typography/FontSize/T2FontSize",
        "LineHeight" to "Typography/LineHeight/T2LineHeight",
    )))

    put("Number/Title/T3 Number", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberFontWeight",
        "FontSize" to "Typography/FontSize/T3FontSize",
        "LineHeight" to "Typography/LineHeight/T3LineHeight",
    )))

    put("Number/Title/T3 Number Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberEmphasizedFontWeight",
        "FontSize" to "Typography/FontSize/T3FontSize",
        "LineHeight" to "Typography/LineHeight/T3LineHeight",
    )))

    // From the body group on, the weights shift down one step. The plain form uses
    // NumberRegularFontWeight, and the emphasized form uses NumberFontWeight, which is the weight
    // the plain headline and title number entries use.
    put("Number/Body/B1 Number", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberRegularFontWeight",
        "FontSize" to "Typography/FontSize/B1FontSize",
        "LineHeight" to "Typography/LineHeight/B1LineHeight",
    )))

    // Because of that shift, "Number/Body/B1 Number Emphasized" and "Number/Headline/H1 Number"
    // share the same FontWeight path, but their size paths differ.
    put("Number/Body/B1 Number Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberFontWeight",
        "FontSize" to "Typography/FontSize/B1FontSize",
        "LineHeight" to "Typography/LineHeight/B1LineHeight",
    )))

    // B2 follows the B1 pattern: the regular number weight with B2 sizes.
    put("Number/Body/B2 Number", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberRegularFontWeight",
        "FontSize" to "Typography/FontSize/B2FontSize",
        "LineHeight" to "Typography/LineHeight/B2LineHeight",
    )))

    put("Number/Body/B2 Number Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberFontWeight",
        "FontSize" to "Typography/FontSize/B2FontSize",
        "LineHeight" to "Typography/LineHeight/B2LineHeight",
    )))

    // The caption number group starts at C2. No "Number/Caption/C1 Number" key exists, so a lookup
    // built from the text style name C1 finds nothing. JSONObject.getJSONObject then throws
    // JSONException, and optJSONObject returns null.
    put("Number/Caption/C2 Number", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberRegularFontWeight",
        "FontSize" to "Typography/FontSize/C2FontSize",
        "LineHeight" to "Typography/LineHeight/C2LineHeight",
    )))

    put("Number/Caption/C2 Number Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberFontWeight",
        "FontSize" to "Typography/FontSize/C2FontSize",
        "LineHeight" to "Typography/LineHeight/C2LineHeight",
    )))

    // C3 number entries pair NumberRegularFontWeight and NumberFontWeight with the C3 size and
    // line height paths.
    put("Number/Caption/C3 Number", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberRegularFontWeight",
        "FontSize" to "Typography/FontSize/C3FontSize",
        "LineHeight" to "Typography/LineHeight/C3LineHeight",
    )))

    put("Number/Caption/C3 Number Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberFontWeight",
        "FontSize" to "Typography/FontSize/C3FontSize",
        "LineHeight" to "Typography/LineHeight/C3LineHeight",
    )))

    // Unlike the C4 text entry, the C4 number entries keep the same three keys as the other number
    // entries. Both point at the plain C4FontSize and C4LineHeight paths.
    put("Number/Caption/C4 Number", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberRegularFontWeight",
        "FontSize" to "Typography/FontSize/C4FontSize",
        "LineHeight" to "Typography/LineHeight/C4LineHeight",
    )))

    // This is the final put. Once it returns, the apply block hands the filled object back as the
    // value of fontTokens.
    put("Number/Caption/C4 Number Emphasized", JSONObject(mapOf(
        "FontWeight" to "Typography/FontWeight/NumberFontWeight",
        "FontSize" to "Typography/FontSize/C4FontSize",
        "LineHeight" to "Typography/LineHeight/C4LineHeight",
    )))
}
