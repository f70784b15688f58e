/*
 * Holds three static byte arrays, each the UTF-8 encoding of a fixed string, created once when the
 * class loads.
 */
package com.lorvodex.xhs.xhsstorage;

import java.nio.charset.StandardCharsets;

public class Utils {
    /**
     * 密钥材料A
     */
    public static final byte[] keyMaterialA = "KEY_MATERIAL_A_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    /**
     * 密钥材料B
     */
    public static final byte[] keyMaterialB = "KEY_MATERIAL_B_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    /**
     * 密钥材料C
     */
    public static final byte[] keyMaterialC = "KEY_MATERIAL_C_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
}
