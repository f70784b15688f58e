/*
 * Text item with three strings, several integer fields and a float; PDResizeTemplate and
 * PDStringTemplate hold these.
 */
package com.dalvario;

import androidx.annotation.Keep;

@Keep
public class PDText{
    public String et;
    public String n;
    public String t;
    public int x, y, w;
    public int a;
    public float sk;
    public int of;
    public int c;
    public int sc;
    public int f;
}
