/*
 * Type code with integer values; PDStringTemplate stores these as its colors.
 */
package com.dalvario;

import androidx.annotation.Keep;

@Keep
public class PDJSTemplate {
    public int type;
    public int[] value;
}
