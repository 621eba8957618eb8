/*
 * Stand-in for GPUImage's filter (GPUImage renders with OpenGL ES, which does not run here): the
 * identity, as the colour matrix that GPUImage.getBitmapWithFilterApplied applies on the CPU.
 */
package com.LorsaLia.gpuImage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {

    ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }
}
