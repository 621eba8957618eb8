/*
 * Stand-in for GPUImage's filter (OpenGL ES does not run here): the identity colour matrix.
 */
package com.LorsaLia.gpuImage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {

    ColorMatrix getColorMatrix() { return new ColorMatrix(); }
}
