/*
 * Resize input: two-element size and offset arrays, string content and template images.
 */
package com.dalvario;

import androidx.annotation.Keep;

@Keep
public class PDResizeTemplateOptions {
    public int[] size = new int[2];
    public int[] offset = new int[2];
    public PDStringTemplate content;
    public PDTemplateImage[] images;
}
