/*
 * Plain holder of four integer components plus a type code.
 */
package com.dalvario;

import androidx.annotation.Keep;

@Keep
public class PDColor {
    public int z;
    public int x, y, w;
    public int type;
}
