/*
 * Text entry holding a string and three integer fields; PDSDFTemplate keeps a list of these.
 */
package com.dalvario;

import androidx.annotation.Keep;

@Keep
public class PDSDFString {
    public String c;
    public int b;
    public int w;
    public int f;
}
